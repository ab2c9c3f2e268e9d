/*
 * Requests a user's details by id through APIService and routes the outcome to IUserFollowView. A
 * non-null response has its data field passed to getUserDetail, a null response leads to
 * showError, and any request error leads to onTimeOut.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IUserFollowView;
import co.jaldalio.chatapp.model.BLUserInfo;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class UserFollowPresenter extends BasePresenter<IUserFollowView> {
    public void getUserDetail(String userId) {
        APIService.getBLUserInfo(new Observer<BLUserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Every error is reported as a timeout, whatever its actual cause.
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BLUserInfo blUserInfo) {
                if (mView != null) {
                    if (blUserInfo != null) {
                        mView.getUserDetail(blUserInfo.data);
                    } else {
                        mView.showError();
                    }

                }

            }
        }, userId);
    }
}
