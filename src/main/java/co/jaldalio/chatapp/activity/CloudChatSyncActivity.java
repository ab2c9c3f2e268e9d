/*
 * Shows a list of day counts for cloud chat sync and lets the user pick one. initView fetches the
 * current config, and applyConfig copies its non-null options and selected days into fields.
 * renderOptions then rebuilds one inflated row per option, with a check on the selected one.
 * Tapping a row sends that day count to the server. The config that comes back is applied the same
 * way, so the checked row always follows the server's answer, not the tap itself.
 */
package co.jaldalio.chatapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CloudSyncConfig;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class CloudChatSyncActivity extends BaseActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView {

    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.ll_options)
    LinearLayout llOptions;
    @BindView(R.id.tv_cloud_sync_unavailable)
    TextView tvUnavailable;

    /**
     * Holds the day values from the last applied config, in server order with nulls dropped; the
     * list is rebuilt on every applyConfig call.
     */
    private final List<Integer> options = new ArrayList<>();
    private int selectedDays;
    /**
     * Stays false until a config has been applied, so before that no row is checked and saveDays
     * does not treat the default 0 in selectedDays as already chosen.
     */
    private boolean hasSelection;
    /**
     * True while a retention request is pending; both callbacks clear it before the isFinishing
     * check, so it resets even while the screen is closing.
     */
    private boolean saving;

    /**
     * Maps 0 to the off text and 1 to the 24-hour text; any other value, including negatives,
     * fills the days format string, so 7 gives that string with 7 in it.
     */
    public static String label(Context context, int days) {
        if (days == 0) {
            return context.getString(R.string.chat_cloud_sync_off);
        }
        if (days == 1) {
            return context.getString(R.string.chat_cloud_sync_24h);
        }
        return context.getString(R.string.chat_cloud_sync_days, days);
    }

    @Override
    protected BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // no extra data
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tvNormal.setText(R.string.chat_cloud_sync);
        // Runs after the views are bound, because applyConfig and renderOptions write to
        // tvUnavailable and llOptions.
        loadConfig();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_cloud_chat_sync;
    }

    @OnClick(R.id.iv_normal_back)
    public void onBack(View view) {
        onBackPressed();
    }

    private void loadConfig() {
        showLoading();
        APIService.getCloudSyncConfig(new Observer<Result<CloudSyncConfig>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Callbacks can arrive after the activity has begun finishing; returning early
                // keeps them off the dialog and views then.
                if (isFinishing()) return;
                dismissLoading();
                ToastUtil.showCenter(CloudChatSyncActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onNext(Result<CloudSyncConfig> result) {
                if (isFinishing()) return;
                dismissLoading();
                // A null result, a non-OK code or missing data all count as failure and leave the
                // current rows untouched.
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    ToastUtil.showCenter(
                            CloudChatSyncActivity.this,
                            messageOf(result)
                    );
                    return;
                }
                applyConfig(result.getData());
            }
        });
    }

    private void applyConfig(CloudSyncConfig config) {
        options.clear();
        if (config.options != null) {
            for (Integer item : config.options) {
                if (item != null) {
                    options.add(item);
                }
            }
        }
        // The server's days value becomes the selection even if it is not among the options; in
        // that case no row shows a check.
        selectedDays = config.days;
        hasSelection = true;
        // The notice only toggles visibility; the options are still rendered and clickable when
        // sync is disabled.
        tvUnavailable.setVisibility(config.enabled ? View.GONE : View.VISIBLE);
        renderOptions();
    }

    private void renderOptions() {
        // Clears the old rows first, so repeated applyConfig calls don't append duplicates.
        llOptions.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < options.size(); i++) {
            // Unboxed into a local that the click lambda captures, so each row saves its own
            // value.
            int days = options.get(i);
            View row = inflater.inflate(R.layout.item_cloud_chat_sync, llOptions, false);
            TextView title = row.findViewById(R.id.tv_title);
            ImageView check = row.findViewById(R.id.iv_check);
            View divider = row.findViewById(R.id.view_divider);

            title.setText(label(this, days));
            check.setImageResource(hasSelection && days == selectedDays
                    ? R.drawable.ic_cloud_sync_checked
                    : R.drawable.ic_cloud_sync_unchecked);
            // Only the last row hides its divider; with options [0, 1, 7], the rows for 0 and 1
            // show one and the row for 7 does not.
            divider.setVisibility(i == options.size() - 1 ? View.GONE : View.VISIBLE);
            row.setOnClickListener(v -> saveDays(days));
            llOptions.addView(row);
        }
    }

    private void saveDays(int days) {
        // Ignores taps while a save is pending and taps on the row already selected; before any
        // config loads, every tap goes through.
        if (saving || (hasSelection && days == selectedDays)) {
            return;
        }
        saving = true;
        showLoading();
        // On success, the config returned by the server replaces the local state instead of
        // assuming the tapped value was stored.
        APIService.setCloudSyncRetention(new Observer<Result<CloudSyncConfig>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                saving = false;
                if (isFinishing()) return;
                dismissLoading();
                ToastUtil.showCenter(CloudChatSyncActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onNext(Result<CloudSyncConfig> result) {
                saving = false;
                if (isFinishing()) return;
                dismissLoading();
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    ToastUtil.showCenter(
                            CloudChatSyncActivity.this,
                            messageOf(result)
                    );
                    return;
                }
                applyConfig(result.getData());
            }
        }, days);
    }

    /**
     * Prefers the server's message, falling back to the generic network error when the result is
     * null or its message is empty.
     */
    private String messageOf(Result<?> result) {
        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            return result.getMsg();
        }
        return getString(R.string.net_error);
    }

}
