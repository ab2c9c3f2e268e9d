/*
 * Composes and sends a friend request. initView reads the target id and blacklist flag from the
 * intent, pre-fills the message with a localized prefix plus the stored nickname, and wires up the
 * count label, the tag picker and the send button. Tags return from SetTagActivity through
 * onActivityResult as a comma string, are deduplicated into tags and shown by bindTags. send posts
 * friendId, the trimmed message and tags. The sending flag blocks repeat sends and the back key
 * until fail clears it, and success shows a tip and then closes the screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendRequestHandleResult;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.GlobalTip;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.util.ArrayList;

import rx.Observer;

/**
 * 添加好友申请发送页
 */
public class AddFriendVerifyActivity extends BaseNormalActivity {

    /**
     * Request code that onActivityResult checks to accept only the tag picker's answer.
     */
    private static final int REQUEST_TAG = 1;
    /**
     * Limit used to cut the pre-filled text and as the denominator of the count label; this class
     * applies no cut to typed text.
     */
    private static final int MAX_MSG = 100;

    private String friendId;
    private boolean isInBlackList;
    /**
     * Trimmed, duplicate-free tag names; sent with the request and handed to the picker joined by
     * ASCII commas.
     */
    private final ArrayList<String> tags = new ArrayList<>();
    private EditText etMsg;
    private TextView tvCount;
    private TextView tvTags;
    private TextView tvSend;
    /**
     * Set by send and cleared only by fail; on success it stays set because the screen is about to
     * finish.
     */
    private boolean sending;

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        if (getIntent() != null) {
            friendId = getIntent().getStringExtra("friendId");
            isInBlackList = getIntent().getBooleanExtra("isInBlackList", false);
        }
        ((TextView) findViewById(R.id.tv_normal)).setText(R.string.fr_send_title);
        findViewById(R.id.iv_normal_back).setOnClickListener((View v) -> finish());
        etMsg = findViewById(R.id.et_fr_msg);
        tvCount = findViewById(R.id.tv_fr_msg_count);
        tvTags = findViewById(R.id.tv_fr_tags);
        tvSend = findViewById(R.id.tv_fr_send);
        // Tapping anywhere in the message box focuses the field and puts the cursor at the end.
        findViewById(R.id.ll_fr_msg_box).setOnClickListener((View v) -> {
            etMsg.requestFocus();
            etMsg.setSelection(etMsg.getText().length());
        });
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                bindMsgState();
            }
        });
        String nick = (String) SharedPrefsHelper.getValue("nickName", "");
        String message = getString(R.string.addfriend_verify_tip) + nick;
        // Prefix plus nickname is cut to MAX_MSG characters, so a 60-character prefix with a
        // 50-character nickname keeps only the first 100.
        if (message.length() > MAX_MSG) {
            message = message.substring(0, MAX_MSG);
        }
        etMsg.setText(message);
        etMsg.setSelection(etMsg.getText().length());
        bindMsgState();
        bindTags();
        // Opens the picker in pick-only mode with the current tags; its answer comes back to
        // onActivityResult under REQUEST_TAG.
        tvTags.setOnClickListener((View v) -> startActivityForResult(new Intent(this, SetTagActivity.class)
                .putExtra("pickOnly", true)
                .putExtra("friendId", friendId)
                .putExtra("tag", TextUtils.join(",", tags)), REQUEST_TAG));
        tvSend.setOnClickListener((View v) -> send());
    }

    private void bindMsgState() {
        tvCount.setText(getString(R.string.fr_count, etMsg.getText().length(), MAX_MSG));
        // Send is enabled only when the message has non-whitespace text; send checks this again
        // before posting.
        tvSend.setEnabled(etMsg.getText().toString().trim().length() > 0);
    }

    private void bindTags() {
        if (tags.isEmpty()) {
            tvTags.setText(R.string.fr_add_tag);
            tvTags.setTextColor(getResources().getColor(R.color._2587FF));
        } else {
            // The label joins tags with a full-width comma, while the picker and the parsing below
            // use ASCII commas.
            tvTags.setText(TextUtils.join("，", tags));
            tvTags.setTextColor(getResources().getColor(R.color._070808));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or unrelated results leave the current tags untouched.
        if (requestCode != REQUEST_TAG || resultCode != RESULT_OK || data == null) {
            return;
        }
        // An OK result replaces the list instead of merging it, and a missing or empty extra
        // clears every tag; for example, " a,b,,a " becomes [a, b].
        tags.clear();
        String value = data.getStringExtra("tag");
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split(",")) {
                if (!TextUtils.isEmpty(item.trim()) && !tags.contains(item.trim())) {
                    tags.add(item.trim());
                }
            }
        }
        bindTags();
    }

    private void send() {
        String message = etMsg.getText().toString().trim();
        // Stops double taps while a request is in flight, and stops whitespace-only messages.
        if (sending || TextUtils.isEmpty(message)) {
            return;
        }
        sending = true;
        GlobalTip.loading(this, getString(R.string.fr_sending));
        APIService.sendFriendRequest(new Observer<Result<FriendRequestHandleResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Callbacks can arrive after the screen has closed, so UI work is skipped then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                fail(getString(R.string.sending_erro));
            }

            @Override
            public void onNext(Result<FriendRequestHandleResult> result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (result == null) {
                    fail(getString(R.string.sending_erro));
                    return;
                }
                if (result.getCode() == BaseModel.CODE_OK) {
                    FriendRequestHandleResult data = result.getData();
                    // Status 1 in the response data counts as directly added; null data or any
                    // other status counts as sent and pending.
                    finishSent(data != null && data.status == 1);
                    return;
                }
                // Shows the server message as it is; fail skips the toast when the message is
                // empty.
                fail(result.getMsg());
            }
        }, friendId, message, tags);
    }

    private void fail(String message) {
        // Clears the flag so that send and the back key work again.
        sending = false;
        GlobalTip.hide(this);
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showCenter(getApplicationContext(), message);
        }
    }

    private void finishSent(boolean added) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The tip reads as added when the server returned status 1 or the caller flagged a
        // blacklisted friend, and as sent otherwise; finish runs from the tip's callback.
        GlobalTip.success(this, getString(added || isInBlackList ? R.string.fr_added : R.string.fr_sent), () -> finish());
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while a request is in flight.
        if (!sending) {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_friend_request_send;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
