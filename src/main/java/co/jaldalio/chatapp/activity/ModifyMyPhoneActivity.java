/*
 * Shows the account's bound phone number and lets the user start changing it. onResume rebuilds
 * the displayed number from shared preferences each time the screen comes back. Tapping modify
 * opens ModifyPhoneActivity for a result and relays that child's code and cellphone to this
 * screen's caller. A local broadcast receiver registered in initView and removed in onDestroy also
 * closes the screen when a matching broadcast reports success.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;

/**
 * 修改绑定手机号界面
 */
public class ModifyMyPhoneActivity extends BaseNormalActivity {

    /**
     * Request code for the ModifyPhoneActivity launch, matched in onActivityResult.
     */
    private static final int MODIFY_PHONE = 10;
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
    @BindView(R.id.tv_myphone)
    TextView tvMyphone;
    @BindView(R.id.tv_modify_phone)
    TextView tvModifyPhone;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_lookup_contact)
    TextView tvLookupContact;
    /**
     * Kept so onDestroy can unregister the same instance; null until initView runs.
     */
    private MyBroadcastReceiver broadcastReceiver;

    @Override
    protected int getLayout() {
        return R.layout.activity_modifymyphone;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(ModifyMyPhoneActivity.this, R.color.bg_personal_color);
        //注册广播
        registBroadcastReceiver();

        tvNormal.setText(getResources().getString(R.string.bind_cellphone));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows "+", the country code, two spaces and the number, e.g. "86" and "1234" give "+86
        // 1234"; with nothing stored it shows "+  ".
        String code = "+" + SharedPrefsHelper.getValue("countryCode", "");
        String cellPhone = SharedPrefsHelper.getValue("cellphone", "");
        tvMyphone.setText(code + "  " + cellPhone);
    }

    //注册广播接收
    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is delivered to the receiver, and it comes only through the app's
        // LocalBroadcastManager.
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @OnClick({R.id.iv_normal_back, R.id.tv_modify_phone, R.id.tv_lookup_contact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.tv_modify_phone:
                startActivityForResult(new Intent(view.getContext(), ModifyPhoneActivity.class), MODIFY_PHONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is relayed, as long as the child returned data; the caller gets success
        // true plus the child's code and cellphone extras.
        if (requestCode == MODIFY_PHONE && data != null) {
            setResult(RESULT_OK, getIntent().putExtra("success", true).putExtra("code", data.getStringExtra("code")).putExtra("cellphone", data.getStringExtra("cellphone")));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering if initView never created the receiver.
        if (broadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    //广播接收
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("co.jaldalio.chatapp.action.tochat")) {
                    // Finishes only when the broadcast carries success set to true; other
                    // broadcasts are ignored.
                    if (intent.getBooleanExtra("success", false)) {
                        finish();
                    }
                }
            }
        }
    }
}
