/*
 * Drives login and verification codes: credential login, SMS codes, email verification, and email
 * codes gated by a captcha. Each method passes an Observer to one APIService call and reports the
 * outcome to the view only while mView is non-null. getCaptchaResponse parses the captcha widget's
 * JSON on a ThreadUtil pool thread and then calls getEmailCode with the extracted fields. Login
 * failures go to showEroor, while every other failure goes to showError.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ILoginView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.LoginBean;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.push.PushManager;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;

import org.json.JSONObject;

import rx.Observer;

public class LoginPresenter extends BasePresenter<ILoginView> {

    /**
     * The push registration id from PushManager is sent along with the credentials and captcha
     * fields, and a fixed constant is passed as the last argument.
     */
    public void getLoginData(String phone,String password,String code,
                             String lotNumber,String captchaOutput){
        Log.e("splash","login passportUrl = "+ APIService.getUrl(1));
        String reqid = PushManager.registrationId();
        APIService.login(new Observer<LoginBean>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only the message is logged; the view gets a generic error with no detail.
                Log.e("splash","e ==" + e.getMessage());
                if (mView != null){
                    mView.showEroor();
                }
            }

            @Override
            public void onNext(LoginBean login) {
                if (mView != null){
                    // Any non-null LoginBean goes to the view; its contents are not checked here.
                    if (login != null){
                        mView.getLoginData(login);
                    }else {
                        mView.showEroor();
                    }
                }
            }
        },phone,password,code,lotNumber,captchaOutput,reqid,"BRINOMEX");
    }

    public void getLoginCode(String phone,String lotNumber,String captchaOutput){
        APIService.sendSms(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logE("LoginPresenter_onError",e.getMessage());
                if (mView != null){
                    mView.showError();
                }
            }

            @Override
            public void onNext(BaseModel code) {
                if (mView != null){
                    if (code != null){
                        // For SMS the reply must be non-null and isCode() must be true; both
                        // failing cases show the same generic error.
                        boolean code1 = code.isCode();
                        if (code1){
                            mView.getLoginCode(code);
                        }else {
                            mView.showError();
                        }
                    }else {
                        mView.showError();
                    }
                }
            }
        },phone,lotNumber,captchaOutput);
    }

    public void sendVerifyToEm(String email,String type){
        // Errors show the generic error. Any non-null result goes to showLog whatever its code.
        APIService.sendVerifyToEmail(new Observer<Result>() {
           @Override
           public void onCompleted() {

           }

           @Override
           public void onError(Throwable e) {
               if (mView != null){
                   mView.showError();
               }
           }

           @Override
           public void onNext(Result result) {
            if (result != null && mView != null){
                mView.showLog(result);
            }
           }
       },email,type);
    }

    public void getEmailCode(String emailAddress, String type, String lotNumber, String captchaOutput,
                             String passToken, long genTime) {
        APIService.sendNewEmail(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null){
                    mView.showError();
                }
            }

            @Override
            public void onNext(BaseModel code) {
                if (mView != null){
                    if (code != null){
                        // Unlike getLoginCode, isCode() is not checked: any non-null reply goes to
                        // the view, which must inspect it itself.
                        mView.getEmialCode(code);
                    }else {
                        mView.showError();
                    }
                }
            }
        },emailAddress,type,lotNumber,captchaOutput,passToken,genTime);
    }

    /**
     * Runs on the fixed pool, so the catch block's showError call happens off the caller's thread.
     */
    public void getCaptchaResponse(final String captchaParams,final String email, final String type) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject object = new JSONObject(captchaParams);
                    // optString and optLong return "" and 0 for missing keys, so an incomplete
                    // captcha object still sends a request. Only JSON that the JSONObject
                    // constructor rejects reaches the catch.
                    String lotNumber = object.optString("lot_number");
                    String captchaOutput = object.optString("captcha_output");
                    String passToken = object.optString("pass_token");
                    long genTime = object.optLong("gen_time");
                    // The email request is started from the pool thread with the parsed fields.
                    getEmailCode(email,type,lotNumber,captchaOutput,passToken,genTime);
                }catch (Exception e){
                    if (mView != null){
                        mView.showError();
                    }
                }
            }
        });
    }

}
