/*
 * View contract for password recovery. It covers an unregistered user, receiving a user id,
 * verification-code results, phone and email send results, next-button states, and timeout and
 * error signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FogetVeriftCodeModel;

public interface IForfetPassView extends IBaseView {

    void userNotRegist(String msg);
    void receiveUserId(String userId);

    void verifyCodeError(String msg);
    void verifyCodeSucess(FogetVeriftCodeModel.Data data);


    void showErrorPhone(String msg);

    void sendPhoneNumSuccess();
    void sendEmailNumSuccess();


    /**
     * Four separate enable toggles exist for the next button (plain, E, V, EV), each taking a
     * boolean.
     */
    void changeNextBtn(boolean isEnable);
    void changeNextBtnE(boolean isEnable);
    void changeNextBtnV(boolean isEnable);
    void changeNextBtnEV(boolean isEnable);

    void onTimeOut();

    void showError();
}
