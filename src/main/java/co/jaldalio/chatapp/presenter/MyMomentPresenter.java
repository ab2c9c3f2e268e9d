/*
 * Fetches a user's moments and the details of a single moment, and toggles likes, through
 * APIService, reporting each result to IMyMomentView. Every network error goes to onTimeOut. A
 * null reply goes to discoverError or showError. Any non-null reply is passed on without a code
 * check, so success codes are the view's to check.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMyMomentView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.MomentBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import rx.Observer;

public class MyMomentPresenter extends BasePresenter<IMyMomentView> {

    public void getDiscover(String userId, int page) {

        // The stored user id is read before the request and used whenever userId is null or empty,
        // so an empty argument loads the signed-in user's own moments.
        String meId = SharedPrefsHelper.getValue("userId", "");
        APIService.getUserDiscover(new Observer<DiscoverList>() {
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
            public void onNext(DiscoverList discoverList) {
                if (mView != null) {
                    if (discoverList != null) {
                        // The list reaches the view whatever its response code; only a null reply
                        // counts as an error.
                        mView.showDiscover(discoverList);
                    } else {
                        mView.discoverError();
                    }
                }
            }
        }, TextUtils.isEmpty(userId) ? meId : userId, page);
    }

    /**
     * like_status is the current state, and the server is sent its opposite: 1 sends 0, and any
     * other value sends 1. The view gets back the original like_status and momentId, together with
     * the server's reply.
     */
    public void likeDiscover(final String momentId, final int like_status) {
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
            public void onNext(MomentBean momentBean) {
                if (mView != null) {
                    if (momentBean != null) {
                        // The detail is shown without a code check, just as the list and like
                        // replies are.
                        mView.showMomentDetail(momentBean);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, momentId);
    }
}
