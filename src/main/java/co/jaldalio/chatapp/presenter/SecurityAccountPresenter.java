/*
 * Drives three account calls to the server (logout, clearing the account and a verification email
 * request) and reports each outcome to an ISecurityAccountView. Each method issues one request and
 * handles its reply in its own Observer. Every callback checks that a view is still attached
 * before calling it.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISecurityAccountView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import org.json.JSONObject;

import rx.Observer;

public class SecurityAccountPresenter extends BasePresenter<ISecurityAccountView> {
    public void exitLogin() {
        APIService.exitLogin(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.timeout();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    if (baseModel != null) {
                        // Only CODE_OK completes the logout in the view; other codes pass the
                        // server message to showError.
                        if (baseModel.code == BaseModel.CODE_OK) {
                            mView.exitLogin();
                        } else {
                            mView.showError(baseModel.msg);
                        }
                    } else {
                        mView.showError();
                    }
                }
            }
        });
    }

    public void clearAccout() {
        APIService.clearAccount(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeout();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    if (baseModel != null) {
                        // Unlike exitLogin, the reply code is not checked here; the view receives
                        // any non-null model and interprets it.
                        mView.clearAccount(baseModel);
                    } else {
                        mView.showError();
                    }
                }
            }
        });
    }

    /**
     * captcha must be a JSON object string. Its four fields are forwarded with the stored email
     * address and the purpose resetLoginOldEmail. optString and optLong yield an empty string or 0
     * for missing fields, so a partial object still sends a request.
     */
    public void getVerifyCode(String captcha) {
        // Yields an empty string when no email address has been saved.
        String emailAddress = SharedPrefsHelper.getValue("emailAddress", "");
        try {
            JSONObject object = new JSONObject(captcha);
            String lot_number = object.optString("lot_number");
            String captcha_output = object.optString("captcha_output");
            String pass_token = object.optString("pass_token");
            long gen_time = object.optLong("gen_time");
            APIService.sendNewEmail(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.e("splash", "e = " + e.getMessage());
                    if (mView != null) {
                        mView.onTimeout();
                    }
                }

                @Override
                public void onNext(BaseModel baseModel) {
                    if (mView != null) {
                        if (baseModel != null) {
                            mView.sendSuccess(baseModel);
                        } else {
                            mView.showError();
                        }
                    }
                }
            }, emailAddress, "resetLoginOldEmail", lot_number, captcha_output, pass_token, gen_time);
        }catch (Exception e){}
    }
}
