/*
 * Produces QR code bitmaps on a worker thread from ThreadUtil's fixed pool and delivers them to
 * IMyCodeView. The public getCode encodes a CodeBean as Base64 JSON. getQrCode instead encodes a
 * link built from the stored invite URL. updateCode asks the server for a new code version and, on
 * success, rebuilds the bitmap through getCode using the version it got back. View callbacks from
 * the bitmap builders run on the pool thread, not on the caller's thread.
 */
package co.jaldalio.chatapp.presenter;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMyCodeView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CodeBean;
import co.jaldalio.chatapp.model.UpdateQrCode;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.qrcode.QRCodeWriters;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import rx.Observer;

public class MyCodePresenter extends BasePresenter<IMyCodeView> {

    public void getCode(final String userId, final int type, final String inviterId, final int version) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                CodeBean codeBean = new CodeBean();
                codeBean.setId(userId);
                codeBean.setType(type);
                codeBean.setVersion(version);
                // The inviter id is put into the payload only for type 1; for any other type it
                // stays unset.
                if (type == 1) {
                    codeBean.setInviterId(inviterId);
                }
                Gson gson = new Gson();
                String content = gson.toJson(codeBean);
                try {
                    // The JSON is encoded as UTF-8 bytes and then Base64 with NO_WRAP, so the QR
                    // payload is one unbroken line with no line breaks.
                    String baseString = new String(Base64.encode(content.getBytes("UTF-8"), Base64.NO_WRAP));
                    int backColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.black_color);
                    int frontColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.translate);
                    QRCodeWriters writer = new QRCodeWriters();
                    // Both sides are 200dp, converted to pixels for the current screen density.
                    // frontColor is passed before backColor, and 1.0F is passed through unchanged.
                    Bitmap bitmap = writer.encode(baseString,
                            DensityUtil.dip2px(MyApplication.getInstance(), 200.0F),
                            DensityUtil.dip2px(MyApplication.getInstance(), 200.0F)
                            , 1.0F, frontColor, backColor);
                    mView.showCode(bitmap, "");
                } catch (Exception e) {
                    if (mView != null) {
                        mView.showError();
                    }
                }
            }
        });
    }

    public void updateCode(final int mType, final String codeId, final String userId) {

        // The server receives mType + 1; for example, mType 0 sends 1.
        APIService.updateCode(new Observer<UpdateQrCode>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    // Every error, not only a timeout, is reported through showTimeOut.
                    mView.showTimeOut();
                }
            }

            @Override
            public void onNext(UpdateQrCode updateQrCode) {
                if (mView != null) {
                    if (updateQrCode != null && updateQrCode.getCode() == BaseModel.CODE_OK) {
                        // The argument order is shifted here: codeId becomes the encoded id,
                        // userId is passed as the inviter id (kept only when mType is 1), and the
                        // server's new version is added to the payload.
                        getCode(codeId, mType, userId, updateQrCode.getData().getVersion());
                    } else {
                        mView.showError();
                    }
                }
            }
        }, mType + 1, codeId);

    }

    /**
     * inviterId is accepted but not used; the call goes to the private two-argument getCode.
     */
    public void getQrCode(final String codeId, final int type, final String inviterId) {
        getCode(codeId, type);
    }

    private void getCode(final String codeId, final int type) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String inviteUrl = SharedPrefsHelper.getValue("inviteUrl", "");

                // Type 1 joins inviteUrl + "/" + codeId and any other type joins inviteUrl + "/+"
                // + codeId. For example, codeId "abc" with type 2 gives inviteUrl followed by
                // "/+abc".
                String invite = type == 1 ? "/" : "/+";
                String content = inviteUrl + invite + codeId;
                try {
                    int backColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.black_color);
                    int frontColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.translate);
                    QRCodeWriters writer = new QRCodeWriters();
                    Bitmap bitmap = writer.encode(content,
                            DensityUtil.dip2px(MyApplication.getInstance(), 200.0F),
                            DensityUtil.dip2px(MyApplication.getInstance(), 200.0F)
                            , 1.0F, frontColor, backColor);
                    if (mView != null) {
                        // The link text is sent along with the bitmap, whereas the Base64 path
                        // passes an empty string.
                        mView.showCode(bitmap, content);
                    }
                } catch (Exception e) {
                    if (mView != null) {
                        mView.showError();
                    }
                }
            }
        });
    }
}
