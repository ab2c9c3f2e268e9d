/*
 * Shows the personal settings menu: initView colours the status bar and sets the title, and
 * OnClick maps each tapped row to a finish or to the start of one settings screen. Views and the
 * click wiring come from SettingPersonActivity_ViewBinding, and the presenter comes from
 * createPresenter for the BaseActivity base class.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISettingPersonView;
import co.jaldalio.chatapp.presenter.SettingPersonPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;

/**
 * The generic arguments tie this screen to its view interface and presenter type, and the class
 * passes itself as that view.
 */
public class SettingPersonActivity extends BaseActivity<ISettingPersonView, SettingPersonPresenter> implements ISettingPersonView {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rl_safe)
    TextView rlSafe;
    @BindView(R.id.rl_private)
    TextView rlPrivate;
    @BindView(R.id.rl_message_notify)
    TextView rlMessageNotify;
    @BindView(R.id.rl_general_setting)
    TextView rlGeneralSetting;

    @Override
    protected SettingPersonPresenter createPresenter() {
        // A new presenter is returned on each call; BaseActivity decides when to call this.
        return new SettingPersonPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_setting_person;
    }

    @Override
    protected void initView() {
        // Bound fields such as tvNormal are already set here, since the title line below
        // dereferences them.
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tvNormal.setText(getResources().getString(R.string.setting));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * rl_about is wired for clicks even though no field holds it, so the About row still routes
     * through this method.
     */
    @OnClick({R.id.iv_normal_back, R.id.rl_safe, R.id.rl_private, R.id.rl_message_notify, R.id.rl_general_setting, R.id.rl_about})
    public void OnClick(View v) {
        // Each case starts a single settings screen on top of this one, except back, which closes
        // it; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.rl_general_setting:
                startActivity(new Intent(this, GeneralSettingActivity.class));
                break;
            case R.id.rl_message_notify:
                startActivity(new Intent(this, MessageNotifyActivity.class));
                break;
            case R.id.rl_private:
                startActivity(new Intent(this, PrivacyManagerActivity.class));
                break;
            case R.id.rl_safe:
                startActivity(new Intent(this, SecurityAccountActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, ForUsActivity.class));
                break;
        }
    }

}
