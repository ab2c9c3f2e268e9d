/*
 * Sends the captcha-checked request for an email verification code, then submits the code to bind
 * the email. The first step parses a captcha JSON result into separate fields for
 * APIService.sendNewEmail. The second passes its arguments to APIService.bindEmail. Both steps
 * report a model, a null model as showNetError, or any error as onTimeOut, to the attached
 * IEditEmailView.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IEditEmailView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import org.json.JSONObject;

import rx.Observer;

public class BindNewEmailPresenter extends BasePresenter<IEditEmailView>{

    public void sendEmailCode(String email,String oldEmail,String captchaOutPut){

        // A captchaOutPut that is not a valid JSON object throws here and is caught below. In that
        // case no request is sent and the view is not called.
        try {
            JSONObject json = new JSONObject(captchaOutPut);
            // optString returns an empty string when the key is absent, so a partial captcha
            // result is still sent, just with empty fields.
            String lotNumber = json.optString("lot_number");
            String captchaOutput = json.optString("captcha_output");
            String passToken = json.optString("pass_token");
            // optLong gives 0 when gen_time is missing or not a number.
            long genTime = json.optLong("gen_time");

            APIService.sendNewEmail(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if(mView!=null){
                        mView.onTimeOut();
                    }
                }

                @Override
                public void onNext(BaseModel data) {
                    if(mView!=null){
                        if(data!=null){
                            mView.sendEmailCode(data);
                        }else{
                            mView.showNetError();
                        }

                    }
                }
            },email, TextUtils.isEmpty(oldEmail)?"resetLoginEmail":"bindEmail",
                    lotNumber,captchaOutput,passToken,genTime
            );
        }catch (Exception e){

        }

    }

    /**
     * Passes email, token, code, opType and password unchanged to APIService.bindEmail; the view
     * gets sumbitEmail for a model and showNetError for a null one.
     */
    public void sumbitEmail(String email, String token, String emailCode,int opType,String passwordStr){
        String address = SharedPrefsHelper.getValue("emailAddress", "");
        APIService.bindEmail(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(mView!=null){
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BaseModel data) {
                if(mView!=null){
                    if(data!=null){
                        mView.sumbitEmail(data);
                    }else{
                        mView.showNetError();
                    }

                }
            }
        }, email, token, emailCode,opType,passwordStr);
    }
}
