/*
 * Shows the details of one transfer: a status line, the amount with its token symbol, an optional
 * wallet link, and label/value rows for the other party and the time. Callers build the launch
 * intent with intent(), and initData reads those extras back. Without a txId the extras are drawn
 * at once. With a txId, the header is drawn from the extras first, and the rows wait for
 * APIService.getTransferDetail, whose non-empty fields then replace the extras. renderRows clears
 * its container before adding rows, so a later redraw replaces the rows instead of stacking them.
 */
package co.jaldalio.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.TransferDetail;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.WalletEntry;

import java.util.Date;

import rx.Observer;

public class TransferDetailActivity extends BaseNormalActivity {

    /**
     * Set just before finishing when the wallet entry's callback runs, so the caller can tell this
     * exit from a plain back press.
     */
    public static final int RESULT_OPEN_WALLET = 101;
    public static final String EXTRA_IS_MINE = "isMine";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_SYMBOL = "symbol";
    public static final String EXTRA_PEER_NAME = "peerName";
    public static final String EXTRA_PEER_ID = "peerId";
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_TX_ID = "txId";

    @BindView(R.id.rl_top)
    View rlTop;
    @BindView(R.id.tv_transfer_status)
    TextView tvStatus;
    @BindView(R.id.tv_transfer_amount)
    TextView tvAmount;
    @BindView(R.id.tv_transfer_wallet)
    TextView tvWallet;
    @BindView(R.id.ll_transfer_rows)
    LinearLayout llRows;

    /**
     * Packs the arguments under the same EXTRA_ keys that initData reads. It never sets
     * EXTRA_TX_ID, so an activity started from this intent renders from the extras alone.
     */
    public static Intent intent(Context context, boolean mine, String price, String symbol, String peerName, String peerId, long time) {
        return new Intent(context, TransferDetailActivity.class)
                .putExtra(EXTRA_IS_MINE, mine)
                .putExtra(EXTRA_AMOUNT, price)
                .putExtra(EXTRA_SYMBOL, symbol)
                .putExtra(EXTRA_PEER_NAME, peerName)
                .putExtra(EXTRA_PEER_ID, peerId)
                .putExtra(EXTRA_TIME, time);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_transfer_detail;
    }

    @Override
    protected void initView() {
        // Draws behind the status bar, then pads the root by the status bar's height so the
        // content starts just below it.
        StatusBarUtil.setFullScreenStatusBar(this, true);
        View root = findViewById(R.id.ll_transfer_root);
        root.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        final boolean isMine = intent.getBooleanExtra(EXTRA_IS_MINE, false);
        final String amount = StringHandler.removeLeadingZeros(intent.getStringExtra(EXTRA_AMOUNT));
        final String symbol = intent.getStringExtra(EXTRA_SYMBOL);
        final String peerName = intent.getStringExtra(EXTRA_PEER_NAME);
        final String peerId = intent.getStringExtra(EXTRA_PEER_ID);
        // Missing extras fall back to false and 0; string extras may be null, which renderHeader
        // and amountText turn into empty text.
        final long time = intent.getLongExtra(EXTRA_TIME, 0L);
        final String txId = intent.getStringExtra(EXTRA_TX_ID);

        // With no transfer id there is nothing to fetch, so header and rows come straight from the
        // extras.
        if (TextUtils.isEmpty(txId)) {
            render(isMine, amount, symbol, peerName, peerId, time);
            return;
        }

        // The header is drawn before the request so the amount is visible while the fetch is
        // outstanding.
        renderHeader(isMine, amount, symbol, peerName);
        APIService.getTransferDetail(new Observer<Result<TransferDetail>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the rows are drawn from the extras; the header already shows
                // them.
                renderRows(isMine, peerName, peerId, time);
            }

            @Override
            public void onNext(Result<TransferDetail> result) {
                // Does nothing once the activity is finishing or destroyed, because its views may
                // no longer be in use.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                TransferDetail detail = result == null ? null : result.getData();
                // A null result, a non-OK code or missing data all fall back to the extras for the
                // rows.
                if (result == null || result.getCode() != BaseModel.CODE_OK || detail == null) {
                    renderRows(isMine, peerName, peerId, time);
                    return;
                }

                long resolvedTime = time;
                try {
                    // A null or non-numeric c_time throws here and is ignored, keeping the time
                    // from the intent.
                    resolvedTime = Long.parseLong(detail.c_time);
                } catch (Exception ignored) {
                }

                // Each field falls back to its extra when the server value is empty. The amount
                // loses one leading sign before its zeros are stripped, so "-12.5" becomes "12.5";
                // direction is shown by the status text, not by a sign.
                String resolvedAmount = TextUtils.isEmpty(detail.amount) ? amount : StringHandler.removeLeadingZeros(detail.amount.replaceFirst("^[+-]", ""));
                String resolvedSymbol = TextUtils.isEmpty(detail.token_symbol) ? symbol : detail.token_symbol;
                String resolvedName = TextUtils.isEmpty(detail.trans_username) ? peerName : detail.trans_username;
                String resolvedId = TextUtils.isEmpty(detail.trans_uid) ? peerId : detail.trans_uid;

                // The server's isPay() replaces the intent's isMine flag for both the header and
                // the rows.
                renderHeader(detail.isPay(), resolvedAmount, resolvedSymbol, resolvedName);
                renderRows(detail.isPay(), resolvedName, resolvedId, resolvedTime);
            }
        }, txId);
    }

    private void render(boolean mine, String price, String symbol, String peerName, String peerId, long time) {
        renderHeader(mine, price, symbol, peerName);
        renderRows(mine, peerName, peerId, time);
    }

    private void renderHeader(boolean mine, String price, String symbol, String peerName) {
        // When mine is true the status names the peer (null becomes "") and the wallet link is
        // hidden. Otherwise the plain received text shows and the wallet link is visible.
        tvStatus.setText(mine
                ? getString(R.string.transfer_detail_peer_received, peerName == null ? "" : peerName)
                : getString(R.string.transfer_detail_me_received));
        tvAmount.setText(amountText(price, symbol));
        tvWallet.setVisibility(mine ? View.GONE : View.VISIBLE);
    }

    private void renderRows(boolean mine, String peerName, String peerId, long time) {
        // Removes earlier rows so the fallback and server renders never both stay on screen.
        llRows.removeAllViews();
        // Zero-width space lets the name/uid line break after the slash
        String user = TextUtils.isEmpty(peerName) ? peerId : peerName + "/\u200B" + peerId;
        // With name "Ann" and id "42" the user value is "Ann/" plus a zero-width space plus "42",
        // and with no name only the id shows. A time of 0 or below shows "--".
        String timeText = time > 0 ? formatTime(time) : "--";
        // The first row's label names the receiver when mine is true and the sender otherwise.
        addRow(mine ? R.string.transfer_detail_receiver_uid : R.string.transfer_detail_sender_uid, user);
        addRow(R.string.transfer_detail_transfer_time, timeText);
    }

    private CharSequence amountText(String price, String symbol) {
        SpannableStringBuilder builder = new SpannableStringBuilder(price == null ? "" : price);
        if (!TextUtils.isEmpty(symbol)) {
            int start = builder.length();
            builder.append(' ').append(symbol);
            // Only the appended " symbol" tail is shrunk to 12 dip. For price "1.5" and symbol
            // "ABC", start is 3 and the span covers 3 to 7, which is " ABC".
            builder.setSpan(new AbsoluteSizeSpan(12, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private String formatTime(long time) {
        // Asks the platform for the locale's preferred order of year, month, day, hour, minute and
        // second. The time is in epoch milliseconds, as Date expects.
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), "yyyyMMddHHmmss");
        return android.text.format.DateFormat.format(pattern, new Date(time)).toString();
    }

    private void addRow(int labelRes, String value) {
        // Passes the container so the row gets its layout params, but does not attach; addView
        // attaches it once.
        View row = getLayoutInflater().inflate(R.layout.item_transfer_detail_row, llRows, false);
        ((TextView) row.findViewById(R.id.tv_row_label)).setText(labelRes);
        ((TextView) row.findViewById(R.id.tv_row_value)).setText(value);
        llRows.addView(row);
    }

    @OnClick({R.id.iv_normal_back, R.id.tv_transfer_wallet})
    public void onViewClicked(View view) {
        // The wallet link hands a callback to WalletEntry that sets RESULT_OPEN_WALLET and
        // finishes. Any other bound click, the back icon, just finishes.
        if (view.getId() == R.id.tv_transfer_wallet) {
            WalletEntry.open(this, () -> {
                setResult(RESULT_OPEN_WALLET);
                finish();
            });
            return;
        }

        finish();
    }
}
