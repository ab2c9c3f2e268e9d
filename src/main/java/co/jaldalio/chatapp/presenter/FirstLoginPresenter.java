/*
 * Sends the password the user chose at first login to the server and passes the reply to the view.
 * A non-null reply is forwarded as is, whatever its code, while a null reply or a failed request
 * shows the generic error. Each callback first checks that the view is still set.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IFirstLoginVIew;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.LogUtil;

import rx.Observer;

public class FirstLoginPresenter extends BasePresenter<IFirstLoginVIew> {

    public void getFirstLoginData(String password) {
        Observer<BaseModel> observer = new Observer<BaseModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The error message is logged before the view is told, so the cause is kept even
                // though the view only shows a generic error.
                LogUtil.logE("FirstLoginPresenter", e.getMessage());
                if (mView != null){
                    mView.showError();
                }
            }

            @Override
            public void onNext(BaseModel model) {
                if (mView != null) {
                    if(model != null){
                        mView.getFirstLoginData(model);
                    }else{
                        mView.showError();
                    }
                }
            }
        };
        APIService.setPassword(observer, password);
    }
}
