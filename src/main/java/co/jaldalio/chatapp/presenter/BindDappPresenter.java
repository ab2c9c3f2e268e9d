/*
 * Sends a pub/sign pair to APIService.bindAccount and tells IBindDappView the outcome: the model
 * on success, bindError on a null model, and onTimeOut on any error.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IBindDappView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class BindDappPresenter extends BasePresenter<IBindDappView> {

    public void bindAccount(String pub, String sign) {
        APIService.bindAccount(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Callbacks are dropped while no view is attached, because the request can finish
                // after the view has gone.
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BaseModel data) {
                if (mView != null) {
                    // A null model counts as a failed bind, a case kept apart from transport
                    // errors, which go to onTimeOut.
                    if (data != null) {
                        mView.bindAccount(data);
                    } else {
                        mView.bindError();
                    }

                }
            }
        }, pub, sign);
    }

}
