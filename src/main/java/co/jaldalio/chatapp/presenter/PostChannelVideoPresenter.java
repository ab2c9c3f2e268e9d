/*
 * Publishes a short video to a channel in three chained steps. The local file is compressed, then
 * cover and video are uploaded to cloud storage with credentials fetched from the server, then the
 * resulting URLs are posted to the server with the title, privacy values and list. Each step
 * starts only from the success callback of the step before it. A failure at any step ends the
 * chain with one view callback: uploadFail, onTimeOut or showError.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IPostChannelVideoView;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.ShortVideoModelItem;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.UploadVideoCompressor;

import java.util.List;

import rx.Observer;

public class PostChannelVideoPresenter extends BasePresenter<IPostChannelVideoView> {


    /**
     * The callbacks capture the arguments and pass them unchanged down the chain until uploadFile
     * sends them. Only localVideoPath may be replaced, by the compressed file.
     */
    public void uploadVideo(String videoTitle, String localVideoCoverPath, String localVideoPath, int currentPrivacy, int fashionPrivacy, List<String> list) {
        // Compress before upload; an empty result falls back to the original file.
        UploadVideoCompressor.compress(localVideoPath, new UploadVideoCompressor.Callback() {
            @Override
            public void onComplete(String path) {
                String finalPath = TextUtils.isEmpty(path) ? localVideoPath : path;
                uploadCompressedVideo(videoTitle, localVideoCoverPath, finalPath,
                    currentPrivacy, fashionPrivacy, list);
            }
            @Override
            public void onFailed() {
                if (mView != null) mView.uploadFail();
            }
        });
    }

    private void uploadCompressedVideo(String videoTitle, String localVideoCoverPath, String localVideoPath, int currentPrivacy, int fashionPrivacy, List<String> list) {
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) mView.onTimeOut();
            }

            @Override
            public void onNext(AWSAuthBean awsAuthBean) {
                // The storage upload needs both an auth response whose isCode() is true and a
                // non-null data block holding the credentials. If either is missing the view gets
                // showError, while a failed request gives onTimeOut.
                if (awsAuthBean != null && awsAuthBean.isCode()) {
                    if (awsAuthBean.data != null){
                        // Cover and video are uploaded in one call with false and an empty string
                        // as fixed third and fourth arguments. Progress values are logged and
                        // forwarded to showProgressLoading.
                        AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data).uploadDiscoverVideo(localVideoCoverPath, localVideoPath, false, "", new AwsNetManager.OnVideoProgressListener() {
                            @Override
                            public void onProgress(int progress) {
                                if (mView != null) {
                                    Log.e("uploadFile","progress =="+progress);
                                    mView.showProgressLoading(progress);
                                }
                            }
                            @Override
                            public void onSuccess(String coverImgObjKey, String videoObjKey, String type) {
                                // The storage manager returns object keys, and getOssUrl turns
                                // each into a full URL. uploadFile receives these full URLs in its
                                // coverImgObjKey and videoObjKey parameters.
                                String coverImgFullUrl = OssNetManager.getOssUrl(coverImgObjKey);
                                String videoFullUrl = OssNetManager.getOssUrl(videoObjKey);
                                Log.e("belive", "coverImgObjKey = " + coverImgFullUrl + ",videoObjKey = " + videoFullUrl);
                                uploadFile(videoTitle, coverImgFullUrl, videoFullUrl, currentPrivacy, fashionPrivacy, list);
                            }

                            @Override
                            public void onFailed() {
                                if (mView != null) {
                                    mView.uploadFail();
                                }
                            }
                        });
                    }else {
                        if (mView != null) {
                            mView.showError();
                        }
                    }
                } else {
                    if (mView != null) {
                        mView.showError();
                    }
                }
            }
        });
    }

    private void uploadFile(String videoTitle, String coverImgObjKey, String videoObjKey, int currentPrivacy, int fashionPrivacy, List<String> list) {
        APIService.postChannelVideo(new Observer<ShortVideoModelItem>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) mView.onTimeOut();
            }

            @Override
            public void onNext(ShortVideoModelItem baseModel) {
                // Any non-null item counts as success without a code check, and the returned item
                // is passed to the view.
                if (mView != null) {
                    if (baseModel != null) {
                        mView.uploadSuccess(baseModel);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, videoTitle, coverImgObjKey, videoObjKey, currentPrivacy, fashionPrivacy, list);
    }
}
