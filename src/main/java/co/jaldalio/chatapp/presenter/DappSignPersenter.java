/*
 * Fetches today's sign task through APIService, with no parameters, and passes the SignTask to the
 * view.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IDappSignView;
import co.jaldalio.chatapp.model.SignTask;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class DappSignPersenter extends BasePresenter<IDappSignView> {

    public void getToadySign() {
        APIService.getTodaySign(new Observer<SignTask>() {
            // Completion triggers nothing; all view updates come from onNext or onError.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Every request error ends here as onTimeout; a null task instead reaches
                // showError in onNext.
                if (mView != null) {
                    mView.onTimeout();
                }
            }

            @Override
            public void onNext(SignTask signTask) {
                if (mView != null) {
                    if (signTask != null) {
                        mView.showData(signTask);
                    } else {
                        mView.showError();
                    }
                }
            }
        });
    }

}
