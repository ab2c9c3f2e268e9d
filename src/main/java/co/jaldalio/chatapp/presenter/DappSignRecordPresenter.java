/*
 * Requests the sign record of one member, identified by memberId, through APIService and shows the
 * SignRecord on the view.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IDappSignRecordView;
import co.jaldalio.chatapp.model.SignRecord;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class DappSignRecordPresenter extends BasePresenter<IDappSignRecordView> {
    public void getsignRecord(String memberId) {
        APIService.getSignRecord(new Observer<SignRecord>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    // Any error from the request is reported as onTimeout rather than showError.
                    mView.onTimeout();
                }
            }

            @Override
            public void onNext(SignRecord signRecord) {
                if (mView != null) {
                    // Only a non-null record is shown; a null one leads to showError, and when
                    // mView is null neither is called.
                    if (signRecord != null) {
                        mView.showData(signRecord);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, memberId);
    }
}
