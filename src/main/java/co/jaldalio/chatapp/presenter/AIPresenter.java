/*
 * Asks APIService for one page of public accounts, 20 per page, and passes the result or a failure
 * to the attached IAIPublicView.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IAIPublicView;
import co.jaldalio.chatapp.model.PublicAccount;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class AIPresenter extends BasePresenter<IAIPublicView> {

    private static final int PAGE_SIZE = 20;

    public void getPublicList() {
        getPublicList(0);
    }

    public void getPublicList(final int page) {
        APIService.getPublicAccount(new Observer<PublicAccount>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any error, not only a timeout, is reported through onTimeOut. The null check
                // drops the callback if the view was detached before the response arrived.
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(PublicAccount data) {
                if (mView != null) {
                    // Passes back the requested page number with the data so the view knows which
                    // page this result is for.
                    mView.getPublicList(data, page);
                }
            }
        }, page, PAGE_SIZE);
    }

}
