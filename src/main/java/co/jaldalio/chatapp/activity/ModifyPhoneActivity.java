/*
 * Lets the user either change the current phone number or bind a new one, and the "type" intent
 * extra chooses which: empty or absent means change, any other value means bind. initView sets the
 * title, tip and country-code prefix from that mode and from stored preferences. Tapping the code
 * label opens CountryAreaActivity, and the next-step button checks the input and calls
 * verifyPhone. A successful server check opens BindNewPhoneActivity; when that returns RESULT_OK,
 * this screen finishes with its own OK result carrying the code, area and new number.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.VerifyPhone;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import rx.Observer;

public class ModifyPhoneActivity extends BaseNormalActivity {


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
    @BindView(R.id.tv_country_are)
    TextView tvCountryAre;
    @BindView(R.id.rl_country)
    RelativeLayout rlCountry;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
    /**
     * etNewPhone reads the new number from the view with id et_verify_code.
     */
    @BindView(R.id.et_verify_code)
    EditText etNewPhone;
    @BindView(R.id.tv_myphone)
    TextView tvMyphone;
    @BindView(R.id.tv_modify_phone_tips)
    TextView tvTips;

    /**
     * Request codes that onActivityResult uses to tell the country picker's reply apart from the
     * bind screen's reply.
     */
    private static final int SELECTOR_COUNTRY_CODE = 111;
    private static final int BIND_NEWPHONE = 112;
    /**
     * Null or empty selects change mode; any text selects bind mode and is passed unchanged to
     * BindNewPhoneActivity.
     */
    private String type;
    private String countryCode;
    private String area;

    @Override
    protected int getLayout() {
        return R.layout.activity_modifyphone;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
        }
        tvNormal.setText(TextUtils.isEmpty(type) ? getResources().getString(R.string.modify_phone) : getResources().getString(R.string.bind_cellphone));
        countryCode = SharedPrefsHelper.getValue("countryCode", "");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(getResources().getString(R.string.next_step));
        // In bind mode the label holds only "+", so the next-step check rejects it until a country
        // is picked. In change mode it starts as "+" followed by the stored code.
        if (!TextUtils.isEmpty(type)) {
            //绑定手机
            tvMyphone.setVisibility(View.GONE);
            tvCountryCode.setText("+");
        } else {
            //修改手机
            tvMyphone.setText(getResources().getString(R.string.currention_cellphone) + SharedPrefsHelper.getValue("cellphone", ""));
            tvCountryCode.setText("+" + countryCode);
        }
        // With no stored email address the change-phone tip is shown; otherwise the bind-phone tip
        // is shown.
        String emailAddress=SharedPrefsHelper.getValue("emailAddress", "");
        tvTips.setText(TextUtils.isEmpty(emailAddress)?getResources().getString(R.string.modify_phone_tip):getResources().getString(R.string.bind_phone_tip));
    }

    @OnClick({R.id.iv_normal_back, R.id.tv_country_code, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.tv_country_code:
                startActivityForResult(new Intent(view.getContext(), CountryAreaActivity.class), SELECTOR_COUNTRY_CODE);
                break;
            case R.id.btn_right:
                String newPhone = etNewPhone.getText().toString();
                String countryCodeText = tvCountryCode.getText().toString();
                // The label always starts with "+", so a length of one means no code was chosen.
                // For "+44" the substring below yields "44".
                if (countryCodeText.length() <= 1) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.chose_country_code));
                    return;
                }
                String code = countryCodeText.substring(1, countryCodeText.length());
                // Only emptiness is checked here; the format of the number is left to the server.
                if (!TextUtils.isEmpty(newPhone)) {
                    verifyPhone(code, newPhone, type);
                } else {
                    ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.empty_cellPhone_input));
                }
                break;
        }
    }

    private void verifyPhone(final String code, final String newPhone, final String type) {
        Observer<VerifyPhone> observer = new Observer<VerifyPhone>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(VerifyPhone verifyPhone) {
                // A null response does nothing. CODE_OK passes the server's security key, the
                // mode, the number and the bare code to the bind screen; any other code shows the
                // server's message.
                if (verifyPhone != null) {
                    if (verifyPhone.getCode() == BaseModel.CODE_OK) {
                        String securityKey = verifyPhone.getData().getSecurityKey();
                        startActivityForResult(new Intent(ModifyPhoneActivity.this, BindNewPhoneActivity.class).putExtra("type", type)
                                .putExtra("securityKey", securityKey)
                                .putExtra("cellphone", newPhone).putExtra("code", code), BIND_NEWPHONE);
                    } else {
                        ToastUtil.showCenter(getApplicationContext(), verifyPhone.getMsg());
                    }
                }
            }
        };
        // The last argument tells the server the purpose: 2 when changing the number, 1 when
        // binding one.
        APIService.verifyPhone(observer, code, newPhone, TextUtils.isEmpty(type) ? 2 : 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves this one unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECTOR_COUNTRY_CODE:
                    // This local variable shadows the field, so only the label changes and the
                    // countryCode field keeps the stored value.
                    String countryCode=data.getStringExtra("num");
                    tvCountryCode.setText("+" + countryCode);
                    break;
                case BIND_NEWPHONE:
                    // The code returned here is the label text with its "+", such as "+44", unlike
                    // the bare code sent to the server. The cellphone value comes from the bind
                    // screen's reply.
                    CharSequence code=tvCountryCode.getText();
                    CharSequence area=tvCountryAre.getText();
                    setResult(RESULT_OK, getIntent().putExtra("success", true)
                            .putExtra("code",code)
                            .putExtra("area", area)
                            .putExtra("cellphone", data.getStringExtra("cellphone")));
                    finish();
                    break;
            }
        }
    }
}
