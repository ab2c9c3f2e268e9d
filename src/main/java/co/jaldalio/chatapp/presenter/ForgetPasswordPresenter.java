/*
 * Runs the forgot-password flow against APIService: it sends a verification code by SMS or email,
 * requests a password reset for an account, and checks the code the user enters. Each call hands
 * APIService an rx Observer whose callbacks pass the result to the view held in mView, which comes
 * from BasePresenter. Any network error goes to onTimeOut, and onCompleted does nothing. sendEmail
 * and forgetPassword split the captcha JSON into its fields before calling, while sendPhoneSms
 * sends the raw string.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IForfetPassView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FogetPswModel;
import co.jaldalio.chatapp.model.FogetVeriftCodeModel;
import co.jaldalio.chatapp.net.APIService;

import org.json.JSONObject;

import rx.Observer;

public class ForgetPasswordPresenter extends BasePresenter<IForfetPassView> {


    /**
     * The captcha JSON is sent unparsed here, unlike in sendEmail and forgetPassword.
     */
    public void sendPhoneSms(String number, String zone, String captchaJson) {
        APIService.sendSms(new Observer<BaseModel>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // mView may be null when no view is attached, so every callback checks it before
                // use.
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // Only a 200 reaches the view; other codes and null responses produce no
                // callback.
                if (mView != null && baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    Log.e("sendPhoneSms", "sendPhoneSms___onNext: ");
                    mView.sendPhoneNumSuccess();
                }
            }
        }, number, zone, captchaJson);
    }

    public void sendEmail(String email, String zone, String captchaJson) {
        try {
            // optString gives "" and optLong gives 0 for missing keys, so JSON without these
            // fields still sends a request. Only malformed JSON throws, which ends in the empty
            // catch: no request is sent and the view gets no callback.
            JSONObject jsonObject = new JSONObject(captchaJson);
            String lot_number = jsonObject.optString("lot_number");
            String captcha_output = jsonObject.optString("captcha_output");
            String pass_token = jsonObject.optString("pass_token");
            long gen_time = jsonObject.optLong("gen_time");
            APIService.sendNewEmail(new Observer<BaseModel>() {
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
                        // Unlike sendPhoneSms, a null or non-200 response still reaches the view,
                        // through showError.
                        if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                            Log.e("sendEmail", "sendEmail___onNext: ");
                            mView.sendEmailNumSuccess();
                        } else {
                            mView.showError();
                        }
                    }
                }
            }, email, zone, lot_number, captcha_output, pass_token, gen_time);

        } catch (Exception e) {

        }


    }

    public void forgetPassword(String account, String captchageometested, String number, String method, String captchaJson) {

        try {
            // This is the same captcha parsing as in sendEmail, so malformed JSON likewise sends
            // no request and calls nothing on the view.
            JSONObject jsonObject = new JSONObject(captchaJson);
            String lot_number = jsonObject.optString("lot_number");
            String captcha_output = jsonObject.optString("captcha_output");
            String pass_token = jsonObject.optString("pass_token");
            long gen_time = jsonObject.optLong("gen_time");
            APIService.forgetPassword(new Observer<FogetPswModel>() {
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
                public void onNext(FogetPswModel baseModel) {
                    if (mView != null) {
                        if (baseModel != null) {
                            if (baseModel.code == BaseModel.CODE_OK) {
                                // A 200 gives the view the userId taken from the response's data.
                                mView.receiveUserId(baseModel.data.userId);
                            } else if (baseModel.code == 9200 || baseModel.code == 9201) {
                                mView.userNotRegist(method);
                            } else {
                                mView.showErrorPhone(baseModel.msg);
                            }
                        } else {
                            mView.showError();
                        }
                    }
                }
            }, account, captchageometested, number, method, lot_number, captcha_output, pass_token, gen_time);
        } catch (Exception e) {

        }

    }


    public void verifyCode(String phone,String email, String verifycode, String zone,   String from, String confirmPwd) {

        // No captcha goes with this request. The phone and email values are both forwarded, along
        // with from and confirmPwd, exactly as given.
        APIService.verifyCode(new Observer<FogetVeriftCodeModel>() {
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
            public void onNext(FogetVeriftCodeModel baseModel) {
                Log.e("verifyCode", "onNext: ");
                if (mView != null) {
                    if (baseModel != null) {
                        // A 200 passes the whole data object to verifyCodeSucess, any other code
                        // passes the server msg to verifyCodeError, and a null response calls
                        // showError.
                        if (baseModel.code == BaseModel.CODE_OK) {
                            mView.verifyCodeSucess(baseModel.data);
                        } else {
                            mView.verifyCodeError(baseModel.msg);
                        }
                    } else {
                        mView.showError();
                    }
                }

            }
        }, phone,email, verifycode, zone,  from,confirmPwd);
    }
}
