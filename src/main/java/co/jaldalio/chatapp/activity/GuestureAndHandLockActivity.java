/*
 * Lets the user switch the gesture lock on or off and shows the reset-gesture row only while the
 * lock is on. The lock flag "guesture_lock" and the stored pattern "guesturepsw" live in
 * SharedPrefsHelper. onResume reloads the flag each time the screen shows, and onCheckedChanged
 * writes it back. Turning the switch on with no saved pattern opens SetGuestureActivity instead of
 * saving the flag.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;

public class GuestureAndHandLockActivity extends BaseNormalActivity implements CompoundButton.OnCheckedChangeListener{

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
    @BindView(R.id.sw_use_gesture)
    SwitchCompat swUseGesture;
    @BindView(R.id.sw_use_face)
    SwitchCompat swUseFace;
    @BindView(R.id.rl_reset_guesture)
    RelativeLayout rlResetGuesture;

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tvNormal.setText(getResources().getString(R.string.guesturehand));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the gesture switch gets this listener, so the face switch has no handler here.
        swUseGesture.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_guestureandhandlock;
    }
    @OnClick({R.id.iv_normal_back, R.id.rl_reset_guesture})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.rl_reset_guesture:
                startActivity(new Intent(view.getContext(),ResetGuestureActivity.class));
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is re-read on every resume, so the switch matches what SetGuestureActivity
        // saved. Once the listener is set, setChecked fires onCheckedChanged when the state
        // changes. For example, if the user backs out of setup, the flag is still false, and the
        // switch turns off and hides the row.
        boolean guestrueStatus = SharedPrefsHelper.getValue("guesture_lock",false);
        swUseGesture.setChecked(guestrueStatus);
        rlResetGuesture.setVisibility(guestrueStatus ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){//手势开启
            String guesturePwd = SharedPrefsHelper.getValue("guesturepsw","");
            // With no pattern stored, the flag is not written yet; the switch stays on only until
            // onResume reloads the saved flag.
            if (TextUtils.isEmpty(guesturePwd)){//手势未设置
                startActivity(new Intent(this,SetGuestureActivity.class));
            }else{//已设置直接普通开启
                // A pattern already exists, so the lock is turned on at once and the reset row
                // appears.
                rlResetGuesture.setVisibility(View.VISIBLE);
                SharedPrefsHelper.putValue("guesture_lock",isChecked);
            }
        }else{//关闭
            // Turning off clears only the flag and leaves the stored pattern, so turning it back
            // on later skips setup.
            SharedPrefsHelper.putValue("guesture_lock",false);
            rlResetGuesture.setVisibility(View.GONE);
        }
    }
}
