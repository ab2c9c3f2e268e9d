package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IPrivacyManagerView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class PrivacyManagerPresenter extends BasePresenter<IPrivacyManagerView> {
    /**
     * status is sent as its decimal string, e.g. 3 becomes "3". Both outcomes return status and value so the
     * view knows which setting succeeded or failed. A null or non-200 response counts as failure,
     * and a network error also counts as failure.
     */
    public void modifyAccountSettings(int status , String value){
        APIService.modifyAccountSettings(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null)
                    mView.setFaild(status , value);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK){
                    mView.setSuccess(status , value);
                }else{
                    mView.setFaild(status , value);
                }
            }
        }, ""+status , value);
    }
}
