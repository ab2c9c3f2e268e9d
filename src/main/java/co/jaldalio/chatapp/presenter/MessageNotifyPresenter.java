/*
 * Sends one account setting change to the server and tells IMessageNotifyView whether it was
 * applied. Every outcome echoes back the same type and value, so the view knows which setting the
 * reply concerns.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMessageNotifyView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class MessageNotifyPresenter extends BasePresenter<IMessageNotifyView> {

    public void modifyAccountSettings(final int type, final String value) {

        APIService.modifyAccountSettings(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            // Network errors are reported to the view as a failure.
            @Override
            public void onError(Throwable e) {
                if (mView == null) {
                    return;
                }
                mView.setFaild(type, value);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (mView == null) {
                    return;
                }
                // Only CODE_OK counts as success. A null body or any other code goes to setFaild,
                // just as a network error does.
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    mView.setSuccess(type, value);
                } else {
                    mView.setFaild(type, value);
                }
            }
        }, type + "", value);
    }

}
