/*
 * Accepts one friend request and, if needed, saves a custom remark, then closes with the chosen
 * remark and tags as its result. submit sends the acceptance together with the selected tags. On
 * success the request is marked passed in the local store, and applyRemarkAndTags runs the
 * remaining update calls, counting them down before finishAdded shows the success tip and
 * finishes. An expired request closes with RESULT_EXPIRED instead, and any other failure
 * re-enables submitting. Tags are picked in SetTagActivity and come back as one comma-separated
 * string.
 */
package co.jaldalio.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendRequestHandleResult;
import co.jaldalio.chatapp.model.FriendRequestRecord;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.FriendRequestStore;
import co.jaldalio.chatapp.utils.GlobalTip;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observer;

/**
 * 同意好友请求页面。
 * 接口成功后、对非空备注再调接口补齐，全部完成展示"已添加"再关闭。
 */
public class FriendVerifyPassActivity extends BaseNormalActivity {

    /**
     * Serves both as the server code for an expired request and as this activity's result code for
     * that case.
     */
    public static final int RESULT_EXPIRED = 338;
    public static final String RESULT_REMARK = "remark";
    public static final String RESULT_TAGS  = "tags";
    private static final String TAG = "FriendVerifyPass";

    private static final String EXTRA_REQUEST_ID = "requestId";
    private static final String EXTRA_FRIEND_ID  = "friendId";
    private static final String EXTRA_NICK_NAME  = "nickName";

    private static final int REQUEST_TAG = 1;

    private String requestId;
    private String friendId;
    private String nickName;

    private EditText etRemark;
    private TextView tvTags;
    private TextView tvConfirm;

    /**
     * Tags in display order, with no blanks or duplicates; they are sent with the acceptance and
     * returned in the result.
     */
    private final ArrayList<String> tags = new ArrayList<>();
    /**
     * Set while a submission is in flight and blocks both submit and back. Only fail resets it, so
     * after success the screen stays locked until it finishes.
     */
    private boolean submitting;

    /**
     * Builds the launch intent; initView reads these three extras back.
     */
    public static Intent intent(Context context, String requestId, String friendId, String nickName) {
        return new Intent(context, FriendVerifyPassActivity.class)
                .putExtra(EXTRA_REQUEST_ID, requestId)
                .putExtra(EXTRA_FRIEND_ID, friendId)
                .putExtra(EXTRA_NICK_NAME, nickName);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_friend_verify_pass;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        requestId = getIntent().getStringExtra(EXTRA_REQUEST_ID);
        friendId = getIntent().getStringExtra(EXTRA_FRIEND_ID);
        nickName = getIntent().getStringExtra(EXTRA_NICK_NAME);

        ((TextView) findViewById(R.id.tv_normal)).setText(R.string.fr_pass_title);
        findViewById(R.id.iv_normal_back).setOnClickListener(v -> finish());

        etRemark = findViewById(R.id.et_fr_remark);
        tvTags = findViewById(R.id.tv_fr_tags);
        tvConfirm = findViewById(R.id.tv_fr_confirm);

        // 备注默认 = 申请人昵称，光标移到末尾方便直接修改
        if (!TextUtils.isEmpty(nickName)) {
            etRemark.setText(nickName);
            etRemark.setSelection(etRemark.getText().length());
        }

        bindTags();

        tvTags.setOnClickListener(v -> startActivityForResult(
                new Intent(this, SetTagActivity.class)
                        .putExtra("pickOnly", true)
                        .putExtra("friendId", friendId)
                        .putExtra("tag", TextUtils.join(",", tags)),
                REQUEST_TAG));

        tvConfirm.setOnClickListener(v -> submit());
    }

    private void bindTags() {
        // When the list is empty a prompt is shown in one colour. Otherwise the tags are joined
        // with a full-width comma for display, while SetTagActivity receives them joined with an
        // ASCII comma.
        if (tags.isEmpty()) {
            tvTags.setText(R.string.fr_add_tag);
            tvTags.setTextColor(getResources().getColor(R.color._2587FF));
        } else {
            tvTags.setText(TextUtils.join("，", tags));
            tvTags.setTextColor(getResources().getColor(R.color._070808));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAG && resultCode == RESULT_OK && data != null) {
            tags.clear();
            String tagStr = data.getStringExtra("tag");
            if (!TextUtils.isEmpty(tagStr)) {
                // Rebuilds the list from the returned string, trimming entries and dropping blanks
                // and repeats, so "work, family,,work" becomes [work, family]. A cancelled pick or
                // missing data leaves the current tags unchanged.
                for (String s : Arrays.asList(tagStr.split(","))) {
                    if (!TextUtils.isEmpty(s.trim()) && !tags.contains(s.trim())) {
                        tags.add(s.trim());
                    }
                }
            }
            bindTags();
        }
    }

    private void submit() {
        // With no request id nothing is sent and the screen stays editable.
        if (submitting || TextUtils.isEmpty(requestId)) {
            return;
        }
        submitting = true;
        GlobalTip.loading(this, getString(R.string.fr_verifying));
        APIService.respondFriendRequest(new Observer<Result<FriendRequestHandleResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Callbacks that arrive while the screen is closing are ignored.
                if (isFinishing() || isDestroyed()) return;
                // Any transport error is shown as a timeout message, and the form can then be
                // submitted again.
                fail(getString(R.string.request_time_out));
            }

            @Override
            public void onNext(Result<FriendRequestHandleResult> result) {
                if (isFinishing() || isDestroyed()) return;
                if (result == null) {
                    fail(getString(R.string.net_error));
                } else if (result.getCode() == BaseModel.CODE_OK) {
                    // The local record changes only after the server confirms, and before the
                    // remark call runs.
                    FriendRequestStore.updateStatus(requestId, FriendRequestRecord.STATUS_PASSED, null);
                    applyRemarkAndTags();
                } else if (result.getCode() == RESULT_EXPIRED) {
                    GlobalTip.hide(FriendVerifyPassActivity.this);
                    setResult(RESULT_EXPIRED);
                    finish();
                } else {
                    fail(result.getMsg());
                }
            }
        }, requestId, true, null, tags);
    }

    private void fail(String msg) {
        submitting = false;
        GlobalTip.hide(this);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showCenter(getApplicationContext(), msg);
        }
    }

    /**
     * 通过接口成功后，对非空的备注调接口补齐，全部完成后才展示"已添加"。
     */
    private void applyRemarkAndTags() {
        final String remark = etRemark.getText().toString().trim();
        // A remark equal to the nickname counts as unchanged. With nickname "Ann" and remark
        // "Ann", nothing is saved and the result remark is empty; "Ann B" triggers one
        // modifyRemark call.
        final String remarkToSave = TextUtils.equals(remark, nickName) ? "" : remark;
        final List<Runnable> updates = new ArrayList<>();
        // Counts the outstanding update calls; onAllDone decrements it, and the call that brings
        // it to zero finishes the flow.
        final AtomicInteger pending = new AtomicInteger();
        final Runnable onAllDone = () -> {
            if (pending.decrementAndGet() == 0) {
                finishAdded(remarkToSave);
            }
        };
        if (!TextUtils.isEmpty(remarkToSave)) {
            updates.add(() -> APIService.modifyRemark(
                    logging("remark", onAllDone), friendId, remarkToSave, false, ""));
        }
        if (updates.isEmpty()) {
            finishAdded(remarkToSave);
            return;
        }
        // The counter is set before any update runs, so a callback that completes at once cannot
        // reach zero early. With one remark update, pending goes 1, then 0 on its callback, and
        // finishAdded runs once.
        pending.set(updates.size());
        for (Runnable update : updates) {
            update.run();
        }
    }

    /** 补齐接口的回调只记录日志；无论成功失败都回调 onDone，不阻断后续流程 */
    private Observer<Result> logging(String name, Runnable onDone) {
        return new Observer<Result>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged; onDone still runs, so a failed remark never blocks
                // finishing.
                LogUtil.logW(TAG, "set " + name + " failed: " + e.getMessage());
                runOnUiThread(onDone);
            }

            @Override
            public void onNext(Result result) {
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    LogUtil.logW(TAG, "set " + name + " code=" + (result == null ? "null" : result.getCode()));
                }
                // onDone is posted to the UI thread because it leads to finishAdded, which shows
                // UI and sets the activity result.
                runOnUiThread(onDone);
            }
        };
    }

    private void finishAdded(String remark) {
        if (isFinishing() || isDestroyed()) return;
        // The result is set and the activity finishes only when the success tip invokes this
        // callback.
        GlobalTip.success(this, getString(R.string.fr_added), () -> {
            setResult(RESULT_OK, new android.content.Intent()
                    .putExtra(RESULT_REMARK, remark)
                    .putStringArrayListExtra(RESULT_TAGS, tags));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a submission is pending, so the user cannot leave partway through.
        if (submitting) return;
        super.onBackPressed();
    }
}
