/*
 * Edits the user's birthday and two visibility flags for it. The current birthday arrives as an
 * intent extra. A date picker limited to 1 January 1900 through now fills the text field, and the
 * complete button submits that date only when it differs from the placeholder and from the
 * incoming value. Each switch change is sent to the server at once. On success it is saved
 * locally, and on failure revertSwitch sets the switch back without firing its listener.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyBirthActivity extends BaseNormalActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.tv_mybirth)
    TextView tvMybirth;
    @BindView(R.id.sw_show_birthday)
    SwitchCompat swShowBirthday;
    @BindView(R.id.sw_showall_birthday)
    SwitchCompat swShowallBirthday;
    /**
     * The picker opens on today's date, not on the existing birthday.
     */
    private Calendar selectedDate;
    private String select;
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Birthday passed in by the caller; empty or null when none was given.
     */
    private String birthday;

    @Override
    protected int getLayout() {
        return R.layout.activity_mybirthday;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            birthday = getIntent().getStringExtra("birthday");
        }
        tvTitle.setText(getResources().getString(R.string.birthday_title));
        if (!TextUtils.isEmpty(birthday)) {
            tvMybirth.setText(birthday);
        }
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        // A default of 1 shows both switches as on when no value is saved.
        int showMyBirthDay = SharedPrefsHelper.getValue("showMyBirthDay", 1);
        int showBirthDayYear = SharedPrefsHelper.getValue("showBirthDayYear", 1);
        swShowBirthday.setChecked(showMyBirthDay == 1 ? true : false);
        swShowallBirthday.setChecked(showBirthDayYear == 1 ? true : false);
    }

    @Override
    protected void initData(Bundle extras) {
        swShowallBirthday.setOnCheckedChangeListener(this);
        swShowBirthday.setOnCheckedChangeListener(this);
        selectedDate = Calendar.getInstance();
        startDate = Calendar.getInstance();
        // The picker range runs from 1 January 1900 to now.
        startDate.set(1900, Calendar.JANUARY, 1);
        // The picker's end date is the current moment, so future dates cannot be chosen.
        endDate = Calendar.getInstance();
    }

    @OnClick({R.id.iv_back, R.id.tv_complete, R.id.tv_mybirth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                String commitString = tvMybirth.getText().toString();
                // Placeholder text means no date was chosen, so nothing happens. An unchanged date
                // closes the screen without a request.
                if (!commitString.equals(getResources().getString(R.string.mybirth_tip))) {
                    if (!TextUtils.isEmpty(birthday)) {
                        if (commitString.equals(birthday)) {
                            finish();
                        } else {
                            sumbitBirthDay(commitString);
                        }
                    } else {
                        sumbitBirthDay(commitString);
                    }
                }
                break;
            case R.id.tv_mybirth:
                // Only year, month and day columns are shown. A pick writes "yyyy-MM-dd" into the
                // text field and is sent only when complete is pressed.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvMybirth.setText(getAllTime(date, true));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setSubmitText(getResources().getString(R.string.normal_ok))
                        .setCancelText(getResources().getString(R.string.cancel))
                        .setGravity(Gravity.CENTER)
                        .setRangDate(startDate, endDate)
                        .setDate(selectedDate)
                        .setLabel("", "", "", "", "", "")
                        .setSubmitColor(getResources().getColor(R.color.color_appeal))
                        .setBgColor(getResources().getColor(R.color.whiteordark_color))
                        .setTitleBgColor(getResources().getColor(R.color.colorPrimary))
                        .setTextColorCenter(getResources().getColor(R.color.fragment_personal_nick_name))
                        .build();
                pvTime.show();
                break;
            default:
                break;
        }
    }

    /**
     * Only a reply whose isCode() is true saves the date, returns it under "birthday" and closes
     * the screen. Otherwise the screen stays open with no message.
     */
    private void sumbitBirthDay(final String commitString) {
        APIService.modifybirth(new rx.Observer<BaseModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.isCode()) {
                    SharedPrefsHelper.putValue("birthday", commitString);
                    ToastUtil.showCenter(getApplicationContext(),
                            getResources().getString(R.string.setting_success));
                    setResult(RESULT_OK, getIntent().putExtra("birthday", commitString));
                    finish();
                }
            }
        }, commitString);

    }


    /**
     * withYear picks the full date or month-day. Locale.CHINA keeps the digit formatting fixed.
     */
    private String getAllTime(Date date, boolean withYear) {
        SimpleDateFormat format = null;
        if (withYear) {
            format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        } else {
            format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        }
        return format.format(date);
    }

    /**
     * The field name passed on is also the local preferences key that initView reads.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_show_birthday:
                int type = isChecked ? 1 : 0;
                modifyAccountSettings(type, "showMyBirthDay");
                break;
            case R.id.sw_showall_birthday:
                int allType = isChecked ? 1 : 0;
                modifyAccountSettings(allType, "showBirthDayYear");
                break;
            default:
        }
    }

    /**
     * The flag goes to the server as the string "1" or "0". It is stored locally only when the
     * server reports success; otherwise the switch is set back.
     */
    private void modifyAccountSettings(int type, final String field) {
        APIService.modifyAccountSettings(new rx.Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                revertSwitch(field, type);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.isCode()) {
                    SharedPrefsHelper.putValue(field, type);
                } else {
                    revertSwitch(field, type);
                }
            }
        }, type + "", field);
    }

    /**
     * Sets the switch to the opposite of the failed value, for example a failed attempt to turn it
     * on (1) turns it off. The listener is detached during the change so restoring the switch does
     * not send another request. Any field other than "showMyBirthDay" maps to the year switch.
     */
    private void revertSwitch(String field, int type) {
        SwitchCompat sw = "showMyBirthDay".equals(field) ? swShowBirthday : swShowallBirthday;
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(type != 1);
        sw.setOnCheckedChangeListener(this);
    }

}
