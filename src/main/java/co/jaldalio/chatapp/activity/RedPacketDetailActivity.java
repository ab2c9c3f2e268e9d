/*
 * Shows the detail screen of a one-to-one or group red packet, built from a serialized status
 * object passed in the intent. initView sizes the top area to the status bar and builds the
 * RecyclerView with an inflated header. initData then fills that header and the receiver list
 * through bindPerson or bindGroup, which share mlist, token_type and the header views. When the
 * launcher asks for it, initData also plays a split animation on a window overlay and a delayed
 * entry animation of the amount and the list rows. A click on the deposited line is offered only
 * when the caller awaits a result; it opens the wallet and returns RESULT_OPEN_WALLET.
 */
package co.jaldalio.chatapp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.RedPacketReceiveAdapeter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.model.RedPacketReceive;
import co.jaldalio.chatapp.model.RedPacketStatus;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.WalletEntry;
import co.jaldalio.chatapp.view.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RedPacketDetailActivity extends BaseNormalActivity {

    /**
     * 点「已存入钱包」打开钱包后，回传给启动方的结果码。
     */
    public static final int RESULT_OPEN_WALLET = 102;

    @BindView(R.id.v_red_header)
    View vRedHeader;
    @BindView(R.id.rl_top)
    View rlTop;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.redpacket_receive_rv)
    RecyclerView redpacketReceiveRv;

    private boolean isGroup;
    /**
     * Read from the "group" extra; bindGroup and playSplit dereference it whenever isGroup is
     * true, so the launcher must supply it in that case.
     */
    private GroupRedPacketStatus.DataBean groupData;
    /**
     * Read from the "person" extra; bindPerson and playSplit dereference it whenever isGroup is
     * false.
     */
    private RedPacketStatus.DataBean personData;
    private String userId;
    private RedPacketReceiveAdapeter personAdapter;
    /**
     * Copied from whichever data object is bound, then forwarded to GiftRecordActivity by the
     * "more" button; it stays 0 until initData has run.
     */
    private int token_type;
    /**
     * Receiver rows handed to the adapter; playEnterAnim checks it to decide whether any rows
     * exist to animate.
     */
    private final List<RedPacketReceive> mlist = new ArrayList<>();

    private CircleImageView ivSenderIcon;
    private TextView tvSender;
    private TextView tvDes;
    private LinearLayout llReceiveAmount;
    private TextView tvReceiveAmount;
    private TextView tvReceiveSymbol;
    private TextView tvDetailTip;
    /** 「已存入钱包」行：以 startActivityForResult 启动时可点，否则不可点。 */
    private TextView tvDeposited;

    /**
     * Used both as the split animation length and as the start delay of the entry animation, so
     * the amount and rows appear only once the envelope has opened.
     */
    private static final long SPLIT_DURATION = 300;

    public static final String EXTRA_PLAY_ENTER_ANIM = "playEnterAnim";
    /**
     * Vertical pixel offset from the window top at which the envelope is drawn in the split
     * overlay; a missing or negative value skips the split.
     */
    public static final String EXTRA_ENVELOPE_TOP = "envelopeTop";

    @Override
    protected int getLayout() {
        return R.layout.activity_redpacket_detail;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, true, R.color.bg_personal_color);
        if (getIntent() != null) {
            isGroup = getIntent().getBooleanExtra("isGroup", false);
            groupData = (GroupRedPacketStatus.DataBean) getIntent().getSerializableExtra("group");
            personData = (RedPacketStatus.DataBean) getIntent().getSerializableExtra("person");
        }
        userId = SharedPrefsHelper.getValue("userId", "");

        // The header block and the top bar are pushed down by the status bar height because the
        // screen is laid out full screen under it.
        int statusH = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams tlp = (ViewGroup.MarginLayoutParams) rlTop.getLayoutParams();
        tlp.topMargin = statusH;
        // Layout params are changed before the first layout pass, so no requestLayout is needed
        // here.
        vRedHeader.getLayoutParams().height = dp(107f) + statusH;

        redpacketReceiveRv.setLayoutManager(new LinearLayoutManager(this));
        personAdapter = new RedPacketReceiveAdapeter();
        View header = getLayoutInflater().inflate(R.layout.header_redpacket_detail,
                redpacketReceiveRv, false);
        // The top padding keeps the header content below the status bar and the 56dp top bar that
        // overlays the list.
        header.setPadding(0, statusH + dp(56f), 0, 0);
        personAdapter.addHeaderView(header);
        redpacketReceiveRv.setAdapter(personAdapter);

        // These header views are looked up once here, and every bind method and playEnterAnim
        // depends on them, so initView must run before initData.
        ivSenderIcon = header.findViewById(R.id.iv_sender_icon);
        tvSender = header.findViewById(R.id.tv_red_packet_sender);
        tvDes = header.findViewById(R.id.tv_red_packet_des);
        llReceiveAmount = header.findViewById(R.id.ll_receive_amount);
        tvReceiveAmount = header.findViewById(R.id.tv_gift_receive_amount);
        tvReceiveSymbol = header.findViewById(R.id.tv_gift_receive_symbol);
        tvDetailTip = header.findViewById(R.id.tv_redpacket_detail_tip);
        tvDeposited = header.findViewById(R.id.tv_deposited_wallet);
    }

    /**
     * Converts dp to pixels with rounding; for example, at density 2.75, 107dp gives 294.25, which
     * rounds to 294.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Accepts only a strictly positive decimal string: "1.5" gives true, while "0.00", "-1",
     * "abc", null or "" give false.
     */
    private static boolean hasAmount(String money) {
        if (TextUtils.isEmpty(money)) return false;
        try {
            return new BigDecimal(money).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Sets the avatar, the "from" line and the description; a null nickname is shown as an empty
     * name instead of the text "null".
     */
    private void bindSender(String icon, String nick, String id, String des) {
        GlideUtils.loadAvatar(ivSenderIcon, icon, nick, id, 200);
        tvSender.setText(getString(R.string.red_packet_from_who, nick != null ? nick : ""));
        tvDes.setText(des);
    }

    /**
     * 我的领取区：有领取金额时才显示。
     */
    private void bindMyAmount(String money, String symbol) {
        boolean show = hasAmount(money);
        llReceiveAmount.setVisibility(show ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams tlp = (ViewGroup.MarginLayoutParams) tvDetailTip.getLayoutParams();
        // The tip sits closer when the amount block is shown (32dp) than when it is hidden (44dp).
        tlp.topMargin = dp(show ? 32f : 44f);
        if (show) {
            tvReceiveAmount.setText(money);
            tvReceiveSymbol.setText(symbol);

            // 仅在以 startActivityForResult 启动时，才可点击跳转钱包。
            boolean canReceive = getCallingActivity() != null;

            tvDeposited.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, canReceive ? R.drawable.icon_rp_deposited_arrow : 0, 0);
            // Without a result-awaiting caller the listener, the arrow icon and clickability are
            // all removed, so the line is plain text.
            tvDeposited.setOnClickListener(canReceive ? v -> WalletEntry.open(this, () -> {
                // The wallet opener calls this back; the result code is set before finish so the
                // caller receives it.
                setResult(RESULT_OPEN_WALLET);
                finish();
            }) : null);
            tvDeposited.setClickable(canReceive);
        }
    }

    /**
     * An empty or null tip hides the view rather than leaving a blank gap.
     */
    private void bindTip(CharSequence text) {
        tvDetailTip.setText(text);
        tvDetailTip.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (!isGroup) {
            bindPerson();
        } else {
            bindGroup();
        }

        // The split needs a known envelope position; without it only the entry animation runs,
        // with no delay.
        if (getIntent().getBooleanExtra(EXTRA_PLAY_ENTER_ANIM, false)) {
            int envelopeTop = getIntent().getIntExtra(EXTRA_ENVELOPE_TOP, -1);
            if (envelopeTop >= 0) {
                playSplit(envelopeTop);
                playEnterAnim(SPLIT_DURATION);
            } else {
                playEnterAnim(0);
            }
        }
    }

    private void bindPerson() {
        token_type = personData.getToken_type();
        bindSender(personData.getFromIcon(), personData.getFromNickName(),
                personData.getFromUserId(), personData.getDes());

        // isMine is true when the current user sent the packet; the sender sees a status tip, and
        // the recipient sees only their own amount.
        boolean isMine = userId.equals(personData.getFromUserId());

        if (isMine) {
            // The sender never sees the "my amount" block, whatever the status.
            bindMyAmount(null, null);
            switch (personData.getStatus()) {
                // Status 1 gives a not-yet-received tip, 2 a received tip plus one row for the
                // recipient, 3 an expired tip, and any other value hides the tip.
                case 1:
                    bindTip(getString(R.string.redpacket_person_no_receive_tip,
                            personData.getMoney(), personData.getSymbol()));
                    break;
                case 2:
                    bindTip(getString(R.string.redpacket_person_receive_tip,
                            personData.getMoney(), personData.getSymbol()));
                    RedPacketReceive item = new RedPacketReceive();
                    item.setIcon(personData.getToIcon());
                    item.setMoney(personData.getMoney());
                    item.setNickName(personData.getToNickName());
                    item.setUserId(personData.getToUserId());
                    item.setReceive_time(personData.getReceive_time());
                    item.setSymbol(personData.getSymbol());
                    // mlist is cleared before the single recipient row is added, so the list holds
                    // exactly one entry.
                    mlist.clear();
                    mlist.add(item);
                    personAdapter.setNewInstance(mlist);
                    break;
                case 3:
                    bindTip(getString(R.string.redpacket_person_expired_tip,
                            personData.getMoney(), personData.getSymbol()));
                    break;
                default:
                    bindTip(null);
                    break;
            }
        } else {
            // The recipient's amount shows only for status 2; otherwise null hides the block via
            // hasAmount.
            bindMyAmount(personData.getStatus() == 2 ? personData.getMoney() : null,
                    personData.getSymbol());
            bindTip(null);
        }
    }

    private void bindGroup() {
        token_type = groupData.getToken_type();
        bindSender(groupData.getIcon(), groupData.getNickName(),
                groupData.getUserId(), groupData.getDes());
        bindMyAmount(groupData.getReceivedMoney(), groupData.getSymbol());

        // A null list leaves the adapter with only its header, and mlist stays empty, so
        // playEnterAnim animates no rows.
        if (groupData.getList() != null) {
            for (GroupRedPacketStatus.DataBean.Receive r : groupData.getList()) {
                RedPacketReceive item = new RedPacketReceive();
                item.setIcon(r.getIcon());
                item.setMoney(r.getMoney());
                item.setNickName(r.getNickName());
                item.setUserId(r.getUserId());
                item.setReceive_time(r.getReceive_time());
                // Each row takes the packet-level symbol, because the per-receiver entries do not
                // carry their own.
                item.setSymbol(groupData.getSymbol());
                item.setLuckiest(r.getLuckiest());
                mlist.add(item);
            }
            personAdapter.setNewInstance(mlist);
        }

        boolean isOwner = userId.equals(groupData.getUserId());
        // finished needs a positive count; for example, amount 5 with 5 received is finished,
        // while amount 0 never is.
        boolean finished = groupData.getAmount() > 0
                && groupData.getReceivedAmount() >= groupData.getAmount();
        // Expired (status 3) is checked first, so an expired packet shows the expired tip even if
        // it was fully claimed.
        if (groupData.getStatus() == 3) {
            bindTip(getString(R.string.redpacket_group_receive_expired_tip,
                    groupData.getReceivedAmount(), groupData.getAmount(),
                    groupData.getReceivedAllMoney(), groupData.getMoney(), groupData.getSymbol()));
        } else if (finished || groupData.getStatus() == 2) {
            int count = groupData.getAmount();
            // Divides the finish time by 1000 and clamps to at least 1; for example, 800 gives 1
            // and 4500 gives 4.
            long useSec = Math.max(1, groupData.getFinishTime() / 1000);
            bindTip(getString(R.string.red_packet_group_finished_tip,
                    count, groupData.getMoney(), groupData.getSymbol(), useSec));
        } else if (isOwner) {
            bindTip(getString(R.string.redpacket_group_receive_me_tip,
                    groupData.getReceivedAmount(), groupData.getAmount(),
                    groupData.getReceivedAllMoney(), groupData.getMoney(), groupData.getSymbol()));
        } else {
            bindTip(getString(R.string.red_packet_receive_progress,
                    groupData.getReceivedAmount(), groupData.getAmount()));
        }
    }

    /**
     * 在窗口上叠加红包视图，上下两半拆开、遮罩淡出后移除。
     */
    private void playSplit(int envelopeTop) {
        // The overlay goes on the decor view so it covers the whole window, including the status
        // bar area, above the activity content.
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        FrameLayout overlay = new FrameLayout(this);
        ColorDrawable bg = new ColorDrawable(0x80000000);
        overlay.setBackground(bg);
        // A clickable overlay takes in touches so the screen beneath cannot be used during the
        // split.
        overlay.setClickable(true);

        LinearLayout dialogView = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.dialog_redpacket, overlay, false);
        // The padding places the envelope envelopeTop pixels below the window top.
        dialogView.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogView.setPadding(0, envelopeTop, 0, 0);
        overlay.addView(dialogView);
        // The overlay covers the whole decor view.
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The envelope repeats the sender details of whichever packet type is shown.
        String icon, nick, id, des;
        if (isGroup) {
            icon = groupData.getIcon();
            nick = groupData.getNickName();
            id = groupData.getUserId();
            des = groupData.getDes();
        } else {
            icon = personData.getFromIcon();
            nick = personData.getFromNickName();
            id = personData.getFromUserId();
            des = personData.getDes();
        }
        GlideUtils.loadAvatar((ImageView) dialogView.findViewById(R.id.iv_send_icon), icon, nick, id, 200);
        ((TextView) dialogView.findViewById(R.id.tv_send_nickname))
                .setText(getString(R.string.red_packet_from_who, nick != null ? nick : ""));
        ((TextView) dialogView.findViewById(R.id.tv_redpacket_des)).setText(des);

        View upper = dialogView.findViewById(R.id.fl_envelope_top);
        View lower = dialogView.findViewById(R.id.v_envelope_bottom);
        View seal = dialogView.findViewById(R.id.iv_red_packet_seal);
        View close = dialogView.findViewById(R.id.iv_redpacket_back);

        // Posted so the distances are computed after layout; before that, getTop and getHeight
        // return 0.
        overlay.post(() -> {
            View envelope = dialogView.findViewById(R.id.fl_envelope);
            // Moving the upper half up by the envelope's top plus its height carries it fully past
            // the top of the window.
            ObjectAnimator up = ObjectAnimator.ofFloat(upper, "translationY",
                    0, -(envelope.getTop() + envelope.getHeight()));
            // Moving the lower half down by the overlay height minus the envelope top pushes it
            // below the bottom edge.
            ObjectAnimator down = ObjectAnimator.ofFloat(lower, "translationY",
                    0, overlay.getHeight() - envelope.getTop());
            ObjectAnimator sealA = ObjectAnimator.ofFloat(seal, "alpha", 1, 0);
            ObjectAnimator closeA = ObjectAnimator.ofFloat(close, "alpha", 1, 0);
            // Fading the drawable's own alpha from 255 to 0 scales down its half-transparent black
            // until the dimming is gone.
            ObjectAnimator bgA = ObjectAnimator.ofInt(bg, "alpha", 255, 0);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(up, down, sealA, closeA, bgA);
            set.setDuration(SPLIT_DURATION);
            set.setInterpolator(new AccelerateInterpolator(1.2f));
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay is removed once the animation ends, so no invisible layer is
                    // left blocking touches.
                    root.removeView(overlay);
                }
            });
            set.start();
        });
    }

    private void playEnterAnim(long delay) {
        // The amount block pops from 60% scale and zero alpha, starting after the given delay.
        if (llReceiveAmount.getVisibility() == View.VISIBLE) {
            llReceiveAmount.setScaleX(0.6f);
            llReceiveAmount.setScaleY(0.6f);
            llReceiveAmount.setAlpha(0f);
            llReceiveAmount.animate()
                    .scaleX(1f).scaleY(1f).alpha(1f)
                    .setStartDelay(delay)
                    .setDuration(300)
                    .setInterpolator(new OvershootInterpolator(1.6f))
                    .start();
        }

        if (mlist.isEmpty()) return;

        // Posted so the rows are laid out before their positions are read.
        redpacketReceiveRv.post(() -> {
            int childCount = redpacketReceiveRv.getChildCount();
            // Child 0 is the header, so the loop starts at 1 and moves only receiver rows.
            for (int i = 1; i < childCount; i++) {
                View child = redpacketReceiveRv.getChildAt(i);
                // Each row starts just below the list's bottom edge, at a height of list height
                // minus its own top.
                child.setTranslationY(redpacketReceiveRv.getHeight() - child.getTop());
                child.setAlpha(0f);
                // Rows are staggered by 20ms each after a 300ms lead; for example, with delay 300,
                // row 1 starts at 600ms and row 3 at 640ms.
                child.animate()
                        .translationY(0)
                        .alpha(1f)
                        .setStartDelay(300 + delay + 20L * (i - 1))
                        .setDuration(400)
                        .setInterpolator(new DecelerateInterpolator(2f))
                        .start();
            }
        });
    }

    @OnClick({R.id.iv_normal_back, R.id.iv_normal_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_normal_more:
                startActivity(new Intent(this, GiftRecordActivity.class)
                        .putExtra("token_type", token_type));
                break;
        }
    }
}
