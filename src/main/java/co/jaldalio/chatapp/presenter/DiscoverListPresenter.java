/*
 * Drives a moment list screen: it loads pages of moments, toggles likes, fetches a single moment
 * and joins a group by id, each through an APIService call with an rx Observer. Responses reach
 * mView only when it is non-null. A null response maps to an error or empty state, and request
 * errors map to a timeout callback.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IDiscoverListView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.MomentBean;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class DiscoverListPresenter extends BasePresenter<IDiscoverListView> {

    public void getNewDiscover(int pageNo) {
        APIService.getMomentList(new Observer<DiscoverList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    // Errors while loading the list use discoverTimeOut, a different callback from
                    // the onTimeOut used by this class's other methods.
                    mView.discoverTimeOut();
                }
            }

            @Override
            public void onNext(DiscoverList discoverList) {
                if (mView != null){
                    if (discoverList != null){
                        mView.showDiscover(discoverList);
                    }else {
                        // A null list shows the empty state only on page 0; for any later page the
                        // null response is dropped with no callback at all.
                        if (pageNo == 0){
                            mView.showEmpty();
                        }
                    }
                }
            }
        }, pageNo);
    }

    /**
     * As in DiscoverDetailPresenter, the request sends the toggled value (liked 1 sends 0,
     * anything else sends 1) while the view gets the original liked back.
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

    public void getDiscoverBean(String momentId) {
        APIService.getMomentBean(new Observer<MomentBean>() {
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
            public void onNext(MomentBean discoverList) {
                if (mView != null) {
                    // Same outcome as a non-null check: a null MomentBean goes to showError, any
                    // other to showMomentDetail.
                    if (discoverList == null) {
                        mView.showError();
                    } else {
                        mView.showMomentDetail(discoverList);
                    }
                }
            }
        }, momentId);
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
                        // A null join response is reported as showNetError, not showError.
                        mView.showNetError();
                    }
                }
            }
        },groupId);
    }
}
