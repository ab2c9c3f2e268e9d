/*
 * Asks the server for a game URL through APIService and passes the LuckyBearBean result to the
 * view.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IDAListView;
import co.jaldalio.chatapp.model.LuckyBearBean;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class DAListPresenter extends BasePresenter<IDAListView> {
    public void getGameUrl() {
        APIService.getGameUrl(new Observer<LuckyBearBean>() {
            @Override
            public void onCompleted() {
                
            }

            @Override
            public void onError(Throwable e) {
                // Every error from the request, not only a timeout, is reported through onTimeOut.
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(LuckyBearBean bean) {
                if (mView != null) {
                    // A null response is treated as a failure and reported through mView.onError
                    // rather than showGameUrl.
                    if (bean != null) {
                        mView.showGameUrl(bean);
                    } else {
                        mView.onError();
                    }
                }
            }
        });
    }
}
