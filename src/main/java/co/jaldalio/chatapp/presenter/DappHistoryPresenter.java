/*
 * Requests one page of the sign list by page number through APIService and hands the DappHistory
 * result to the view.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IDappHistoryView;
import co.jaldalio.chatapp.model.DappHistory;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class DappHistoryPresenter extends BasePresenter<IDappHistoryView> {

    public void getHistroy(int pageNo) {
        // pageNo is forwarded to APIService.getSignList unchanged; showHistory on the view
        // receives only the response.
        APIService.getSignList(new Observer<DappHistory>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any request error is reported as onTimeout, while a null response goes to
                // showError instead.
                if (mView != null) {
                    mView.onTimeout();
                }
            }

            @Override
            public void onNext(DappHistory bean) {
                if (mView != null) {
                    if (bean != null) {
                        mView.showHistory(bean);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, pageNo);
    }
}
