/*
 * Drives profile completion: an optional avatar upload, a nickname change, an icon change when an
 * avatar key exists, and finally a fresh user-info fetch before moving to the main screen.
 * sumbitFile uploads the picked image with AWS credentials and hands its object key to the view
 * through sumbitIcon. complete chains the server calls, and each step starts the next only on a
 * success code. A failure in the chain stops it and hides the loading indicator, while an upload
 * failure calls showError instead.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Context;
import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWriteDataView;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.UserInfoModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import rx.Observer;

public class WriteDataPresenter extends BasePresenter<IWriteDataView> {

    /**
     * Starts the chain with the nickname. obhectKey is the avatar object key and may be empty, in
     * which case the icon step is skipped. If the view has already detached when the response
     * arrives, nothing further runs.
     */
    public void complete(String nickName, String obhectKey) {//完成输入昵称完成填写资料
        APIService.modifyNickName(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logE("WriteDataPresenter", e.getMessage());
                if (mView != null) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                        if (!TextUtils.isEmpty(obhectKey)) {
                            modifyIcon(obhectKey);
                        } else {
                            getUserInfo();
                        }
                    } else {
                        mView.hideLoading();
                    }
                }
            }
        }, nickName);
    }

    /**
     * Unlike complete, a successful response continues to getUserInfo even when the view has
     * detached; a failure only hides loading.
     */
    public void modifyIcon(String objectKey) {//修改头像
        APIService.modifyIcon(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logE("WriteDataPresenter", e.getMessage());
                if (mView != null) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    getUserInfo();
                } else {
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            }
        }, objectKey);
    }

    /**
     * Requests credentials and uploads filePath to the USERATLAS_UPLOAD target with an empty third
     * argument. If the view has detached by the time credentials arrive, the upload never starts;
     * a non-OK code or null data shows an error instead.
     */
    public void sumbitFile(Context context, String filePath) {//上传图片
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            // A failed credential request is logged and shown as an error on the view.
            @Override
            public void onError(Throwable e) {
                LogUtil.logE("WriteDataPresenter", e.getMessage());
                if (mView != null) {
                    mView.showError();
                }
            }

            @Override
            public void onNext(AWSAuthBean bean) {
                if (mView != null) {
                    if (bean != null && bean.code == BaseModel.CODE_OK) {
                        if (bean.data != null) {
                            AwsNetManager.getInstance(context, bean.data).uploadFile(filePath, AwsNetManager.USERATLAS_UPLOAD, "", new AwsNetManager.OnProgressListener() {
                                @Override
                                public void onSuccess(String objectKey, String result) {
                                    // The view is checked again here because the upload finishes
                                    // later and the view may have detached in the meantime.
                                    if (mView != null) {
                                        mView.sumbitIcon(objectKey);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    if (mView != null) {
                                        mView.showError();
                                    }
                                }

                                @Override
                                public void onProgress(int percent) {

                                }
                            });
                        } else {
                            mView.showError();
                        }
                    } else {
                        mView.showError();
                    }
                }
            }
        });
    }

    /**
     * On a non-null response, a pool thread saves the user info and then initialises greenDAO, in
     * that order, and calls goMainActivity from that pool thread rather than the main thread. A
     * null response or a network error only hides loading.
     */
    public void getUserInfo() {
        APIService.getUserInfo(new Observer<UserInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onNext(final UserInfoModel userInfoModel) {
                if (userInfoModel != null) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            SharedPrefsHelper.setUserInfo(userInfoModel);
                            MyApplication.getInstance().iniGreenDao();

                            if (mView != null) {
                                mView.goMainActivity();
                            }
                        }
                    });
                } else {
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            }
        });
    }

}
