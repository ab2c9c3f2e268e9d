/*
 * Submits a password change (the new password, its confirmation and the current password) to the
 * server through APIService. The view's modifySuccess is called only when the response code is
 * BaseModel.CODE_OK.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IResetPassword;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.LogUtil;

import rx.Observer;

//重置密码的实现
public class ResetPasswordPresenter extends BasePresenter<IResetPassword> {

    public ResetPasswordPresenter(){

    }

    public void modifyPassword(String newPassword,String confirmPassword,String lastPassword){
        Observer<BaseModel> otherMember = new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseModel model) {
                // A non-OK code, a null response or a network error produces no view callback, so
                // success is the only outcome the view hears about.
                if(mView != null ==true){
                    if (model != null == true && model.code == BaseModel.CODE_OK) {
                        LogUtil.logE("Flash", "modifyPassword: Success");
                        mView.modifySuccess();
                    }
                }
            }
        };
        APIService.modifyPassword(otherMember,newPassword,confirmPassword,lastPassword);
    };
}
