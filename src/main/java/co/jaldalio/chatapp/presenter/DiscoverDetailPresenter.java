/*
 * Performs the actions on a single moment's detail screen over APIService: deleting the moment,
 * toggling its like, posting and deleting comments, and joining a group by id. Each method builds
 * an rx Observer that forwards a non-null response to a matching mView callback and sends a null
 * response to an error callback. Every request error is reported as onTimeOut. Most success
 * callbacks also receive the ids or text that were sent, so the view gets them back alongside the
 * response.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IDiscoverDetailView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CommentBean;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class DiscoverDetailPresenter extends BasePresenter<IDiscoverDetailView> {
    public void deleteDiscover(String discoverId) {
        APIService.deleteDiscover(new Observer<BaseModel>() {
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
                        mView.deleteDiscover(baseModel);
                    } else {
                        // A null body on delete goes to the generic showError.
                        mView.showError();
                    }
                }
            }
        }, discoverId);
    }

    /**
     * The request carries the opposite of liked: 1 becomes 0 and any other value, 0 included,
     * becomes 1, while likediscover on the view receives the original liked value.
     */
    public void likeDiscover(String momentId, int liked) {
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
            public void onNext(BaseModel bean) {
                if (mView != null) {
                    if (bean != null) {
                        mView.likediscover(bean, momentId, liked);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, momentId, liked == 1 ? 0 : 1);
    }

    public void comment(int commentType, String content, String replyMemberId, String momentId) {
        // The arguments reach discoverComment in a different order from this method's parameters:
        // momentId first, then commentType, replyMemberId and content.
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
            public void onNext(CommentBean bean) {
                if (mView != null) {
                    if (bean != null) {
                        // Only the posted content is passed back with the CommentBean; the other
                        // arguments are not.
                        mView.comment(bean, content);
                    } else {
                        mView.commentError();
                    }
                }
            }
        }, momentId, commentType, replyMemberId, content);
    }

    public void deletecomments(String momentId, String bodyId) {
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
            public void onNext(BaseModel bean) {
                if (mView != null) {
                    if (bean != null) {
                        // momentId and bodyId are echoed back so the view has both ids with the
                        // deletion result.
                        mView.deleteComment(bean, momentId, bodyId);
                    } else {
                        mView.deletecommentFail();
                    }
                }
            }
        }, momentId, bodyId);
    }

    public void joinGroupChat(String groupId) {
        APIService.joinGroupInviteId(new Observer<BaseModel>() {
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
            public void onNext(BaseModel bean) {
                if (mView != null) {
                    if (bean != null) {
                        mView.joinGroupChat(bean);
                    } else {
                        // A null body here is reported as showNetError, whereas a request error
                        // still goes to onTimeOut.
                        mView.showNetError();
                    }
                }
            }
        },groupId);
    }

}
