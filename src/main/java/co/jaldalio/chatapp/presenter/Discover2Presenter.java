/*
 * Looks up BL user information for a contact through APIService and chooses between showing a
 * bottom dialog and an error on the view.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IDiscover2View;
import co.jaldalio.chatapp.model.BLUserInfo;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class Discover2Presenter extends BasePresenter<IDiscover2View> {

    public void getBLUserInfo(String contactUserId) {
        APIService.getBLUserInfo(new Observer<BLUserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Request errors go to onTimeOut, apart from the error paths in onNext.
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BLUserInfo blUserInfo) {
                // Three outcomes: a null response calls showError() with no text, isCode() false
                // calls showError with the server's msg, and isCode() true passes the data field
                // to showBottomDialog.
                if (mView != null) {
                    if (blUserInfo != null) {
                        if (blUserInfo.isCode()) {
                            mView.showBottomDialog(blUserInfo.data);
                        } else {
                            mView.showError(blUserInfo.msg);
                        }
                    } else {
                        mView.showError();
                    }
                }
            }
        }, contactUserId);
    }
}
