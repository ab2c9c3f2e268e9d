/*
 * Binds swap rows that each count down to their own expiry, and shows the sides of the swap from
 * the current user's point of view. convert turns server-relative expiry into a local deadline
 * stored per tx_id. It then cancels any timer left on the recycled expiry view and starts a new
 * one through startCountDown. Each timer is registered with CountdownManager and kept in the
 * view's tag. When a timer ends it hides the text, unregisters itself and reports the row's
 * bind-time position through CountdownCallback. setContext must be called before timers tick,
 * because formatRemainingTime reads that field rather than getContext().
 */
package co.jaldalio.chatapp.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.WalletSwapMessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.CountdownManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.math.BigInteger;
import java.util.HashMap;

/**
 * 交易列表适配器（带独立倒计时）
 */
public class SwapListAdapter extends BaseQuickAdapter<WalletSwapMessageBean, XBaseViewHolder> {

    // 倒计时回调
    private CountdownCallback countdownCallback;
    /**
     * Read only by formatRemainingTime on every tick, so it has to be set through setContext
     * before any countdown starts.
     */
    private Context context;
    // 各交易的本地截止时间（按服务器时钟换算）
    private final HashMap<String, Long> deadlines = new HashMap<>();

    // 倒计时结束回调接口（传递item位置）
    public interface CountdownCallback {
        /**
         * The position is the layout position captured when the row was bound, not the row's
         * position at the moment the timer ends.
         */
        void onCountdownFinish(int position); // 传递需要刷新的位置
    }

    public SwapListAdapter() {
        super(R.layout.item_swap_list);
    }

    public void setCountdownCallback(CountdownCallback callback) {
        this.countdownCallback = callback;
    }

    @Override
    protected void convert(XBaseViewHolder helper, WalletSwapMessageBean item) {
        int position = helper.layoutPosition();
        int status = item.status; // 交易状态
        TextView tvExpired = helper.getView(R.id.tv_swap_expired);
        TextView tvWithdraw = helper.getView(R.id.tv_swap_withdraw);
        LinearLayout ll_swap_edit = helper.getView(R.id.ll_swap_edit);
        String from_userid = item.from_userid; // 发送者ID
        ImageView iv_from_symbol = helper.getView(R.id.iv_from_symbol);
        ImageView iv_to_symbol = helper.getView(R.id.iv_to_symbol);

        // Both times arrive as decimal strings, and new BigInteger throws if either is not a valid
        // number.
        BigInteger expired_time = new BigInteger(item.expired_time); // 过期时间
        BigInteger server_time = new BigInteger(item.server_time); // 服务器当前时间
        // Measured against the server clock in milliseconds, e.g. expiry 1,000,120,000 minus now
        // 1,000,000,000 gives 120,000 ms, shown as 02:00. The first bind fixes the local deadline,
        // so a rebind counts on from it.
        Long deadline = deadlines.get(item.tx_id);
        // The deadline is stored only on the first bind, keyed by tx_id. Later binds of the same
        // transaction reuse it, and two rows with the same tx_id share one deadline.
        if (deadline == null) {
            // A server expiry earlier than the server's now gives a deadline in the past, so the
            // row is hidden at once. longValue keeps only the low 64 bits of a difference too
            // large for a long.
            deadline = System.currentTimeMillis() + expired_time.subtract(server_time).longValue();
            deadlines.put(item.tx_id, deadline);
        }
        long remainingTime = deadline - System.currentTimeMillis();

        // 回收复用的视图：先停止其上一次绑定的倒计时
        Object oldTimer = tvExpired.getTag();
        if (oldTimer instanceof CountDownTimer) {
            ((CountDownTimer) oldTimer).cancel();
            // The tag is cleared so an expired row, which starts no new timer, keeps no reference
            // to the cancelled one.
            tvExpired.setTag(null);
        }


        // At zero or below no timer is started, so an already-expired row never triggers
        // onCountdownFinish.
        if (remainingTime <= 0) {
            // 已过期：隐藏倒计时
            tvExpired.setVisibility(View.GONE);
        } else {
            tvExpired.setVisibility(View.VISIBLE);
            startCountDown(tvExpired, remainingTime, position, item.tx_id);
        }

        // 当前用户是否为发起方
        if (SharedPrefsHelper.getValue("userId", "").equals(from_userid)) {
            tvWithdraw.setVisibility(View.VISIBLE);
            ll_swap_edit.setVisibility(View.GONE);

            helper.setText(R.id.tv_from_symbol, getContext().getString(R.string.use_symbol, item.from_symbol));
            helper.setText(R.id.tv_from_amount, item.from_amount);
            helper.setText(R.id.tv_to_amount, item.to_amount);
            helper.setText(R.id.tv_to_symbol, getContext().getString(R.string.receive_symbol, item.to_symbol));

            Glide.with(iv_from_symbol).load(OssNetManager.getOssUrl(item.from_icon)).placeholder(R.drawable.icon_wallet_token_defualt).into(iv_from_symbol);
            Glide.with(iv_to_symbol).load(OssNetManager.getOssUrl(item.to_icon)).placeholder(R.drawable.icon_wallet_token_defualt).into(iv_to_symbol);

        } else {
            tvWithdraw.setVisibility(View.GONE);
            ll_swap_edit.setVisibility(View.VISIBLE);

            // The counterparty's view mirrors the sender's: the "use" slot takes the to_ symbol,
            // amount and icon, and the "receive" slot takes the from_ values.
            helper.setText(R.id.tv_from_symbol, getContext().getString(R.string.use_symbol, item.to_symbol));
            helper.setText(R.id.tv_from_amount, item.to_amount);
            helper.setText(R.id.tv_to_amount, item.from_amount);
            helper.setText(R.id.tv_to_symbol, getContext().getString(R.string.receive_symbol, item.from_symbol));

            Glide.with(iv_from_symbol).load(OssNetManager.getOssUrl(item.to_icon)).placeholder(R.drawable.icon_wallet_token_defualt).into(iv_from_symbol);
            Glide.with(iv_to_symbol).load(OssNetManager.getOssUrl(item.from_icon)).placeholder(R.drawable.icon_wallet_token_defualt).into(iv_to_symbol);
        }


    }

    /**
     * 格式化剩余时间（mm:ss）并填入到期时间文案
     */
    private String formatRemainingTime(long remainingMillis) {
        // Integer division drops partial seconds, e.g. 125,999 ms → 125 s → 2 min 5 s → "02:05".
        // Minutes are not capped, so 3,600,000 ms shows as "60:00".
        long totalSeconds = remainingMillis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        // 格式化分钟和秒：两位数字，不足补0
        String timeStr = String.format("%02d:%02d", minutes, seconds);
        return context.getString(R.string.swap_expried_time, timeStr);
    }

    private void startCountDown(final TextView tvExpired, long millis, final int position, final String tx_id) {
        // The timer fires onTick about once per second with the time still left, then onFinish
        // once when the time runs out.
        CountDownTimer timer = new CountDownTimer(millis, 1000) { // 间隔1秒回调一次
            @Override
            public void onTick(long millisUntilFinished) {
                if (tvExpired != null) {
                    // This branch handles a tick that reports no time left. It stops the timer and
                    // notifies the same way onFinish does.
                    if (millisUntilFinished <= 0) {
                        tvExpired.setVisibility(View.GONE);
                        cancel();
                        CountdownManager.getManager().cancelTimer(tx_id);
                        // 回调通知：倒计时结束，需要刷新该位置
                        if (countdownCallback != null) {
                            countdownCallback.onCountdownFinish(position);
                        }
                    } else {
                        // 更新显示剩余时间
                        tvExpired.setVisibility(View.VISIBLE);
                        String remainingText = formatRemainingTime(millisUntilFinished);
                        tvExpired.setText(remainingText);
                    }
                }
            }

            @Override
            public void onFinish() {
                // 倒计时结束（理论上在onTick中已处理，这里作为双重保障）
                if (tvExpired != null) {
                    tvExpired.setVisibility(View.GONE);
                }
                CountdownManager.getManager().cancelTimer(tx_id);
                if (countdownCallback != null) {
                    countdownCallback.onCountdownFinish(position);
                }
            }
        };
        // Registering under tx_id lets cancelAllCountDownTimers reach this timer. The tag lets the
        // next bind of this same view cancel it.
        CountdownManager.getManager().addCountDownTimer(tx_id, timer);
        tvExpired.setTag(timer);
        timer.start();
    }

    // 取消所有倒计时（如Fragment销毁时调用）
    public void cancelAllCountDownTimers() {
        // The whole cancellation is handed to CountdownManager, which holds every timer
        // startCountDown registered.
        CountdownManager.getManager().cancelAllTimers();
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
