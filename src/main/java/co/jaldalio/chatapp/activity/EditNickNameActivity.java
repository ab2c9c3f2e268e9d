/*
 * Edits either the nickname or the ID, depending on whether a non-empty "UmiId" extra was passed
 * in. initView picks the mode and the character limit. It also wires the delete icon and the focus
 * and text listeners that keep the counter in tvLength and the over-limit warning in tvLimtInput
 * up to date. Tapping complete goes through onViewClicked, which validates the trimmed text and
 * calls modifyNickName or modifyID. On a success reply, their observers save the value to shared
 * prefs, return it as the activity result and finish. The ID can be changed only once, because the
 * "umiIdIsModified" pref written on success blocks later attempts.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import rx.Observer;

/**
 * 类描述 :修改昵称、UmiId
 */
public class EditNickNameActivity extends BaseNormalActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.ed_account_input)
    EditText edAccountInput;
    @BindView(R.id.tv_length)
    TextView tvLength;
    @BindView(R.id.tv_limt_input)
    TextView tvLimtInput;
    @BindView(R.id.tv_id_input_tip)
    TextView tvIdInputTip;
    @BindView(R.id.ed_account_id_input)
    EditText edAccountIdInput;

    /**
     * Character limit used by the counter and the watchers: 12 in nickname mode, 15 in ID mode. It
     * is set in initView before any listener reads it.
     */
    private int length;
    private String nickName;
    /**
     * A non-empty value selects ID mode. The delete and complete handlers test this field again,
     * so they follow the same mode that initView chose.
     */
    private String umiId;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * Read once at start-up from prefs, defaulting to 0. A value of 1 means the ID was already
     * changed and complete only shows a message.
     */
    private int isEditedId;


    @Override
    protected int getLayout() {
        return R.layout.activity_editnickname;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(EditNickNameActivity.this, R.color._F6FAF9);
        if (getIntent() != null) {
            nickName = getIntent().getStringExtra("nickName");
            umiId = getIntent().getStringExtra("UmiId");
        }
        // This is not re-read while the screen is open; modifyID writes the pref and then finishes
        // the screen.
        isEditedId = SharedPrefsHelper.getValue("umiIdIsModified", 0);
        // An empty or missing ID means nickname mode. The nickname field is prefilled, so its
        // counter starts at the prefilled length, e.g. "Tom" gives "3/12".
        if (TextUtils.isEmpty(umiId)) {
            // The watcher is attached further down, so the counter is set here from the prefilled
            // text.
            edAccountInput.setText(nickName);
            length = 12;
            tvLength.setText(edAccountInput.getText().length() + "/" + length);
        }else{
            tvTitle.setText(getResources().getString(R.string.modify_umiId_title));
            edAccountInput.setVisibility(View.GONE);
            edAccountIdInput.setVisibility(View.VISIBLE);
            tvIdInputTip.setVisibility(View.VISIBLE);
            length = 15;
            tvLength.setText("0/" + length);
            edAccountIdInput.setHint(getResources().getString(R.string.mpdify_umiId_input_tip));
        }
        // Clears whichever field is active, picked by the same umiId test as initView, and hides
        // the icon.
        ivDelete.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(umiId)) {
                edAccountIdInput.setText("");
            } else {
                edAccountInput.setText("");
            }
            ivDelete.setVisibility(View.GONE);
        });


        // The delete icon appears only while the field has focus and is non-empty. Gaining focus
        // also refreshes the counter, and losing focus hides the icon.
        edAccountInput.setOnFocusChangeListener((view, b) -> {
            if (b) {
                if (edAccountInput.getText().toString().length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                    tvLength.setText(edAccountInput.getText().toString().length() + "/" + length);
                }
            } else {

                ivDelete.setVisibility(View.GONE);
            }
        });
        edAccountIdInput.setOnFocusChangeListener((view, b) -> {
            if (b) {
                if (edAccountIdInput.getText().toString().length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                    tvLength.setText(edAccountIdInput.getText().toString().length() + "/" + length);
                }
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        });

        // The text is not cut off here. Going past the limit only shows the warning, and the
        // counter keeps its last in-range value.
        edAccountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    // Example with limit 12: typing a 13th character shows tvLimtInput and leaves
                    // the counter at "12/12" until text is removed.
                    if (editable.toString().length() > length) {
                        tvLimtInput.setVisibility(View.VISIBLE);
                    } else {
                        tvLength.setText(editable.toString().length() + "/" + length);
                        tvLimtInput.setVisibility(View.GONE);
                    }
                }
                // Empty text is handled separately because the block above skips empty input. It
                // resets the counter to "0/12" and hides the warning.
                if (editable.toString().length() == 0) {
                    tvLength.setText("0/" + length);
                    tvLimtInput.setVisibility(View.GONE);
                }


            }
        });

        // Same counter and warning logic as the nickname watcher, applied to the ID field with
        // limit 15.
        edAccountIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int count, int i2) {
                // count is the number of characters about to be replaced, not the length.
                // afterTextChanged overwrites this with the real count.
                tvLength.setText(count + "/" + length);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    if (editable.toString().length() > length) {
                        tvLimtInput.setVisibility(View.VISIBLE);
                    } else {
                        tvLength.setText(editable.toString().length() + "/" + length);
                        tvLimtInput.setVisibility(View.GONE);
                    }
                }
                if (editable.toString().length() == 0) {
                    tvLength.setText("0/" + length);
                    tvLimtInput.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @OnClick({R.id.iv_back, R.id.tv_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_complete:
                // Read from the ID field in both modes, but used only in the ID branch.
                String s = edAccountIdInput.getText().toString().trim();
                if (!TextUtils.isEmpty(umiId)) {
                    // The once-only check runs before the content checks, so a second attempt
                    // shows the already-modified message whatever was typed.
                    if (isEditedId == 1){
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.modified_umiId));
                        return;
                    }

                    if (TextUtils.isEmpty(s)){
                        ToastUtil.showCenter(this, getString(R.string.id_not_empty));
                        return;
                    }
                    // The trimmed ID must be at least 2 characters; for example, "a " trims to "a"
                    // and is rejected.
                    if (s.length()<2){
                        ToastUtil.showCenter(this, getString(R.string.id_length_limit));
                        return;
                    }
                    modifyID(s);
                } else {
                    //修改昵称
                    if (TextUtils.isEmpty(edAccountInput.getText().toString().trim())){
                        ToastUtil.showCenter(this, getString(R.string.nick_name_not_empty));
                        return;
                    }

                    // Like the empty check, this length is trimmed, so " a" counts as length 1 and
                    // is rejected.
                    if (edAccountInput.getText().toString().trim().length()<2){
                        ToastUtil.showCenter(this, getString(R.string.nick_name_length_limit));
                        return;
                    }
                    // The loading shown here is dismissed by the nickname observer's onNext or by
                    // showError.
                    showLoading();
                    modifyNickName(edAccountInput.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Shared error path for both requests. The guard skips UI work when a reply arrives after the
     * screen is finishing or destroyed.
     */
    private void showError(){
        if (isFinishing() || isDestroyed())return;
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    //修改昵称
    private void modifyNickName(final String nickName) {
        // The trimmed nickname is sent. The observer reacts only in onNext and onError;
        // onCompleted does nothing.
        APIService.modifyNickName(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError();

            }

            @Override
            public void onNext(BaseModel baseModel) {
                // A reply other than 200 dismisses the loading, shows the server's message and the
                // screen stays open.
                if (isFinishing() || isDestroyed())return;
                dismissLoading();
                // A null reply changes nothing beyond the dismissed loading, and the screen stays
                // open.
                if (null != baseModel) {
                    if (baseModel.code == BaseModel.CODE_OK) {
                        ToastUtil.showCenter(EditNickNameActivity.this, getString(R.string.edit_complete));
                        //更新sp保存的昵称
                        SharedPrefsHelper.putValue("nickName", nickName);
                        // The soft keyboard is hidden through the ID field's window token, which
                        // works in both modes.
                        SoftInputUtils.hideSoftInput(EditNickNameActivity.this, edAccountIdInput);
                        // The caller reads the new value from the "nickName" extra.
                        Intent intent = new Intent();
                        intent.putExtra("nickName", nickName);
                        setResult(RESULT_OK, intent);
                        // Local broadcast of the refresh action, so that in-app receivers can
                        // reload the friend list. Only the nickname path sends it.
                        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                                .sendBroadcast(new Intent("co.jaldalio.chatapp_action_refresh_friend_list"));
                        finish();
                    } else {
                        ToastUtil.showCenter(EditNickNameActivity.this, baseModel.msg);
                    }

                }
            }
        }, nickName);
    }


    private void modifyID(final String ID) {

        // The ID is sent trimmed, as checked in onViewClicked. On success it is stored under
        // "umiId" and returned under the "ID" extra.
        APIService.modifyID(new Observer<BaseModel>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError();
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (null != baseModel) {
                    if (baseModel.code == BaseModel.CODE_OK){
                        // The once-only flag is written first on success, so any later opening of
                        // the screen blocks another change.
                        SharedPrefsHelper.putValue("umiIdIsModified", 1);
                        ToastUtil.showCenter(EditNickNameActivity.this, getString(R.string.edit_complete));
                        //更新sp保存的功能ID
                        SharedPrefsHelper.putValue("umiId", ID);
                        SoftInputUtils.hideSoftInput(EditNickNameActivity.this, edAccountIdInput);
                        Intent intent = new Intent();
                        intent.putExtra("ID", ID);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        // As in the nickname path, a failed ID change shows the server's message.
                        ToastUtil.showCenter(EditNickNameActivity.this, baseModel.msg);
                    }
                }
            }
        }, ID);
    }

}
