/*
 * Turns the result of a QR scan into one of three APIService requests: version lookup, group join
 * or web login. It reports each outcome to an IQRCodeScannerView through an rx Observer. Each
 * observer checks mView before use, sends every transport error to onTimeOut, and sends a null
 * response to showError.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IQRCodeScannerView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CodeBean;
import co.jaldalio.chatapp.model.UpdateQrCode;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class QRCodeScannerPresenter extends BasePresenter<IQRCodeScannerView> {


    /**
     * The request is sent with the code's type plus one and its id. The code is shown only when
     * the response code equals BaseModel.CODE_OK; any other code is shown as an error.
     */
    public void compareVersion(final CodeBean codeBean){
        APIService.getCode(new Observer<UpdateQrCode>() {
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
            public void onNext(UpdateQrCode response) {
                if (mView != null) {
                    if (response != null && response.getCode() == BaseModel.CODE_OK) {
                        mView.showCode(codeBean, response);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, codeBean.getType() + 1, codeBean.getId());
    }

    /**
     * Any non-null response is forwarded with the group id, and its code is not checked here.
     */
    public void joinGroup(final CodeBean codeBean) {
        APIService.scannerjoinGroup(new Observer<BaseModel>() {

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
            public void onNext(BaseModel response) {
                if (mView != null) {
                    if (response != null) {
                        mView.joinGroup(response, codeBean.getId());
                    } else {
                        mView.showError();
                    }
                }
            }
        }, codeBean.getId());
    }

    public void scanWeb(final String uuid) {
        APIService.scanWebQr(new Observer<BaseModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeOut();
                    // A failed web login also asks the view to scan again.
                    mView.reScanQr();
                }
            }

            @Override
            public void onNext(BaseModel response) {
                if (mView != null) {
                    if (response != null) {
                        // The uuid from the scanned code goes back to the view so it can tie the
                        // response to that login attempt.
                        mView.webLogin(response, uuid);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, uuid);
    }
}
