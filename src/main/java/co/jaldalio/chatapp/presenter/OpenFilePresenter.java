/*
 * Gets the cover image of a message file onto local storage and hands its path to the view. The
 * cover URL is hashed into a file name under the cover directory of the download folder, so a
 * cover that was already fetched is reused without downloading it again.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IOpenFileView;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.Md5Utils;

import java.io.File;

public class OpenFilePresenter extends BasePresenter<IOpenFileView> {

    public void downloadCover(MessageFileBean fileItem) {
        // An empty or null cover reports failure at once, before any path is built.
        if (TextUtils.isEmpty(fileItem.cover)) {
            if (mView != null) {
                mView.downfail();
            }
        } else {
            Log.e("splash", "cover = " + fileItem.cover);
            // The MD5 of the full URL gives one stable file name per URL, so files that share a
            // cover URL also share the cached image.
            String coverName = Md5Utils.getMD5(fileItem.cover) + ".jpg";
            String coverPath = Constact.getDownloadBasePath() + "/cover/" + coverName;
            File file = new File(coverPath);
            if (!file.exists()) {
                // Progress percentages go to startDown. On success, the path reported by the
                // listener is passed on together with the original item.
                OssNetManager.downLoadFile(fileItem.cover, coverPath, new OssNetManager.OnDownloadProgressListener() {
                    @Override
                    public void onProgress(int percentage) {
                        if (mView != null) {
                            mView.startDown(percentage);
                        }
                    }

                    @Override
                    public void onSuccess(String path) {
                        if (mView != null) {
                            mView.coverToMp4(path, fileItem);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (mView != null) {
                            mView.downfail();
                        }
                    }
                });
            } else {
                if (mView != null) {
                    mView.coverToMp4(coverPath, fileItem);
                }
            }
        }
    }
}
