/*
 * Lets the user set a new gesture pattern by drawing it twice. The GestureLockView listener keeps
 * isFirst and firstPsw between draws. The first draw of at least four characters is stored and the
 * tip asks for a repeat; the second draw must match it. The pattern is then saved through
 * SharedPrefsHelper, and a success dialog closes the screen. The views are injected by
 * ResetGuestureActivity_ViewBinding.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.AlertDialog;

import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

public class ResetGuestureActivity extends BaseNormalActivity {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.iv_my_icon)
    CircleImageView ivMyIcon;
    @BindView(R.id.glv)
    GestureLockView glv;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    /**
     * Set to false only by a valid first draw and never set back, so after a mismatch the user
     * redraws only the confirmation, checked against the same stored pattern.
     */
    private boolean isFirst = true;
    private String firstPsw = "";

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tvNormal.setText(getResources().getString(R.string.repari_guesture));
        // The avatar is loaded from the values stored under icon, nickName and userId, with empty
        // strings as defaults.
        String icon = SharedPrefsHelper.getValue("icon", "");
        String nickName = SharedPrefsHelper.getValue("nickName", "");
        String uid = SharedPrefsHelper.getValue("userId", "");
        GlideUtils.loadAvatar(ivMyIcon, icon, nickName, uid);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        glv.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(String progress) {
            }

            @Override
            public void onComplete(String password) {
                // An empty password from the view is ignored, leaving the tip unchanged.
                if (TextUtils.isEmpty(password))
                    return;
                if (isFirst) {
                    // Four is the minimum length for both draws. A shorter first draw shows the
                    // limit message and stays on the first step.
                    if (password.length() >= 4) {
                        firstPsw = password;
                        tvTip.setText(getResources().getString(R.string.repeat_draw));
                        isFirst = false;
                        tvTip.setTextColor(getResources().getColor(R.color.fragment_personal_id_color));
                    } else {
                        tvTip.setText(getResources().getString(R.string.limt_guesutre_psw));
                        tvTip.setTextColor(getResources().getColor(R.color.red_alert_color));
                    }
                    // The view is cleared after every first-step draw, whether it was accepted or
                    // rejected.
                    glv.clearView();
                } else {
                    if (password.length() < 4) {
                        tvTip.setText(getResources().getString(R.string.limt_guesutre_psw));
                        tvTip.setTextColor(getResources().getColor(R.color.red_alert_color));
                        // A short second draw returns without clearing the view, so the drawn path
                        // stays visible.
                        return;
                    }
                    if (firstPsw.equals(password)) {
                        // Stored under the key guesturepsw as the drawn string, replacing any
                        // earlier value.
                        SharedPrefsHelper.putValue("guesturepsw", password);
                        glv.clearView();
                        createDialog();
                    } else {
                        tvTip.setText(getResources().getString(R.string.twice_draw_diffrent));
                        tvTip.setTextColor(getResources().getColor(R.color.red_alert_color));
                        // Shows the library's error state with an argument of 1000. firstPsw is
                        // kept for the next attempt.
                        glv.showErrorStatus(1000);
                    }
                }

            }
        });
    }

    /**
     * The pattern is already saved before this dialog appears, and its confirm button only closes
     * the screen.
     */
    private void createDialog() {
        final AlertDialog mDialog = new AlertDialog(this);
        mDialog.setContent(getResources().getString(R.string.setting_guesture_success));
        mDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDialog.show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_resetguesture;
    }

    /**
     * Called through the debounced listener that the binding class attaches.
     */
    @OnClick(R.id.iv_normal_back)
    public void onViewClicked() {
        finish();
    }
}
