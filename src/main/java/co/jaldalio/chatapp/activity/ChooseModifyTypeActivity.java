/*
 * Lets the user choose between changing the email address or the phone number. Each choice opens
 * ModifyPassWordActivity with the extra type set to email or mobile and closes this screen; the
 * back arrow just closes it.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.StatusBarUtil;

public class ChooseModifyTypeActivity extends BaseNormalActivity {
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
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_modify_email)
    TextView tvModifyEmail;
    @BindView(R.id.tv_modify_phone_num)
    TextView tvModifyPhoneNum;

    @Override
    protected int getLayout() {
        return R.layout.activity_choosemodifytype;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        // The title is left blank on this screen.
        tvNormal.setText("");
    }


    /**
     * One handler serves all three bound views and chooses the action by the clicked view's id.
     */
    @OnClick({R.id.iv_normal_back, R.id.tv_modify_email, R.id.tv_modify_phone_num})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;

            case R.id.tv_modify_phone_num:
                startActivity(new Intent(view.getContext(), ModifyPassWordActivity.class).putExtra("type","mobile"));
                // Finishing right after starting the next screen removes this chooser from the
                // back stack, so pressing back in ModifyPassWordActivity skips it.
                finish();
                break;
            case R.id.tv_modify_email:
                startActivity(new Intent(view.getContext(), ModifyPassWordActivity.class).putExtra("type","email"));
                finish();
                break;
        }
    }
}
