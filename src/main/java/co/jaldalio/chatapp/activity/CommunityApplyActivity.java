/*
 * Collects a community introduction and tags for the group whose id arrives in the "groupId"
 * extra, then submits them through APIService.communityApply. Edits to the introduction field and
 * tag changes reported by CommunityApplyTagLayout both call updateSubmitState, which enables the
 * submit button only while a trimmed introduction and at least one tag exist and no request is in
 * flight. Tags enter through addTag, which is reached from the add button or the tag field's
 * done/enter action. The submitting flag is shared state: it is set before the request and cleared
 * in onNext or onError, so only one application can be pending.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CommunityApplyTagLayout;

import java.util.List;

import rx.Observer;

public class CommunityApplyActivity extends BaseNormalActivity {

    private static final int MAX_INTRODUCTION_LENGTH = 500;
    /**
     * Checked against the trimmed tag, so "  abc  " counts as 3 characters, and an 11-character
     * tag is rejected with a toast.
     */
    private static final int MAX_TAG_LENGTH = 10;
    /**
     * Compared before adding, so with 3 tags already present any further valid tag is refused.
     */
    private static final int MAX_TAG_COUNT = 3;

    @BindView(R.id.et_community_introduction)
    EditText etIntroduction;

    @BindView(R.id.tv_introduction_count)
    TextView tvIntroductionCount;

    @BindView(R.id.community_apply_tag_layout)
    CommunityApplyTagLayout tagLayout;

    @BindView(R.id.et_community_tag)
    EditText etTag;

    @BindView(R.id.tv_community_apply_submit)
    TextView tvSubmit;

    /**
     * Read once in initData; an empty value closes the screen, and submitApplication checks it
     * again before sending.
     */
    private String groupId;
    /**
     * True from the moment a request is sent until its response or error arrives; it disables the
     * button and makes repeated submit calls return early.
     */
    private boolean submitting;

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        // The watcher only fires on edits, so the counter is seeded with 0 here.
        tvIntroductionCount.setText(getString(R.string.community_introduction_count, 0));
        etIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no-op
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length including spaces, while the enable check trims,
                // so "   " shows 3 but leaves submit disabled.
                tvIntroductionCount.setText(getString(R.string.community_introduction_count,
                    s == null ? 0 : s.length()));
                updateSubmitState();
            }
        });
        tagLayout.setOnTagsChangedListener(new CommunityApplyTagLayout.OnTagsChangedListener() {
            @Override
            public void onTagsChanged(List<String> tags) {
                updateSubmitState();
            }
        });
        etTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down event is accepted, so one hardware Enter press adds a tag once
                // and the matching key-up falls through as unhandled.
                boolean enterKey = event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_DONE || enterKey) {
                    addTag();
                    // Returning true consumes the action, so the editor does not also run its
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        // Sets the initial state, which is disabled because the introduction is empty and there
        // are no tags yet.
        updateSubmitState();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra("groupId");
        }
        // Without a group id the application cannot be addressed, so the user gets a generic error
        // and the screen closes.
        if (TextUtils.isEmpty(groupId)) {
            ToastUtil.showCenter(this, getString(R.string.net_error));
            finish();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_community_apply_submit, R.id.tv_community_tag_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_community_tag_add:
                addTag();
                break;
            case R.id.tv_community_apply_submit:
                submitApplication();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: empty input is ignored silently, then length, count and
     * duplicates each show their own toast. The field is cleared only after a successful add, so a
     * rejected tag stays in place to be edited.
     */
    private void addTag() {
        String tag = etTag.getText() == null ? "" : etTag.getText().toString().trim();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (tag.length() > MAX_TAG_LENGTH) {
            ToastUtil.showCenter(this, getString(R.string.community_tag_length_limit));
            return;
        }
        if (tagLayout.getTags().size() >= MAX_TAG_COUNT) {
            ToastUtil.showCenter(this, getString(R.string.community_tag_count_limit));
            return;
        }
        if (tagLayout.containsTag(tag)) {
            ToastUtil.showCenter(this, getString(R.string.community_tag_duplicate));
            return;
        }
        tagLayout.addTag(tag);
        etTag.setText("");
    }

    private void updateSubmitState() {
        String introduction = etIntroduction.getText() == null
            ? ""
            : etIntroduction.getText().toString().trim();
        boolean canSubmit = !submitting
            && !TextUtils.isEmpty(introduction)
            && !tagLayout.getTags().isEmpty();
        tvSubmit.setEnabled(canSubmit);
    }

    private void submitApplication() {
        // Guards against a second request while one is pending, and against a missing group id.
        if (submitting || TextUtils.isEmpty(groupId)) {
            return;
        }
        String introduction = etIntroduction.getText() == null
            ? ""
            : etIntroduction.getText().toString().trim();
        List<String> tags = tagLayout.getTags();
        // These checks mirror the rules in updateSubmitState but show a specific message when a
        // rule fails.
        if (TextUtils.isEmpty(introduction)) {
            ToastUtil.showCenter(this, getString(R.string.community_introduction_required));
            return;
        }
        if (tags.isEmpty()) {
            ToastUtil.showCenter(this, getString(R.string.community_tags_required));
            return;
        }

        // The flag is set before updateSubmitState so that call disables the button for the whole
        // request.
        submitting = true;
        updateSubmitState();
        SoftInputUtils.hideSoftInput(this);
        showLoading();
        APIService.communityApply(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
                // no-op
            }

            @Override
            public void onError(Throwable e) {
                // Once the activity is closing, its views and loading dialog are no longer worth
                // touching, so the callback does nothing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // Clearing the flag lets the user retry after a failure.
                submitting = false;
                updateSubmitState();
                ToastUtil.showCenter(CommunityApplyActivity.this, getString(R.string.request_time_out));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                submitting = false;
                updateSubmitState();
                // On success the server message is preferred over the default text, and RESULT_OK
                // tells the caller the application went through.
                if (baseModel != null && baseModel.isCode()) {
                    String msg = TextUtils.isEmpty(baseModel.msg)
                        ? getString(R.string.community_apply_success)
                        : baseModel.msg;
                    ToastUtil.showCenter(CommunityApplyActivity.this, msg);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On failure the screen stays open with its inputs intact; an empty or missing
                    // server message falls back to the generic network error.
                    String msg = baseModel != null && !TextUtils.isEmpty(baseModel.msg)
                        ? baseModel.msg
                        : getString(R.string.net_error);
                    ToastUtil.showCenter(CommunityApplyActivity.this, msg);
                }
            }
        }, groupId, introduction, tags);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_community_apply;
    }
}
