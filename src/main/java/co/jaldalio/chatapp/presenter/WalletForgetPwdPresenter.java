/*
 * Drives the email steps of a wallet password reset: requesting a verification code after a
 * captcha, then checking the code the user enters. Both methods call APIService with an rx
 * Observer whose results go back to the attached view. An error goes to timeOut, a null body to
 * showNetError, and anything else to a success callback. Results arrive only while a view is
 * attached.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletForgetPwdView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import org.json.JSONObject;

import rx.Observer;

public class WalletForgetPwdPresenter extends BasePresenter<IWalletForgetPwdView> {

    /**
     * json is the captcha result. Its four fields are read with opt getters, so a missing key
     * gives "" or 0 rather than an exception. The code goes to the email saved in preferences, not
     * to an address passed in. If json can't be parsed, the catch swallows the error, no request
     * is sent and the view hears nothing.
     */
    public void getCode(String wayType, String json) {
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
            }, emailAddress, wayType, lot_number, captcha_output, pass_token, gen_time);
        } catch (Exception ignored) {
        }
    }

    public void verifyWord(String emailAddress, String code, String wayType) {
        // Checking the old email during a login reset uses a separate endpoint that also takes the
        // address; every other wayType goes through verifyCode with only the type and code.
        if ("resetLoginOldEmail".equals(wayType)) {
            APIService.verifyEmail(new Observer<BaseModel>() {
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
                            // emailAddress and code are handed back with the response so the view
                            // can carry them into the next step.
                            mView.verifyCode(baseModel, emailAddress, code);
                        } else {
                            mView.showNetError();
                        }
                    }
                }
            }, emailAddress, wayType, code);
        } else {
            APIService.verifyCode(new Observer<BaseModel>() {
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
                            mView.verifyCode(baseModel, emailAddress, code);
                        } else {
                            mView.showNetError();
                        }
                    }
                }
            }, wayType, code);
        }
    }
}
