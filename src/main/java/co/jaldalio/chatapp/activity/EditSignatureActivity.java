/*
 * Edits the personal signature. initView prefills the field from the "signatrue" extra, and
 * initData adds a focus listener, a watcher that keeps a 50-character counter, and an Enter-key
 * block. Complete sends the text to modifySignatrue. On a success reply, its observer stores the
 * text in prefs under "sign", returns it as the result and finishes; otherwise the server's
 * message is shown.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import rx.Observer;

/**
 * 类描述 : 个性签名编辑
 */
public class EditSignatureActivity extends BaseNormalActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.ed_signatrue_input)
    EditText edSignatrueInput;
    @BindView(R.id.tv_length)
    TextView tvLength;

    /**
     * Initial text from the intent. modifySignatrue's parameter of the same name shadows it.
     */
    private String signatrue;

    @Override
    protected int getLayout() {
        return R.layout.activity_editsignatrue;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            signatrue = getIntent().getStringExtra("signatrue");
        }
        StatusBarUtil.setWindowStatusBarColor(EditSignatureActivity.this, R.color._F6FAF9);
        tvTitle.setText(getResources().getString(R.string.edit_signature));
        // The field is prefilled only when the extra is non-empty, so a missing extra leaves it
        // blank.
        if (!TextUtils.isEmpty(signatrue)) {
            edSignatrueInput.setText(signatrue);
        }

    }

    @Override
    protected void initData(Bundle bundle) {
        // Gaining focus refreshes the counter only for non-empty text; losing focus does nothing.
        edSignatrueInput.setOnFocusChangeListener((view, b) -> {
            if (b) {
                if (edSignatrueInput.getText().toString().length() > 0) {
                    tvLength.setText(edSignatrueInput.getText().toString().length() + "/50");
                }
            }
        });

        edSignatrueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Over 50 characters, a toast appears on every change and the counter keeps its
                // last value. For example, a 51st character leaves "50/50" on screen.
                if (!TextUtils.isEmpty(editable)) {
                    if (editable.toString().length() > 50) {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.input_limit_tip));
                    } else {
                        tvLength.setText(editable.toString().length() + "/50");
                    }
                }
                // Empty text skips the block above, so the counter is reset to "0/50" here.
                if (editable.toString().length() == 0) {
                    tvLength.setText("0/50");
                }
            }
        });

        // Returning true consumes Enter key events. keyEvent is null for IME action buttons, so
        // those fall through and return false.
        edSignatrueInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                //禁止回车键
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Finishes directly, without the activity result that a successful save sets.
                finish();
                break;
            case R.id.tv_complete:
                //保存个性签名
                showLoading();
                // The text is sent exactly as typed, without trimming.
                modifySignatrue(edSignatrueInput.getText().toString());
                break;
        }
    }


    private void modifySignatrue(final String signatrue) {
        APIService.modifySign(new Observer<BaseModel>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network error dismisses the loading and shows the timeout message; the screen
                // stays open.
                dismissLoading();
                ToastUtil.showCenter(EditSignatureActivity.this, getResources().getString(R.string.request_time_out));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // Loading is dismissed on any reply. A failed result leaves the screen open with
                // the server's message.
                dismissLoading();
                if (baseModel != null) {
                    // Success is decided by isCode() instead of comparing the code directly.
                    if (baseModel.isCode()) {
                        //更新sp保存的个性签名
                        SharedPrefsHelper.putValue("sign", signatrue);
                        ToastUtil.showCenter(EditSignatureActivity.this, getString(R.string.edit_complete));
                        // The caller reads the new signature from the "sign" extra, the same key
                        // used for the pref.
                        Intent intent = new Intent();
                        intent.putExtra("sign", signatrue);
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        ToastUtil.showCenter(EditSignatureActivity.this, baseModel.msg);
                    }

                }
            }
        }, signatrue);
    }
}
