/*
 * Builds a QR code bitmap for a wallet address on a pool thread and hands it to the view, or
 * reports an error.
 */
package co.jaldalio.chatapp.presenter;

import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletReceiveView;
import co.jaldalio.chatapp.qrcode.QRCodeWriters;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;

public class WalletReceivePresenter extends BasePresenter<IWalletReceiveView> {

    public void getQRCode(String walletAddress) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int mColorQRCodeDark = ContextCompat.getColor(MyApplication.getInstance(), R.color.black_color);
                    int mColorQRCodeWhite = ContextCompat.getColor(MyApplication.getInstance(), R.color.them_bg_white);
                    QRCodeWriters mQRCodeWriter = new QRCodeWriters();
                    // Encodes a 300 dp square, converted to pixels for the device, with dark
                    // modules in the black color on the themed white background.
                    Bitmap qrCode = mQRCodeWriter.encode(walletAddress, DensityUtil.dip2px(MyApplication.getInstance(), 300.0f), DensityUtil.dip2px(MyApplication.getInstance(), 300.0f), 1.0f, mColorQRCodeWhite, mColorQRCodeDark);
                    if (mView != null) {
                        mView.showCode(qrCode);
                    }
                } catch (Exception ignored) {
                    if (mView != null) {
                        mView.showError();
                    }
                }
            }
        });
    }
}
