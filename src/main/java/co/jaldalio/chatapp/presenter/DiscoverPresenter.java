/*
 * Drives the discover feed screen by turning view actions into APIService requests and routing
 * each answer back to the IDiscoverView held in mView. Most requests take an rx Observer whose
 * onError maps to a timeout callback and whose onNext maps a non-null body to a success callback
 * and a null body to an error callback. Changing the cover is a chain: upload fetches AWS
 * credentials, hands the image to AwsNetManager, and only that upload's onSuccess starts
 * uploadDiscover, which sends the resulting object key with modifyCover. Values the view needs
 * back, such as position, momentId or like_status, are captured by the anonymous observers rather
 * than read from the responses.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IDiscoverView;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CommentBean;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import rx.Observer;

public class DiscoverPresenter extends BasePresenter<IDiscoverView> {

    public void getNewDiscover(final int pageNo) {
        APIService.getMomentList(new Observer<DiscoverList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.DiscoverTimeOut();
                }
            }

            @Override
            public void onNext(DiscoverList discoverList) {
                if (mView != null) {
                    if (discoverList != null) {
                        mView.showDiscover(discoverList);
                    } else {
                        // A null list shows the empty state only on the first page; a null on any
                        // later page makes no view call, so items already shown stay visible.
                        if (pageNo == 0) {
                            mView.showEmpty();
                        }
                    }
                }
            }
        }, pageNo);

    }

    /**
     * After the credential response, every failure (non-OK code, missing data, failed upload) ends
     * in uploadTimeout; an error on the credential request itself makes no view call.
     */
    public void upload(final String iconPath) {
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AWSAuthBean awsAuthBean) {
                if (mView != null) {
                    // Credentials are used only when code equals BaseModel.CODE_OK and data is
                    // present, and AwsNetManager is obtained with that data.
                    if (awsAuthBean != null && awsAuthBean.code == BaseModel.CODE_OK) {
                        if (awsAuthBean.data != null) {
                            AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data)
                                    .uploadFile(iconPath, AwsNetManager.DISCOVER_BG_UPLOAD, "", new AwsNetManager.OnProgressListener() {
                                        @Override
                                        public void onSuccess(String objecyKey, String url) {
                                            // The object key from the upload, not the local
                                            // iconPath, is what is sent to the server as the new
                                            // cover.
                                            uploadDiscover(objecyKey);
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                        }

                                        @Override
                                        public void onFailed() {
                                            if (mView != null) {
                                                mView.uploadTimeout();
                                            }
                                        }
                                    });
                        } else {
                            mView.uploadTimeout();
                        }
                    } else {
                        mView.uploadTimeout();
                    }
                }
            }
        });
    }

    /**
     * Second step of upload. The same object key is also handed to the view's uploadDiscover so
     * the view knows which key the server accepted.
     */
    private void uploadDiscover(final String objecyKey) {
        APIService.modifyCover(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.uploadTimeout();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    if (baseModel != null) {
                        mView.uploadDiscover(baseModel, objecyKey);
                    } else {
                        mView.uploadTimeout();
                    }
                }
            }
        }, objecyKey);
    }

    /**
     * type 1 sends null as the target user id and any other type sends comments.getFromUserId(),
     * so a type other than 1 needs a non-null comments.
     */
    public void comment(final String text, final String momentId, final MomentList.Comments comments, final int type) {
        APIService.discoverComment(new Observer<CommentBean>() {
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
            public void onNext(CommentBean commentBean) {
                if (mView != null) {
                    if (commentBean != null) {
                        // The name passed to the view is the stored "nickName" preference, or an
                        // empty string when it is absent, when comments is null. Otherwise it is
                        // the author name taken from comments.
                        mView.comment(commentBean, text,comments == null?SharedPrefsHelper.getValue("nickName",""):comments.getFromUserName());
                    } else {
                        mView.showError();
                    }
                }
            }
        }, momentId, type, type == 1 ? null : comments.getFromUserId(), text);
    }

    /**
     * position is never sent to the server; it is only handed back to deleteDiscover so the view
     * can find the removed item.
     */
    public void deleteDiscover(String momentId,final int position) {
        APIService.deleteDiscover(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null){
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    if (baseModel != null) {
                        mView.deleteDiscover(baseModel,position);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, momentId);
    }

    /**
     * like_status is the current state and the request sends the toggled value: 1 sends 0, and any
     * other value, for example 0, sends 1. The view still receives the original like_status along
     * with momentId.
     */
    public void likeDiscover(String momentId, final int like_status) {
        APIService.likeDiscover(new Observer<BaseModel>() {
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
                        mView.likediscover(baseModel, momentId, like_status);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, momentId, like_status == 1 ? 0 : 1);
    }

    public void deletecomments(final String momentId,final String commentId) {
        APIService.deleteComment(new Observer<BaseModel>() {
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
                        mView.deleteComment(baseModel,momentId,commentId);
                    } else {
                        // Unlike the other actions, a null body here reports deletecommentFail
                        // instead of showError.
                        mView.deletecommentFail();
                    }

                }
            }
        }, momentId,commentId);
    }

}
