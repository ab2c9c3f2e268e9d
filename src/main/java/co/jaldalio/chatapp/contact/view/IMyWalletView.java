/*
 * Wallet screen callbacks cover wallet list data, wallet and record details, and KYC dialogs and
 * auth submission. They also report verification code sending, an unwatch result, general errors,
 * network errors and timeouts.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.RecordDetail;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletDetail;
import co.jaldalio.chatapp.model.WalletList;

public interface IMyWalletView extends IBaseView {
    void showData(WalletList.DataBean rsp);

    void showDetail(WalletDetail.DataBean rsp);

    void showKYCDialog();

    void sumbitAuth();

    void showRecordDetail(Result<RecordDetail> rsp);

    void showError();

    void showNetError();

    void showKYCRemindDialog();

    void timeOut();

    void sendCode(BaseModel baseModel);

    void onUnwatchSuccess();
}
