/*
 * Declares callbacks that take a CodeBean with an UpdateQrCode, join-group and web-login results
 * that each pair a BaseModel with the code id string, and argument-free timeout, error and rescan
 * signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CodeBean;
import co.jaldalio.chatapp.model.UpdateQrCode;

public interface IQRCodeScannerView extends IBaseView {

    void showCode(CodeBean  codeBean, UpdateQrCode qrCode);
    void onTimeOut();
    void joinGroup(BaseModel codeBean,String codeId);
    void showError();
    void webLogin(BaseModel baseModel,String codeId);
    void reScanQr();
}
