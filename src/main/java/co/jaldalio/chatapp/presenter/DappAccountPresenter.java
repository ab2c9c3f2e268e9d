/*
 * Fetches the bound account for a given type and unbinds an account by user id through APIService,
 * turning each response into a success or error callback on mView. Both methods report any request
 * error as onTimeOut and a null body as a separate error callback.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IDappAccountView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BindAccount;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class DappAccountPresenter extends BasePresenter<IDappAccountView> {

    public void getAccount(int type) {
        // The type value only shapes the request; getAccount on the view receives just the
        // response.
        APIService.getBindAccount(new Observer<BindAccount>() {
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
            public void onNext(BindAccount bindAccount) {
                if (mView != null) {
                    if (bindAccount != null) {
                        mView.getAccount(bindAccount);
                    } else {
                        mView.getAccountError();
                    }
                }
            }
        }, type);
    }

    public void unbindAccount(String userId) {
        APIService.unbindAccount(new Observer<BaseModel>() {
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
                        // The same userId sent in the request is passed back alongside the
                        // response.
                        mView.unbindAccount(baseModel,userId);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, userId);
    }
}
