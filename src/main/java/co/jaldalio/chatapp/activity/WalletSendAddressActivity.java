/*
 * Screen for entering the address a token will be sent to and picking which network to send it on,
 * before moving on to WalletSendActivity. The token comes in as the "token" extra: its symbol
 * becomes the title and its nets fill the chain list. The address can be typed, pasted or returned
 * by QRCodeScannerActivity through the launcher. Every change to the text passes through
 * colorAddress, which recolors the address and enables Next. Next forwards the selected chain, the
 * trimmed address and the token, then closes this screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.TokenChainAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletSendAddreass;
import co.jaldalio.chatapp.model.TokenChain;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.presenter.WalletSendAddressPresenter;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

public class WalletSendAddressActivity extends BaseActivity<IWalletSendAddreass, WalletSendAddressPresenter> implements IWalletSendAddreass {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_clip)
    TextView ivClip;
    @BindView(R.id.iv_scan_it)
    ImageView ivScanIt;
    @BindView(R.id.et_send_address)
    EditText etSendAddress;
    @BindView(R.id.rv_token_chain)
    RecyclerView rvTokenChain;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Holds the filtered chain list and the selected row. Next reads both to choose the TokenChain
     * it forwards.
     */
    private TokenChainAdapter tokenChainAdapter;
    private String type;
    /**
     * Source of the title symbol and the chain list, and forwarded unchanged to
     * WalletSendActivity. initData reads it without a null check, so the "token" extra is
     * expected.
     */
    private TokenInfo token;

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_send_address;
    }

    @Override
    protected WalletSendAddressPresenter createPresenter() {
        return new WalletSendAddressPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F7F7FA);
        tvNormal.setTextColor(getResources().getColor(R.color._070808));
        // The field starts empty, so Next starts in its off state until colorAddress sees
        // non-blank text.
        updateNextButton(false);

        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            token = (TokenInfo) getIntent().getSerializableExtra("token");
        }
        if (token != null) {
            tvNormal.setText(token.getSymbol());
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rvTokenChain.setLayoutManager(new LinearLayoutManager(this));
        tokenChainAdapter = new TokenChainAdapter(R.layout.item_wallet_send_chain);
        rvTokenChain.setAdapter(tokenChainAdapter);
        // A tap only moves the adapter's selection. Nothing is sent until Next reads
        // getSelectedPosition.
        tokenChainAdapter.setOnItemClickListener((adapter, view, position) -> tokenChainAdapter.setSelectedPosition(position));
        List<TokenChain> list = new ArrayList<>();
        // A null nets list leaves the adapter empty. Then no selection can pass the range check in
        // onViewClicked, and Next does nothing.
        if (token.getNets() != null) {
            for (TokenChain chain : token.getNets()) {
                // Only chains whose sendOutSystem is exactly false are dropped; null and true are
                // both kept. For example, nets [A(null), B(false), C(true)] gives the list [A, C].
                if (!Boolean.FALSE.equals(chain.sendOutSystem)) {
                    list.add(chain);
                }
            }
        }
        // Replaces the adapter's data with the filtered list built just above.
        tokenChainAdapter.setNewInstance(list);

        etSendAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including setText from paste or scan, so the coloring and
                // the Next state always follow the current text.
                colorAddress(editable);
            }
        });
    }

    /**
     * Guard that stops colorAddress from re-entering itself while it removes and adds spans on the
     * same Editable.
     */
    private boolean coloringAddress;

    private void colorAddress(Editable editable) {
        // A re-entrant or null call returns before the Next state is recomputed.
        if (coloringAddress || editable == null) {
            return;
        }

        coloringAddress = true;

        // 移除旧样式
        ForegroundColorSpan[] spans =
                editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        // Old spans are cleared first so colors don't pile up, and a shortened address keeps no
        // stale ranges.
        for (ForegroundColorSpan span : spans) {
            editable.removeSpan(span);
        }

        int length = editable.length();
        // With more than 12 characters the 6-character head and tail can't overlap and the middle
        // is never empty. For length 20: head 0–6, middle 6–14, tail 14–20. For length 13 the
        // middle is just 6–7.
        if (length > 12) {   // 12 位及以下不染色
            int headColor = ContextCompat.getColor(this, R.color._2587FF); // 头尾色
            int midColor  = ContextCompat.getColor(this, R.color._57585C); // 中间色

            // 头 6
            editable.setSpan(new ForegroundColorSpan(headColor), 0, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 中
            editable.setSpan(new ForegroundColorSpan(midColor), 6, length - 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 尾 6
            editable.setSpan(new ForegroundColorSpan(headColor), length - 6, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The guard is released before updateNextButton, so a later edit recolors normally.
        coloringAddress = false;
        // Blank or whitespace-only text counts as no address.
        updateNextButton(!TextUtils.isEmpty(editable.toString().trim()));
    }

    /**
     * Switches both tap handling and background together, so Next's look always matches whether it
     * can be tapped.
     */
    private void updateNextButton(boolean hasText) {
        // 有地址时启用
        tvNext.setClickable(hasText);
        tvNext.setBackgroundResource(hasText ? R.drawable.bg_wallet_sheet_confirm : R.drawable.bg_wallet_send_btn_off);
    }

    @OnClick({R.id.iv_normal_back, R.id.iv_clip, R.id.iv_scan_it, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_clip:
                // Replaces the whole field. The watcher then recolors the text and updates Next.
                etSendAddress.setText(ClipboardUtils.pasteText());
                break;
            case R.id.iv_scan_it:
                // While a meeting is active the scan is refused with a toast and no permission is
                // asked for.
                if (MeetingSessionManager.getInstance().isMeetingActive()) {
                    ToastUtil.showCenter(this,getResources().getString(R.string.meeting_cant_call));
                    return;
                }
                // Both camera and write-storage must be granted. If any is denied, deniedList is
                // non-empty and the scanner isn't opened.
                XXPermissions.with(this)
                        .permission(PermissionLists.getCameraPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(@NonNull List<IPermission> grantedList, @NonNull List<IPermission> deniedList) {
                                if (deniedList.isEmpty()) {
                                    // Opens the scanner with type "wallet". Its result comes back
                                    // through launcher, not onActivityResult.
                                    launcher.launch(new Intent(WalletSendAddressActivity.this, QRCodeScannerActivity.class).putExtra("type", "wallet"));
                                }
                            }
                       });
                break;
            case R.id.tv_next:
                // Used as an index into the adapter data. Next does nothing unless the selection
                // lies inside the current list range.
                int selectedPosition = tokenChainAdapter.getSelectedPosition();
                String address = etSendAddress.getText().toString().trim();
                // Checks the trimmed text again, so a blank address shows a toast instead of going
                // further.
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.please_input_wallet_address));
                    return;
                } else {
                    if (selectedPosition < 0 || selectedPosition >= tokenChainAdapter.getData().size()) {
                        return;
                    }
                    // The chain is picked by the adapter's selection, not by the list's first
                    // item.
                    TokenChain tokenChain = tokenChainAdapter.getData().get(selectedPosition);
                    // finish() right after starting the next screen takes this one off the back
                    // stack, so back from WalletSendActivity skips it.
                    startActivity(new Intent(this, WalletSendActivity.class)
                            .putExtra("tokenChain", tokenChain)
                            .putExtra("address", address)
                            .putExtra("token", token));
                    finish();
                }
                break;
        }
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled scan leaves the address field unchanged.
                if (result != null && result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        // The scanner's address is read from the "wallet_address" extra. A missing
                        // extra sets the field to null, which clears it.
                        String walletAddress = data.getStringExtra("wallet_address");
                        etSendAddress.setText(walletAddress);
                    }
                }
            });
}
