/*
 * Handles wallet operation passwords over the network: setting, resetting or recovering one,
 * verifying the current one, and requesting an email code for recovery. Each method passes an rx
 * Observer to APIService and reports back to the attached view, sending errors to timeOut. The
 * password the user typed travels back to the view with each success callback.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletPwdView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import org.json.JSONObject;

import rx.Observer;

public class WalletPwdPresenter extends BasePresenter<IWalletPwdView> {

    /**
     * type picks both the endpoint and the view callback. "forget" calls forgetWalletPwd with the
     * token. Any other type calls modifyWalletSetting, where "reset" ends in resetSuccess and
     * every other type ends in setSuccess.
     */
    public void setWalletPwd(String operationPwd, String type, String token, String gaCode) {
        if ("forget".equals(type)) {
            APIService.forgetWalletPwd(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (mView != null) {
                        mView.timeOut();
                    }
                }

                @Override
                public void onNext(BaseModel o) {
                    if (mView != null) {
                        if (o != null) {
                            // The new password is passed back with the response so the view can
                            // use it without asking again.
                            mView.resetSuccess(o, operationPwd);
                        } else {
                            mView.showNetError();
                        }
                    }
                }
            }, token, operationPwd);
        } else {
            // An empty or null gaCode is sent as null rather than as an empty string.
            APIService.modifyWalletSetting(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (mView != null) {
                        mView.timeOut();
                    }
                }

                @Override
                public void onNext(BaseModel o) {
                    if (mView != null) {
                        if (o != null) {
                            if (type.equals("reset")) {
                                mView.resetSuccess(o, operationPwd);
                            } else {
                                mView.setSuccess(o, operationPwd);
                            }
                        } else {
                            mView.showNetError();
                        }
                    }
                }
            }, -1, 1, operationPwd, TextUtils.isEmpty(gaCode) ? null : gaCode, token);
        }
    }

    public void verifyPwd(String operationPwd) {
        APIService.verifyWalletPwd(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(BaseModel o) {
                if (mView != null) {
                    // Unlike the other callbacks, this one branches on the response's code flag
                    // rather than on null: verifySuccess carries the password, and verifyFail
                    // carries the server's msg.
                    if (o.isCode()) {
                        mView.verifySuccess(operationPwd);
                    } else {
                        mView.verifyFail(o.msg);
                    }
                }
            }
        }, operationPwd);
    }

    /**
     * Uses the same captcha flow as the forgot-password screen, but the wayType is fixed to the
     * wallet-lock recovery value and the address comes from preferences. A json parse failure
     * sends nothing and tells the view nothing.
     */
    public void getCode(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String lot_number = jsonObject.optString("lot_number");
            String captcha_output = jsonObject.optString("captcha_output");
            String pass_token = jsonObject.optString("pass_token");
            long gen_time = jsonObject.optLong("gen_time");
            String emailAddress = SharedPrefsHelper.getValue("emailAddress", "");
            APIService.sendNewEmail(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (mView != null) {
                        mView.timeOut();
                    }
                }

                @Override
                public void onNext(BaseModel baseModel) {
                    if (mView != null) {
                        if (baseModel != null) {
                            mView.sendSuccess(baseModel);
                        } else {
                            mView.showNetError();
                        }
                    }
                }
            }, emailAddress, "forgetWalletPasswordLock", lot_number, captcha_output, pass_token, gen_time);
        } catch (Exception ignored) {
        }
    }

}
