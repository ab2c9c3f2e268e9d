/*
 * Publishes a new discover post in two stages: media is first uploaded through AwsNetManager, then
 * the text, media lists and location are sent by sumbitData. Images go through sumbitFile. A video
 * goes through sumbitVideoFile, which compresses it first and then passes the resulting path to
 * submitCompressedVideoFile. Both upload paths first request AWS credentials through APIService,
 * then run the AwsNetManager upload inside a Runnable on ThreadUtil's fixed thread pool. The keys
 * and urls each upload returns go straight to the view; this presenter keeps nothing between
 * calls, so the view must gather them before calling sumbitData.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IEditDiscoverView;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ImageUploadModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.UploadVideoCompressor;
import co.jaldalio.chatapp.utils.VideoUtil;

import java.util.List;

import rx.Observer;

public class EditDiscoverPresenter extends BasePresenter<IEditDiscoverView> {

    /**
     * The whole list goes to a single uploadFileList call. A failed credential request reports
     * onTimeOut, while a rejected credential response or a failed upload reports uploadFile.
     */
    public void sumbitFile(final List<ImageUploadModel> imgUploadList) {
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(AWSAuthBean awsAuthBean) {
                // Only a response whose code equals BaseModel.CODE_OK and whose data is present
                // starts the upload; any other response is treated like a failed upload.
                if (awsAuthBean != null && awsAuthBean.code == BaseModel.CODE_OK) {
                    if (awsAuthBean.data != null) {
                        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data)
                                        .uploadFileList(imgUploadList, AwsNetManager.DISCOVER_UPLOAD, new AwsNetManager.OnProgressListener() {
                                            @Override
                                            public void onSuccess(String objecyKey, String url) {
                                                if (null != mView) {
                                                    Log.e("discover", "图片上传成功 ");
                                                    Log.e("splash", "url objecyKey==" + objecyKey + "," + url);
                                                    // Each success passes an object key and its url to
                                                    // uploadImgeurl, which is where the view receives
                                                    // the image references.
                                                    mView.uploadImgeurl(objecyKey, url);
                                                }
                                            }

                                            @Override
                                            public void onFailed() {
                                                if (mView != null) {
                                                    mView.uploadFile();
                                                }
                                            }

                                            @Override
                                            public void onProgress(int progress) {
                                            }
                                        });
                            }
                        });
                    } else {
                        if (mView != null) {
                            mView.uploadFile();
                        }
                    }
                } else {
                    if (mView != null) {
                        mView.uploadFile();
                    }
                }
            }
        });

    }


    /**
     * Sends the whole post in one request; a failed request reports onTimeOut and a null body
     * reports showError.
     */
    public void sumbitData(String content, List<String> img, List<String> video, String location) {
        APIService.publishDiscover(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    if (baseModel != null) {
                        mView.publish(baseModel);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, content, img, video, location);
    }

    public void sumbitVideoFile(String videoUrl) {
        UploadVideoCompressor.compress(videoUrl, new UploadVideoCompressor.Callback() {
            @Override
            public void onComplete(String path) {
                // The compressor's path is used only when it is non-empty. When compression
                // returns null, the original videoUrl is uploaded unchanged.
                String realPath = videoUrl;
                if (!TextUtils.isEmpty(path)) {
                    realPath = path;
                }
                submitCompressedVideoFile(realPath);
            }

            @Override
            public void onFailed() {
                // A compression failure is reported with the same uploadFile callback as a failed
                // upload.
                if (mView != null) {
                    mView.uploadFile();
                }
            }
        });

    }

    private void submitCompressedVideoFile(final String path) {
        // The thumbnail reference is taken from the final path before credentials are requested,
        // so it belongs to the compressed file whenever one was produced.
        final String thumbUrl = VideoUtil.getVideoThumbUrl(path);
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(final AWSAuthBean awsAuthBean) {
                if (awsAuthBean != null && awsAuthBean.code == BaseModel.CODE_OK) {
                    if (awsAuthBean.data != null) {
                        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data)
                                        .uploadDiscoverVideo(thumbUrl, path, true, "", new AwsNetManager.OnVideoProgressListener() {
                                            @Override
                                            public void onProgress(int progress) {
                                                // Each progress value goes straight to
                                                // updateFileProgress.
                                                if (mView != null) {
                                                    Log.e("uploadFile", "progress ==" + progress);
                                                    mView.updateFileProgress(progress);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(String imgUrl, String videoObjectKey, String extra) {
                                                // The local file and the returned object key go to
                                                // FileUtils.copyToFile only when the key is
                                                // non-null. The view is still given the image url
                                                // and key afterwards, even when the key is null.
                                                if (videoObjectKey != null) {
                                                    FileUtils.copyToFile(path, videoObjectKey);
                                                }
                                                Log.e("splash", "imgurl = " + imgUrl);
                                                Log.e("splash", "videoObkKey = " + videoObjectKey);
                                                if (mView != null) {
                                                    mView.uploadVideoUrl(imgUrl, videoObjectKey);
                                                }
                                            }

                                            @Override
                                            public void onFailed() {
                                                if (mView != null) {
                                                    mView.uploadFile();
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }
            }
        });
    }
}
