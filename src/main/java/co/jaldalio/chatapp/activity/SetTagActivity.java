/*
 * Edits a set of tag strings for a friend, or only picks tags when started with EXTRA_PICK_ONLY
 * set. Tags passed in the "tag" extra as a comma-separated string start out selected, and tags
 * arriving through showAlltag are added unselected. myTags fixes the display order while selected
 * holds the chosen tags. Each change sets isChange and rebuilds the TagFlowLayout through
 * renderTags. Saving either returns the joined result directly in pick-only mode, or sends it to
 * the presenter with friendId, whose setSuccess callback then returns it.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISetTagView;
import co.jaldalio.chatapp.model.AllTag;
import co.jaldalio.chatapp.presenter.SetTagPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.BottomCommonDialog;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SetTagActivity extends BaseActivity<ISetTagView, SetTagPresenter> implements ISetTagView {
    /**
     * Boolean intent extra. When it is true, saving never calls the presenter, and saving with no
     * changes just closes the screen.
     */
    public static final String EXTRA_PICK_ONLY = "pickOnly";

    private String friendId;
    private boolean pickOnly;
    /**
     * All tags shown, in the order first seen. contains checks keep duplicates out.
     */
    private final List<String> myTags = new ArrayList<>();
    /**
     * The chosen tags. Being a set, toggling never adds duplicates, and resultTags takes the
     * output order from myTags instead of from this set.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private EditText etLabel;
    private TextView tvMyTags;
    private TagFlowLayout flowLayout;
    private BottomCommonDialog bottomCommonDialog;
    /**
     * Set by typing, adding or toggling, and never cleared. It decides whether saving does
     * anything and whether back asks before leaving.
     */
    private boolean isChange;

    @Override
    protected SetTagPresenter createPresenter() {
        return new SetTagPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_settag;
    }

    @Override
    protected void initView() {
        String initial = null;
        // Without an intent, initial, friendId and pickOnly keep their default values.
        if (getIntent() != null) {
            initial = getIntent().getStringExtra("tag");
            friendId = getIntent().getStringExtra("friendId");
            pickOnly = getIntent().getBooleanExtra(EXTRA_PICK_ONLY, false);
        }
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        ((TextView) findViewById(R.id.tv_normal)).setText(R.string.settag);
        TextView rightText = findViewById(R.id.btn_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.save);
        rightText.setOnClickListener(v -> onSave());
        findViewById(R.id.iv_normal_back).setOnClickListener(v -> onBackPressed());

        etLabel = findViewById(R.id.et_label);
        tvMyTags = findViewById(R.id.tv_my_tags);
        flowLayout = findViewById(R.id.flowlayout);
        findViewById(R.id.iv_label_clear).setOnClickListener(v -> etLabel.setText(""));

        if (!TextUtils.isEmpty(initial)) {
            // For example, " a, b,,a" yields tags a and b, each selected and listed once, and the
            // empty token is skipped.
            for (String token : initial.split(",")) {
                String tag = token.trim();
                if (!tag.isEmpty()) {
                    selected.add(tag);
                    if (!myTags.contains(tag)) {
                        myTags.add(tag);
                    }
                }
            }
        }

        etLabel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows 14sp normal text, while any input shows 16sp fake-bold
                // text. Any non-empty text counts as a change even if it is never added.
                boolean empty = s.length() == 0;
                etLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, empty ? 14 : 16);
                etLabel.getPaint().setFakeBoldText(!empty);
                if (!empty) {
                    isChange = true;
                }
            }
        });
        etLabel.setOnEditorActionListener((v, actionId, event) -> {
            // The Done action or an Enter key-down adds the typed tag. Other actions return false
            // and are left to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                addInputTag();
                return true;
            }
            return false;
        });
        etLabel.requestFocus();
        renderTags();
    }

    @Override
    protected void initData(Bundle icicle) {
        mPresenter.getAllTag();
    }

    private void addInputTag() {
        // Blank input is ignored. A tag that is already listed is only selected, not listed a
        // second time.
        String tag = etLabel.getText().toString().trim();
        if (tag.isEmpty()) {
            return;
        }
        if (!myTags.contains(tag)) {
            myTags.add(tag);
        }
        selected.add(tag);
        isChange = true;
        etLabel.setText("");
        renderTags();
    }

    /**
     * The adapter is rebuilt on each call so chip colours follow selected. The label and the
     * layout are hidden while myTags is empty.
     */
    private void renderTags() {
        boolean hasTags = !myTags.isEmpty();
        tvMyTags.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        flowLayout.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        flowLayout.setAdapter(new TagAdapter<String>(myTags) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                return chipView(tag, selected.contains(tag));
            }
        });
        flowLayout.setOnTagClickListener((view, position, parent) -> {
            String tag = myTags.get(position);
            // remove returns false when the tag was not selected, so each click toggles the tag.
            if (!selected.remove(tag)) {
                selected.add(tag);
            }
            isChange = true;
            renderTags();
            return true;
        });
    }

    /**
     * Builds a 32dp-high chip with 5dp margins. The on flag picks the selected background and text
     * colour.
     */
    private View chipView(String text, boolean on) {
        TextView chip = new TextView(this);
        int margin = dp(5);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(32));
        params.setMargins(margin, margin, margin, margin);
        chip.setLayoutParams(params);
        chip.setGravity(Gravity.CENTER);
        chip.setPadding(dp(10), 0, dp(10), 0);
        chip.setSingleLine(true);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        chip.setText(text);
        chip.setBackgroundResource(on ? R.drawable.bg_settag_chip_on : R.drawable.bg_settag_chip_off);
        chip.setTextColor(getResources().getColor(on ? R.color._2587FF : R.color._8E8E92));
        return chip;
    }

    private int dp(int value) {
        // For example, a density of 2.0 gives dp(5) = 10 px, and a density of 0.75 gives
        // round(3.75) = 4.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the selected tags in myTags order, plus any non-blank text still in the field that
     * is not already included, so input that was never confirmed is saved too.
     */
    private List<String> resultTags() {
        List<String> tags = new ArrayList<>();
        for (String tag : myTags) {
            if (selected.contains(tag)) {
                tags.add(tag);
            }
        }
        String pending = etLabel.getText().toString().trim();
        if (!pending.isEmpty() && !tags.contains(pending)) {
            tags.add(pending);
        }
        return tags;
    }

    private void onSave() {
        // Nothing is saved without a change. When pickOnly is false, an unchanged save leaves the
        // screen open.
        if (isChange) {
            saveTags(resultTags());
        } else if (pickOnly) {
            finish();
        }
    }

    @Override
    public void showAlltag(List<AllTag> list) {
        // The merge and render run on the UI thread. A null list still rerenders, null or blank
        // tags are skipped, and tags already listed keep their place.
        runOnUiThread(() -> {
            if (list != null) {
                for (AllTag item : list) {
                    String tag = item.getTag() == null ? "" : item.getTag().trim();
                    if (!tag.isEmpty() && !myTags.contains(tag)) {
                        myTags.add(tag);
                    }
                }
            }
            renderTags();
        });
    }

    @Override
    public void setFail() {
        // Only a toast is shown, and the screen stays open with its edits.
        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.setting_fail));
    }

    @Override
    public void setSuccess(List<String> tags) {
        runOnUiThread(() -> {
            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.setting_success));
            finishWithTags(tags);
        });
    }

    private void saveTags(List<String> tags) {
        if (pickOnly) {
            finishWithTags(tags);
        } else {
            mPresenter.setTag(friendId, tags);
        }
    }

    private void finishWithTags(List<String> tags) {
        // Tags are joined with commas, so [a, b] becomes "a,b", and an empty list gives an empty
        // string. The result goes back on the launching intent under "tag" with RESULT_OK.
        String res = tags.isEmpty() ? "" : TextUtils.join(",", tags);
        Intent intent = getIntent();
        intent.putExtra("tag", res);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // An unchanged screen closes at once. Otherwise a dialog offers to save through the same
        // path as the save button, or to leave without saving.
        if (!isChange) {
            super.onBackPressed();
            return;
        }
        bottomCommonDialog = new BottomCommonDialog(this)
            .setDetial(getResources().getString(R.string.back_set_tag_tip))
            .setEnsureOnClick(v -> {
                bottomCommonDialog.dismiss();
                saveTags(resultTags());
            }, getResources().getString(R.string.save))
            .setFootOnClick(v -> {
                bottomCommonDialog.dismiss();
                finish();
            }, getResources().getString(R.string.not_save));
        bottomCommonDialog.show();
    }

}
