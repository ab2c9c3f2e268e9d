package co.jaldalio.chatapp.activity.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.WalletPwdActivity;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.p2p.IP2pTradeSessionView;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pTradeSessionUi;
import co.jaldalio.chatapp.presenter.p2p.P2pTradeSessionPresenter;
import co.jaldalio.chatapp.utils.P2pAvailableActions;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.P2pEntryHelper;
import co.jaldalio.chatapp.utils.P2pGroupOrderCards;
import co.jaldalio.chatapp.utils.P2pOrderStatusText;
import co.jaldalio.chatapp.utils.P2pSessionStateMapper;
import co.jaldalio.chatapp.utils.P2pWalletAuth;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.P2pSessionConfirmDialog;
import co.jaldalio.chatapp.view.dialog.P2pSimpleConfirmDialog;
import co.jaldalio.chatapp.view.dialog.P2pTradeDetailDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * P2P trade session chat.
 */
public class P2pTradeSessionActivity extends BaseActivity<IP2pTradeSessionView, P2pTradeSessionPresenter>
        implements IP2pTradeSessionView {

    /**
     * Intent extra keys read once in initView: EXTRA_STATE picks the preview state to show,
     * EXTRA_ORDER_NO names the order to load from the presenter.
     */
    private static final String EXTRA_STATE = "extra_state";
    private static final String EXTRA_ORDER_NO = "extra_order_no";

    @BindView(R.id.iv_normal_back)
    ImageView ivBack;
    @BindView(R.id.tv_normal)
    TextView tvTitle;
    @BindView(R.id.llStateChips)
    LinearLayout llStateChips;
    @BindView(R.id.tvStatusTitle)
    TextView tvStatusTitle;
    @BindView(R.id.tvStatusSubtitle)
    TextView tvStatusSubtitle;
    @BindView(R.id.tvCountH)
    TextView tvCountH;
    @BindView(R.id.tvCountM)
    TextView tvCountM;
    @BindView(R.id.tvCountS)
    TextView tvCountS;
    @BindView(R.id.llCountdown)
    LinearLayout llCountdown;
    /**
     * The three step icons and labels are recolored by setStep; vStepProgress gets its width and
     * ivStepCurrent its horizontal offset from bindSteps after layout.
     */
    @BindView(R.id.ivStep1)
    ImageView ivStep1;
    @BindView(R.id.ivStep2)
    ImageView ivStep2;
    @BindView(R.id.ivStep3)
    ImageView ivStep3;
    @BindView(R.id.vStepProgress)
    View vStepProgress;
    @BindView(R.id.ivStepCurrent)
    ImageView ivStepCurrent;
    @BindView(R.id.tvStep1)
    TextView tvStep1;
    @BindView(R.id.tvStep2)
    TextView tvStep2;
    @BindView(R.id.tvStep3)
    TextView tvStep3;
    @BindView(R.id.tvTipBox)
    TextView tvTipBox;
    @BindView(R.id.llMessages)
    LinearLayout llMessages;
    /**
     * Action buttons: bindState first sets them from the preview flags, then applyAvailableActions
     * overrides them from the order's available actions when an order with actions is loaded.
     */
    @BindView(R.id.tvBtnReject)
    TextView tvBtnReject;
    @BindView(R.id.tvBtnRemoveBuyer)
    TextView tvBtnRemoveBuyer;
    @BindView(R.id.tvBtnCancel)
    TextView tvBtnCancel;
    @BindView(R.id.tvBtnConfirmDelivery)
    TextView tvBtnConfirmDelivery;
    @BindView(R.id.tvBtnArbitration)
    TextView tvBtnArbitration;
    @BindView(R.id.flBtnStart)
    View flBtnStart;
    @BindView(R.id.tvBtnRefund)
    TextView tvBtnRefund;
    @BindView(R.id.tvBtnTransfer)
    TextView tvBtnTransfer;
    @BindView(R.id.llActions)
    LinearLayout llActions;
    @BindView(R.id.tvTradeDetail)
    TextView tvTradeDetail;

    /**
     * The state whose chip is highlighted and whose preview feeds the fallback texts, buttons and
     * messages; replaced by the mapped API status on every order load and by chip taps.
     */
    private int currentState = P2pTradeSessionUi.STATE_WAITING_START;
    /**
     * Last order handed to onOrderDetailLoaded; null means preview mode, and most click handlers
     * return early or show a placeholder toast while it is null.
     */
    private P2pOrder orderDetail;
    private String orderNo;
    /**
     * Server event rows for the order's conversation plus locally created rows whose id starts
     * with "local_"; those local rows survive reloads until the server returns a matching event.
     */
    private final List<P2pChatEvent> eventList = new ArrayList<>();
    /**
     * Set once a cancel started from the seller's cancel dialog succeeds and never cleared
     * afterwards, so every later loaded order goes through applySellerTerminated first.
     */
    private boolean sellerTerminated;
    /**
     * Set only inside the seller cancel dialog's confirm callback and cleared after any action
     * result, so onTradeActionResult can tell a seller's own cancel from other cancels.
     */
    private boolean pendingSellerCancel;

    /**
     * Runs countdownTick on the main thread, so the tick may touch views directly.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper());
    /**
     * Redraws the countdown and reschedules itself one second later while the order still needs a
     * countdown; once shouldShowTradeCountdown is false the chain stops by itself.
     */
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            bindPayCountdown();
            if (P2pChatSync.shouldShowTradeCountdown(orderDetail)) {
                countdownHandler.postDelayed(this, 1000L);
            }
        }
    };
    /**
     * Listens for order-change and conversation-removal broadcasts sent from elsewhere in the app;
     * registered in initData and unregistered in onDestroy.
     */
    private final BroadcastReceiver orderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A removed conversation closes the screen only when it is this order's conversation
            // and the stored user is its current buyer; the broadcast is consumed here in every
            // case.
            if ("co.jaldalio.chatapp.p2p.conversation.removed".equals(intent.getAction())) {
                String convId = intent.getStringExtra("conId");
                if (orderDetail != null
                        && TextUtils.equals(convId, orderDetail.conversation_id)
                        && P2pAvailableActions.isCurrentBuyer(orderDetail,
                        SharedPrefsHelper.getValue("userId", ""))) {
                    finish();
                }
                return;
            }
            // Without an order number there is nothing to match or reload, so order-change
            // broadcasts are ignored in pure preview mode.
            if (TextUtils.isEmpty(orderNo)) {
                return;
            }
            String notifyOrder = intent.getStringExtra("order_no");
            String notifyConv = intent.getStringExtra("conversation_id");
            String removedConv = intent.getStringExtra("removed_conversation_id");
            String event = intent.getStringExtra("event");
            // Matches on order number first, then on the notified or removed conversation id; for
            // example a broadcast carrying only conversation_id equal to the loaded order's
            // conversation counts as this order even with no order_no.
            boolean forThisOrder = TextUtils.equals(notifyOrder, orderNo)
                    || (orderDetail != null
                    && ((!TextUtils.isEmpty(notifyConv)
                    && TextUtils.equals(notifyConv, orderDetail.conversation_id))
                    || (!TextUtils.isEmpty(removedConv)
                    && TextUtils.equals(removedConv, orderDetail.conversation_id))));
            // Picks the conversation the event concerns: removed_conversation_id when present,
            // else conversation_id, else the loaded order's own conversation, else null.
            String eventConvId = !TextUtils.isEmpty(removedConv) ? removedConv
                    : !TextUtils.isEmpty(notifyConv) ? notifyConv
                    : orderDetail != null ? orderDetail.conversation_id : null;
            // A buyer-leave event for this order, seen by a local buyer of that conversation,
            // leaves the trade chat and closes the screen before any reload.
            if (forThisOrder
                    && P2pChatEvent.isBuyerLeaveEvent(event)
                    && MessageManager.isP2pLocalBuyer(eventConvId)) {
                P2pChatSync.leaveTradeChat(eventConvId);
                finish();
                return;
            }
            // If any involved conversation is marked dropped, the screen closes only when the
            // local user is a buyer there; a seller falls through to the reload below.
            if (P2pChatSync.isDropped(notifyConv)
                    || P2pChatSync.isDropped(removedConv)
                    || (orderDetail != null
                    && P2pChatSync.isDropped(orderDetail.conversation_id))) {
                if (P2pChatSync.leaveTradeChatIfBuyer(orderDetail)
                        || MessageManager.isP2pLocalBuyer(notifyConv)
                        || MessageManager.isP2pLocalBuyer(removedConv)) {
                    finish();
                    return;
                }
            }
            // Any other broadcast for this order just re-fetches it, which in turn redraws and
            // reloads the events.
            if (forThisOrder) {
                mPresenter.loadOrderDetail(orderNo);
            }
        }
    };

    /**
     * Opens a preview with no order, starting at STATE_WAITING_START.
     */
    public static void start(Context context) {
        start(context, P2pTradeSessionUi.STATE_WAITING_START);
    }

    /**
     * Opens a preview of the given state; no order is loaded, so the screen shows canned content
     * from P2pTradeSessionUi.preview.
     */
    public static void start(Context context, int state) {
        Intent intent = new Intent(context, P2pTradeSessionActivity.class);
        intent.putExtra(EXTRA_STATE, state);
        context.startActivity(intent);
    }

    /**
     * Opens a real order; EXTRA_STATE is not set, so the screen shows STATE_WAITING_START until
     * the order arrives.
     */
    public static void start(Context context, String orderNo) {
        Intent intent = new Intent(context, P2pTradeSessionActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        context.startActivity(intent);
    }

    @Override
    protected P2pTradeSessionPresenter createPresenter() {
        return new P2pTradeSessionPresenter();
    }

    /**
     * Status bar setup runs first because it resizes the header; the chips must exist before
     * bindState so refreshChipStyles has pills to color.
     */
    @Override
    protected void initView() {
        applyP2pStatusBar();
        orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        currentState = getIntent().getIntExtra(EXTRA_STATE, P2pTradeSessionUi.STATE_WAITING_START);
        buildStateChips();
        bindState(currentState);
    }

    /**
     * The receiver is registered before the first load so a change broadcast during the request
     * still triggers a reload.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        IntentFilter orderFilter = new IntentFilter("co.jaldalio.chatapp.p2p.order.changed");
        orderFilter.addAction("co.jaldalio.chatapp.p2p.conversation.removed");
        LocalBroadcastManager.getInstance(this).registerReceiver(orderChangedReceiver, orderFilter);
        if (!TextUtils.isEmpty(orderNo)) {
            mPresenter.loadOrderDetail(orderNo);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the countdown from touching views after destroy;
        // unregistering pairs with the registration in initData.
        countdownHandler.removeCallbacks(countdownTick);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderChangedReceiver);
        super.onDestroy();
    }

    @Override
    public void onOrderDetailLoaded(P2pOrder order) {
        // Once the seller has terminated the trade, each fresh order is adjusted before it is
        // stored and drawn.
        if (sellerTerminated) {
            P2pOrderStatusText.applySellerTerminated(order);
        }
        // Stored before the null check, so a null result puts the screen back in preview-style
        // branches without redrawing it yet.
        orderDetail = order;
        if (order == null) {
            return;
        }
        // Caches the order for group order cards before any early exit.
        P2pGroupOrderCards.put(order);
        // If the buyer's chat has to be dropped for this order, the screen closes instead of
        // drawing the order.
        if (P2pChatSync.dropBuyerChatIfNeeded(order, order.conversation_id)) {
            finish();
            return;
        }
        // The API status decides the state, so chips and preview fallbacks follow the server
        // rather than the launch extra.
        currentState = P2pSessionStateMapper.fromApiStatus(order.status);
        buildStateChips();
        bindState(currentState);
        if (!TextUtils.isEmpty(order.order_no)) {
            tvTitle.setText(order.order_no);
        }
        // Events are only loaded when the order has a conversation; the local role is recorded for
        // that conversation first when it can be resolved for the stored user id.
        if (!TextUtils.isEmpty(order.conversation_id)) {
            String localRole = P2pAvailableActions.resolveMyRole(order, SharedPrefsHelper.getValue("userId", ""));
            if (!TextUtils.isEmpty(localRole)) {
                MessageManager.markP2pConversationRole(order.conversation_id, localRole);
            }
            mPresenter.loadEventList(order.conversation_id);
        }
    }

    @Override
    public void onEventListLoaded(List<P2pChatEvent> rows) {
        // Collects the local rows before clearing, then re-adds each one that the new server rows
        // do not already cover, so a local row shows until the server returns its equivalent; a
        // null row list keeps only local rows.
        List<P2pChatEvent> localEvents = new ArrayList<>();
        for (P2pChatEvent event : eventList) {
            if (event != null && event.resolveId().startsWith("local_")) {
                localEvents.add(event);
            }
        }
        eventList.clear();
        if (rows != null) {
            eventList.addAll(rows);
        }
        for (P2pChatEvent event : localEvents) {
            if (!containsTradeEvent(event)) {
                eventList.add(event);
            }
        }
        bindState(currentState);
    }

    /**
     * Returns true when eventList already has an event matching the candidate by id, by event name
     * ignoring case, or by kind; null candidates and null rows never match.
     */
    private boolean containsTradeEvent(P2pChatEvent candidate) {
        if (candidate == null) return false;
        String candidateId = candidate.resolveId();
        String candidateEvent = candidate.resolveEvent();
        for (P2pChatEvent existing : eventList) {
            if (existing == null) continue;
            if (!TextUtils.isEmpty(candidateId) && candidateId.equals(existing.resolveId())) {
                return true;
            }
            if (!TextUtils.isEmpty(candidateEvent) && candidateEvent.equalsIgnoreCase(existing.resolveEvent())) {
                return true;
            }
            // Kind matching: any cancel or reopen event covers any other cancel or reopen, and
            // withdraw and reject-buyer events each cover their own kind, whatever their ids.
            if ((candidate.isCancelEvent() || candidate.isReopenEvent())
                    && (existing.isCancelEvent() || existing.isReopenEvent())) {
                return true;
            }
            if (candidate.isWithdrawEvent() && existing.isWithdrawEvent()) {
                return true;
            }
            if (candidate.isRejectBuyerEvent() && existing.isRejectBuyerEvent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Failures only show the message; an empty message shows nothing and the screen keeps its
     * current content.
     */
    @Override
    public void onOrderDetailFailed(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showCenter(this, message);
        }
    }

    /**
     * Rebuilds one pill per listed state in this fixed order, each tagged with its state int;
     * existing pills are removed first so repeated calls never duplicate them.
     */
    private void buildStateChips() {
        llStateChips.removeAllViews();
        int[] states = new int[]{P2pTradeSessionUi.STATE_WAITING_BUYER, P2pTradeSessionUi.STATE_WAITING_START, P2pTradeSessionUi.STATE_WAITING_DELIVERY, P2pTradeSessionUi.STATE_CONFIRMING_RECEIPT, P2pTradeSessionUi.STATE_COMPLETED, P2pTradeSessionUi.STATE_ARBITRATION, P2pTradeSessionUi.STATE_CANCELLED};
        for (int state : states) {
            TextView pill = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dp(28));
            lp.setMarginEnd(dp(8));
            pill.setLayoutParams(lp);
            pill.setGravity(Gravity.CENTER);
            pill.setPadding(dp(12), 0, dp(12), 0);
            pill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pill.setText(P2pTradeSessionUi.stateLabel(state));
            pill.setTag(state);
            // Tapping a pill redraws the screen for that state; with an order loaded the status
            // card still comes from the order, while buttons and messages may fall back to that
            // state's preview.
            pill.setOnClickListener(v -> {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    bindState((Integer) tag);
                }
            });
            llStateChips.addView(pill);
        }
        refreshChipStyles();
    }

    /**
     * Highlights the pill whose tag equals currentState and greys the rest; non-TextView children
     * are skipped.
     */
    private void refreshChipStyles() {
        for (int i = 0; i < llStateChips.getChildCount(); i++) {
            View child = llStateChips.getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            TextView pill = (TextView) child;
            Object tag = pill.getTag();
            boolean selected = tag instanceof Integer && (int) tag == currentState;
            pill.setBackgroundResource(selected ? R.drawable.shape_99_black_bg : R.drawable.shape_p2p_action_grey_bg);
            pill.setTextColor(getColor(selected ? R.color._F7F7FA : R.color._070808));
        }
    }

    /**
     * Single redraw path: sets currentState, recolors chips, fills title and status card,
     * countdown, buttons and messages; called on launch, on each order and event load, on chip
     * taps and from preview actions.
     */
    private void bindState(int state) {
        currentState = state;
        refreshChipStyles();
        // The preview is built even when an order is loaded, because button defaults and the
        // message list fall back to it.
        P2pTradeSessionUi ui = P2pTradeSessionUi.preview(state);
        // The title prefers the order number, then the preview group title, then the generic
        // preview title string.
        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.order_no)) {
            tvTitle.setText(orderDetail.order_no);
        } else {
            tvTitle.setText(TextUtils.isEmpty(ui.groupTitle) ? getString(R.string.p2p_session_preview_title) : ui.groupTitle);
        }

        if (orderDetail != null) {
            tvStatusTitle.setText(P2pOrderStatusText.title(this, orderDetail));
            P2pOrderStatusText.CardTip tip = P2pOrderStatusText.cardTip(this, orderDetail);
            String sub = P2pOrderStatusText.subtitle(this, orderDetail);
            // The subtitle shows only when it has text and either the card tip is empty or the
            // order status is 40; otherwise it is hidden so it does not compete with the tip.
            if (!TextUtils.isEmpty(sub) && (tip.isEmpty() || orderDetail.status == 40)) {
                tvStatusSubtitle.setVisibility(View.VISIBLE);
                tvStatusSubtitle.setText(sub);
            } else {
                tvStatusSubtitle.setVisibility(View.GONE);
            }
            bindSteps(P2pOrderStatusText.completedSteps(orderDetail));
            tvStep3.setText(P2pOrderStatusText.step3Res(orderDetail));
            P2pOrderStatusText.bindCardTipView(tvTipBox, tip);
        } else {
            tvStatusTitle.setText(ui.statusTitle);
            if (TextUtils.isEmpty(ui.statusSubtitle)) {
                tvStatusSubtitle.setVisibility(View.GONE);
            } else {
                tvStatusSubtitle.setVisibility(View.VISIBLE);
                tvStatusSubtitle.setText(ui.statusSubtitle);
            }
            bindSteps(ui.completedSteps);
            tvStep3.setText(R.string.p2p_session_step_done);
            P2pOrderStatusText.bindCardTipView(tvTipBox,
                    ui.showTipBox ? P2pOrderStatusText.CardTip.plain(ui.tipText) : P2pOrderStatusText.CardTip.empty());
        }

        // Runs before syncActionRow so the countdown's visibility is final when the action row
        // decides whether to show.
        bindPayCountdown();

        // Preview flags set every button first; applyAvailableActions then overrides them when the
        // loaded order carries an actions list.
        tvBtnReject.setVisibility(ui.showReject ? View.VISIBLE : View.GONE);
        tvBtnRemoveBuyer.setVisibility(ui.showRemoveBuyer ? View.VISIBLE : View.GONE);
        tvBtnCancel.setVisibility(ui.showCancel ? View.VISIBLE : View.GONE);
        tvBtnConfirmDelivery.setVisibility(ui.showConfirmDelivery ? View.VISIBLE : View.GONE);
        tvBtnArbitration.setVisibility(ui.showApplyArbitration ? View.VISIBLE : View.GONE);
        flBtnStart.setVisibility(ui.showStart ? View.VISIBLE : View.GONE);
        // With an order loaded only the arbitration check for the stored user decides; without one
        // the preview flag can also show the refund and transfer buttons.
        boolean canResolve = (orderDetail == null && ui.showResolveActions)
                || P2pAvailableActions.canResolveArbitration(orderDetail,
                SharedPrefsHelper.getValue("userId", ""));
        tvBtnRefund.setVisibility(canResolve ? View.VISIBLE : View.GONE);
        tvBtnTransfer.setVisibility(canResolve ? View.VISIBLE : View.GONE);
        // Order matters: actions fix visibility, margins then read it, and syncActionRow hides the
        // whole row when neither a button nor the countdown is visible.
        applyAvailableActions();
        normalizeActionMargins();
        syncActionRow();

        bindMessages(ui);
        // Restarting the countdown on every redraw keeps a single tick chain running for the
        // current order.
        startPayCountdown();
    }

    /**
     * Avoid extra leading margin when the first action button is hidden.
     */
    private void normalizeActionMargins() {
        // The two arrays fix which button counts as first; the refund and transfer pair is checked
        // after all others.
        View[] buttons = new View[]{
                tvBtnReject, tvBtnRemoveBuyer, tvBtnCancel,
                tvBtnArbitration, tvBtnConfirmDelivery, flBtnStart
        };
        View[] optional = new View[]{tvBtnRefund, tvBtnTransfer};
        int gap = dp(10);
        boolean firstVisible = true;
        for (View button : buttons) {
            firstVisible = applyActionMargin(button, firstVisible, gap);
        }
        for (View button : optional) {
            firstVisible = applyActionMargin(button, firstVisible, gap);
        }
    }

    /**
     * Returns whether no visible button has been met yet; a visible button gets start margin 0 if
     * it is the first visible one, else the gap, so with reject hidden and cancel visible, cancel
     * gets 0 and the next visible button 10dp.
     */
    private boolean applyActionMargin(final View button, boolean firstVisible, int gap) {
        if (button == null) {
            return firstVisible;
        }
        // The cast requires the button's layout params to be margin params; null buttons or params
        // leave the flag unchanged.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        if (lp == null) {
            return firstVisible;
        }
        if (button.getVisibility() == View.VISIBLE) {
            lp.setMarginStart(firstVisible ? 0 : gap);
            firstVisible = false;
        } else {
            lp.setMarginStart(gap);
        }
        button.setLayoutParams(lp);
        return firstVisible;
    }

    /**
     * Shows the action row when the countdown is visible or at least one button is visible, and
     * hides it otherwise.
     */
    private void syncActionRow() {
        if (llActions == null) {
            return;
        }
        boolean countdownVisible = llCountdown != null
                && llCountdown.getVisibility() == View.VISIBLE;
        boolean hasAction = false;
        View[] buttons = new View[]{
                tvBtnReject, tvBtnRemoveBuyer, tvBtnCancel,
                tvBtnArbitration, tvBtnConfirmDelivery, flBtnStart
        };
        for (View button : buttons) {
            if (button != null && button.getVisibility() == View.VISIBLE) {
                hasAction = true;
                break;
            }
        }
        if (tvBtnRefund != null && tvBtnRefund.getVisibility() == View.VISIBLE) {
            hasAction = true;
        }
        if (tvBtnTransfer != null && tvBtnTransfer.getVisibility() == View.VISIBLE) {
            hasAction = true;
        }
        boolean show = countdownVisible || hasAction;
        llActions.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * With an order, the countdown shows live remaining time or is hidden; without one it shows
     * the preview's fixed digits for currentState.
     */
    private void bindPayCountdown() {
        if (orderDetail != null) {
            if (!P2pChatSync.shouldShowTradeCountdown(orderDetail)) {
                llCountdown.setVisibility(View.GONE);
                // Hiding the countdown can leave the action row empty, so the row is re-checked
                // here; this matters when the tick hides it between redraws.
                syncActionRow();
                return;
            }
            llCountdown.setVisibility(View.VISIBLE);
            long remain = P2pChatSync.remainingTradeMillis(orderDetail);
            // formatHms returns hours, minutes and seconds as three strings, placed into the three
            // boxes in that order.
            String[] parts = P2pChatSync.formatHms(remain);
            tvCountH.setText(parts[0]);
            tvCountM.setText(parts[1]);
            tvCountS.setText(parts[2]);
            return;
        }
        P2pTradeSessionUi ui = P2pTradeSessionUi.preview(currentState);
        llCountdown.setVisibility(ui.showCountdown ? View.VISIBLE : View.GONE);
        if (ui.showCountdown) {
            tvCountH.setText(ui.countdownH);
            tvCountM.setText(ui.countdownM);
            tvCountS.setText(ui.countdownS);
        }
    }

    /**
     * Any pending tick is removed before posting so repeated redraws never start parallel chains;
     * posting runs the first tick right away.
     */
    private void startPayCountdown() {
        countdownHandler.removeCallbacks(countdownTick);
        if (P2pChatSync.shouldShowTradeCountdown(orderDetail)) {
            countdownHandler.post(countdownTick);
        }
    }

    /**
     * Rebuilds every button's visibility from the order's actions; does nothing when there is no
     * order or its actions list is null, leaving the preview flags in place.
     */
    private void applyAvailableActions() {
        if (orderDetail == null || orderDetail.available_actions == null) {
            return;
        }
        tvBtnReject.setVisibility(P2pAvailableActions.has(orderDetail, "reject_buyer")
                ? View.VISIBLE : View.GONE);
        boolean withdrawApply = P2pAvailableActions.hasWithdrawApply(orderDetail);
        boolean hasCancelAction = P2pAvailableActions.has(orderDetail, "cancel");
        boolean sellerRemoveBuyer = P2pAvailableActions.isSellerRemoveBuyer(orderDetail);
        tvBtnRemoveBuyer.setVisibility(sellerRemoveBuyer ? View.VISIBLE : View.GONE);
        // The cancel button doubles as withdraw: it reads withdraw only when withdraw is available
        // and cancel is not.
        boolean showCancelButton = hasCancelAction || withdrawApply;
        tvBtnCancel.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        tvBtnCancel.setText(withdrawApply && !hasCancelAction ? R.string.p2p_withdraw_apply
                : R.string.p2p_cancel_order);
        boolean hasReceipt = P2pAvailableActions.has(orderDetail, "receipt");
        boolean hasDelivered = P2pAvailableActions.has(orderDetail, "delivered");
        String uid = SharedPrefsHelper.getValue("userId", "");
        // The seller check compares the stored user id with seller_id; an empty stored id never
        // counts as the seller.
        boolean isSeller = !TextUtils.isEmpty(uid) && uid.equals(orderDetail.seller_id);
        boolean awaitingPayment = orderDetail.status == 30;
        // Example: the seller, order status 30, no receipt action gives releasePayment true, so
        // the button shows but disabled and grey; with a receipt action the enabled release label
        // wins instead.
        boolean releasePayment = isSeller && awaitingPayment && !hasReceipt;
        boolean releaseVisible = hasReceipt || hasDelivered || releasePayment;
        tvBtnConfirmDelivery.setVisibility(releaseVisible ? View.VISIBLE : View.GONE);
        if (hasReceipt) {
            styleSessionPrimaryButton(tvBtnConfirmDelivery, R.string.p2p_session_confirm_release);
        } else if (releasePayment) {
            // Seller waits for the buyer here: shown but not clickable.
            tvBtnConfirmDelivery.setText(R.string.p2p_session_confirm_delivery);
            tvBtnConfirmDelivery.setEnabled(false);
            tvBtnConfirmDelivery.setClickable(false);
            tvBtnConfirmDelivery.setBackgroundResource(R.drawable.shape_p2p_action_grey_bg);
            tvBtnConfirmDelivery.setTextColor(getColor(R.color._C3C3C7));
        } else if (hasDelivered && awaitingPayment) {
            styleSessionPrimaryButton(tvBtnConfirmDelivery, R.string.p2p_session_confirm_payment);
        } else if (hasDelivered) {
            styleSessionPrimaryButton(tvBtnConfirmDelivery, R.string.p2p_session_confirm_delivery);
        }
        tvBtnArbitration.setVisibility(P2pAvailableActions.has(orderDetail, "appeal")
                ? View.VISIBLE : View.GONE);
        flBtnStart.setVisibility(P2pAvailableActions.has(orderDetail, "start")
                ? View.VISIBLE : View.GONE);
        // Refund and transfer are shown only to users the arbitration check allows, matching
        // bindState's rule for a loaded order.
        boolean canResolve = P2pAvailableActions.canResolveArbitration(orderDetail,
                SharedPrefsHelper.getValue("userId", ""));
        tvBtnRefund.setVisibility(canResolve ? View.VISIBLE : View.GONE);
        tvBtnTransfer.setVisibility(canResolve ? View.VISIBLE : View.GONE);
    }

    /**
     * Restores enabled, clickable and dark styling, undoing the disabled grey look a previous
     * redraw may have applied to the same button.
     */
    private void styleSessionPrimaryButton(TextView button, int textRes) {
        if (button == null) return;
        button.setText(textRes);
        button.setEnabled(true);
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.shape_99_black_bg);
        button.setTextColor(getColor(R.color._F7F7FA));
    }

    /**
     * Each step counts as done when completedSteps reaches its number, so 2 marks steps one and
     * two.
     */
    private void bindSteps(int completedSteps) {
        setStep(ivStep1, tvStep1, completedSteps >= 1);
        setStep(ivStep2, tvStep2, completedSteps >= 2);
        setStep(ivStep3, tvStep3, completedSteps >= 3);

        // Widths are read inside post so the parent has been laid out and getWidth is not zero.
        View parent = (View) vStepProgress.getParent();
        parent.post(() -> {
            int total = parent.getWidth();
            // Example: parent width 1000 px at density 2 gives a track of 960 px; with 1 step the
            // fill is 0.24, so the bar is 230 px wide.
            int trackWidth = Math.max(0, total - dp(20));
            float fill;
            if (completedSteps <= 0) {
                fill = 0f;
            } else if (completedSteps == 1) {
                fill = 0.24f;
            } else if (completedSteps == 2) {
                fill = 0.75f;
            } else {
                fill = 1f;
            }
            ViewGroup.LayoutParams lp = vStepProgress.getLayoutParams();
            lp.width = Math.round(trackWidth * fill);
            vStepProgress.setLayoutParams(lp);

            if (ivStepCurrent == null) {
                return;
            }
            // The current-step marker only shows between steps; with 1 step and a 1000 px parent
            // it sits 236 px from the start, and it is hidden at 0 or 3 steps.
            if (completedSteps == 1 || completedSteps == 2) {
                float currentFraction = completedSteps == 1 ? 0.23619632f : 0.70552146f;
                ivStepCurrent.setVisibility(View.VISIBLE);
                ivStepCurrent.setTranslationX(total * currentFraction);
            } else {
                ivStepCurrent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Done steps get the done icon and blue label color, pending ones the pending icon and grey.
     */
    private void setStep(ImageView icon, TextView label, boolean completed) {
        icon.setImageResource(completed
                ? R.drawable.icon_p2p_step_done
                : R.drawable.icon_p2p_step_pending);
        label.setTextColor(getColor(completed ? R.color._2587FF : R.color._8E8E92));
    }

    /**
     * Rebuilds the message list from scratch: one row per order event when an order and events
     * exist, otherwise one row per preview message.
     */
    private void bindMessages(P2pTradeSessionUi ui) {
        llMessages.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        if (orderDetail != null && !eventList.isEmpty()) {
            for (P2pChatEvent event : eventList) {
                if (event == null) {
                    continue;
                }
                View row = inflater.inflate(R.layout.item_p2p_session_bot_msg, llMessages, false);
                TextView tvMsg = row.findViewById(R.id.tvMsg);
                TextView tvAction = row.findViewById(R.id.tvMsgAction);
                TextView tvTime = row.findViewById(R.id.tvMsgTime);
                tvMsg.setText(event.resolveDisplayText(this, orderDetail.status));
                // Times show as HH:mm; a parsed value of 0 or less leaves the time blank.
                long millis = P2pChatSync.parseExpireAt(event.created_at);
                tvTime.setText(millis > 0 ? DateFormat.format("HH:mm", millis) : "");

                // Action priority per row: an agree button when it is an apply card and
                // approve_buyer is available, else an agreed label for apply cards once status is
                // 27 or higher, else a view-detail link when the event allows it, else no action.
                boolean showApprove = event.isApplyCard()
                        && P2pAvailableActions.has(orderDetail, "approve_buyer");
                boolean showApproved = event.isApplyCard()
                        && orderDetail != null && orderDetail.status >= 27;
                boolean showViewDetail = event.shouldShowViewDetail(orderDetail);
                if (showApprove) {
                    tvAction.setVisibility(View.VISIBLE);
                    tvAction.setText(R.string.p2p_session_agree);
                    tvAction.setBackgroundResource(R.drawable.shape_p2p_agree_action_bg);
                    tvAction.setTextColor(getColor(R.color._2587FF));
                    tvAction.setOnClickListener(v -> approveEvent(event));
                } else if (showApproved) {
                    tvAction.setVisibility(View.VISIBLE);
                    tvAction.setText(R.string.p2p_session_agreed);
                    tvAction.setBackgroundResource(R.drawable.shape_8_ff_bg);
                    tvAction.setTextColor(getColor(R.color._8E8E92));
                    tvAction.setOnClickListener(null);
                } else if (showViewDetail) {
                    tvAction.setVisibility(View.VISIBLE);
                    tvAction.setText(R.string.p2p_view_detail);
                    tvAction.setBackgroundResource(R.drawable.shape_p2p_agree_action_bg);
                    tvAction.setTextColor(getColor(R.color._2587FF));
                    tvAction.setOnClickListener(v ->
                            P2pEntryHelper.openCompletedDetail(this, orderDetail));
                } else {
                    tvAction.setVisibility(View.GONE);
                }
                llMessages.addView(row);
            }
            return;
        }

        // Preview rows also appear when an order is loaded but has no events yet, so orderDetail
        // can be non-null in the handlers below.
        for (P2pTradeSessionUi.BotMsg msg : ui.messages) {
            View row = inflater.inflate(R.layout.item_p2p_session_bot_msg, llMessages, false);
            TextView tvMsg = row.findViewById(R.id.tvMsg);
            TextView tvAction = row.findViewById(R.id.tvMsgAction);
            TextView tvTime = row.findViewById(R.id.tvMsgTime);
            tvMsg.setText(msg.text);
            tvTime.setText(msg.time);
            if (TextUtils.isEmpty(msg.actionText)) {
                tvAction.setVisibility(View.GONE);
            } else {
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText(msg.actionText);
                // Done actions are grey and inert; blue actions are live; an action that is
                // neither keeps its text with no style or listener set here.
                if (msg.actionDone) {
                    tvAction.setBackgroundResource(R.drawable.shape_20_ff_bg);
                    tvAction.setTextColor(getColor(R.color._8E8E92));
                    tvAction.setOnClickListener(null);
                } else if (msg.actionBlue) {
                    tvAction.setBackgroundResource(R.drawable.shape_p2p_agree_action_bg);
                    tvAction.setTextColor(getColor(R.color._2587FF));
                    // A blue action opens the completed detail when its text is the view-detail
                    // string or the screen is in the completed state; otherwise it becomes an
                    // agree-to-join prompt.
                    if (getString(R.string.p2p_view_detail).equals(msg.actionText)
                            || currentState == P2pTradeSessionUi.STATE_COMPLETED) {
                        tvAction.setOnClickListener(v ->
                                P2pEntryHelper.openCompletedDetail(this, orderDetail));
                    } else {
                        // In preview mode, agreeing only shows a placeholder and moves the preview
                        // to STATE_WAITING_START.
                        tvAction.setOnClickListener(v -> new P2pSessionConfirmDialog(this,
                                P2pSessionConfirmDialog.MODE_AGREE_JOIN, () -> {
                            // With an order present the prompt approves through the order's active
                            // application, since no event is passed.
                            if (orderDetail != null) {
                                approveEvent(null);
                            } else {
                                ToastUtil.showCenter(this,
                                        getString(R.string.p2p_session_agree_placeholder));
                                bindState(P2pTradeSessionUi.STATE_WAITING_START);
                            }
                        }).show());
                    }
                }
            }
            llMessages.addView(row);
        }
    }

    /**
     * Approves a buyer only when the order offers approve_buyer; the event's application id is
     * preferred, falling back to the order's active application id.
     */
    private void approveEvent(P2pChatEvent event) {
        if (orderDetail == null || !P2pAvailableActions.has(orderDetail, "approve_buyer")) {
            return;
        }
        Integer applicationId = event == null ? null : event.resolveApplicationId();
        if (applicationId == null) {
            applicationId = orderDetail.active_application_id;
        }
        // Neither source has an id, so only the placeholder toast is shown and no request is made.
        if (applicationId == null) {
            ToastUtil.showCenter(this, getString(R.string.p2p_session_agree_placeholder));
            return;
        }
        // A final copy is needed because the lambda below captures it.
        Integer finalApplicationId = applicationId;
        new P2pSessionConfirmDialog(this, P2pSessionConfirmDialog.MODE_AGREE_JOIN,
                () -> mPresenter.approveBuyer(orderDetail, finalApplicationId))
                .show();
    }

    /**
     * Every action re-checks its permission before opening a dialog, because a redraw may have
     * changed the order since the button was drawn.
     */
    @OnClick({R.id.iv_normal_back, R.id.tvBtnReject, R.id.tvBtnRemoveBuyer, R.id.tvBtnCancel,
            R.id.tvBtnArbitration, R.id.tvBtnConfirmDelivery, R.id.flBtnStart, R.id.tvBtnRefund,
            R.id.tvBtnTransfer, R.id.tvTradeDetail})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_normal_back) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.tvBtnReject) {
            if (orderDetail == null || !P2pAvailableActions.has(orderDetail, "reject_buyer")) {
                return;
            }
            new P2pSimpleConfirmDialog(this, R.string.p2p_reject,
                    () -> mPresenter.rejectBuyer(orderDetail)).show();
        } else if (id == R.id.tvBtnRemoveBuyer) {
            // Cleared so a seller cancel flagged earlier cannot be attributed to a remove-buyer
            // request.
            pendingSellerCancel = false;
            if (orderDetail == null || !P2pAvailableActions.isSellerRemoveBuyer(orderDetail)) {
                return;
            }
            P2pSessionConfirmDialog.removeBuyer(this,
                    () -> mPresenter.cancelOrder(orderDetail)).show();
        } else if (id == R.id.tvBtnCancel) {
            onTradeCancelOrWithdraw();
        } else if (id == R.id.tvBtnConfirmDelivery) {
            // Returns early when applyAvailableActions disabled the button for the seller awaiting
            // the buyer.
            if (!tvBtnConfirmDelivery.isEnabled()) {
                return;
            }
            new P2pSessionConfirmDialog(this, P2pSessionConfirmDialog.MODE_CONFIRM_DELIVERY, () -> {
                if (orderDetail != null) {
                    // Releasing after receipt needs the wallet password flow; any other confirm
                    // goes straight to confirmDelivery. Without an order the confirm does nothing.
                    if (P2pAvailableActions.has(orderDetail, "receipt")) {
                        requestReceiptPassword();
                    } else {
                        mPresenter.confirmDelivery(orderDetail);
                    }
                }
            }).show();
        } else if (id == R.id.tvBtnArbitration) {
            if (orderDetail == null || !P2pAvailableActions.has(orderDetail, "appeal")) {
                return;
            }
            P2pSessionConfirmDialog.appeal(this,
                    () -> mPresenter.appealOrder(orderDetail)).show();
        } else if (id == R.id.tvBtnRefund) {
            // Refund resolves toward the seller and transfer toward the buyer, following the
            // constants passed here.
            onResolveClick(P2pAvailableActions.RESOLVE_TO_SELLER);
        } else if (id == R.id.tvBtnTransfer) {
            onResolveClick(P2pAvailableActions.RESOLVE_TO_BUYER);
        } else if (id == R.id.flBtnStart) {
            // Without an order, confirming only shows a placeholder and advances the preview to
            // STATE_WAITING_DELIVERY.
            new P2pSessionConfirmDialog(this, P2pSessionConfirmDialog.MODE_START_TRADE,
                    P2pAvailableActions.resolveAmountLabel(orderDetail),
                    () -> {
                if (orderDetail != null) {
                    mPresenter.startTrade(orderDetail);
                } else {
                    ToastUtil.showCenter(this, getString(R.string.p2p_session_start_placeholder));
                    bindState(P2pTradeSessionUi.STATE_WAITING_DELIVERY);
                }
            }).show();
        } else if (id == R.id.tvTradeDetail) {
            new P2pTradeDetailDialog(this).show();
        }
    }

    /**
     * Success keys from resolve results, compared in onTradeActionResult to pick the toast.
     */
    private static final String ACTION_RESOLVE_REFUND = "resolve_refund";
    private static final String ACTION_RESOLVE_TRANSFER = "resolve_transfer";

    /**
     * Carry the requested action across the password screen: pendingWalletAction is "resolve" or
     * "receipt", and pendingResolveResult holds the resolve direction, 0 when none.
     */
    private String pendingWalletAction;
    private int pendingResolveResult;

    /**
     * Registered as a field so it exists before the activity starts, which
     * registerForActivityResult requires. Cancel, missing data or a missing order clears both
     * pending fields.
     */
    private final ActivityResultLauncher<Intent> walletPwdLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() != RESULT_OK || result.getData() == null || orderDetail == null) {
                    pendingWalletAction = null;
                    pendingResolveResult = 0;
                    return;
                }
                String pin = result.getData().getStringExtra("pwd");
                // Only a pending resolve with a nonzero direction resolves arbitration; every
                // other case is treated as the receipt confirmation with the entered pin.
                if ("resolve".equals(pendingWalletAction)
                        && pendingResolveResult != 0) {
                    int resolveResult = pendingResolveResult;
                    pendingWalletAction = null;
                    pendingResolveResult = 0;
                    mPresenter.resolveArbitration(orderDetail, resolveResult, pin);
                } else {
                    pendingWalletAction = null;
                    mPresenter.confirmReceipt(orderDetail, pin);
                }
            });

    /**
     * Checks order, permission and arbitration number in that order before asking for
     * confirmation; a missing arbitration number shows a toast and re-fetches the order.
     */
    private void onResolveClick(int resolveResult) {
        String uid = SharedPrefsHelper.getValue("userId", "");
        if (orderDetail == null) {
            ToastUtil.showCenter(this, getString(R.string.p2p_resolve_missing_arbitration));
            return;
        }
        if (!P2pAvailableActions.canResolveArbitration(orderDetail, uid)) {
            return;
        }
        if (orderDetail.arbitration == null || TextUtils.isEmpty(orderDetail.arbitration.arbitration_no)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_resolve_missing_arbitration));
            if (!TextUtils.isEmpty(orderDetail.order_no)) {
                mPresenter.loadOrderDetail(orderDetail.order_no);
            }
            return;
        }
        String amountLabel = P2pAvailableActions.resolveAmountLabel(orderDetail);
        // The confirm dialog shows the amount label, and only its confirm callback starts the
        // password flow.
        if (resolveResult == P2pAvailableActions.RESOLVE_TO_SELLER) {
            P2pSessionConfirmDialog.resolveRefund(this, amountLabel,
                    () -> requestResolvePassword(resolveResult)).show();
        } else {
            P2pSessionConfirmDialog.resolveTransfer(this, amountLabel,
                    () -> requestResolvePassword(resolveResult)).show();
        }
    }

    /**
     * Pending fields are set before the check so both the launcher callback and onSkipPassword
     * find the direction; every callback dismisses the loading indicator.
     */
    private void requestResolvePassword(int resolveResult) {
        pendingResolveResult = resolveResult;
        pendingWalletAction = "resolve";
        showLoading();
        P2pWalletAuth.check(new P2pWalletAuth.Callback() {
            @Override
            public void onNeedPassword() {
                dismissLoading();
                walletPwdLauncher.launch(new Intent(P2pTradeSessionActivity.this,
                        WalletPwdActivity.class).putExtra("type", "verify"));
            }

            @Override
            public void onSkipPassword() {
                dismissLoading();
                int result = pendingResolveResult;
                pendingWalletAction = null;
                pendingResolveResult = 0;
                // When no password is needed the request goes out with a null pin and the pending
                // fields are cleared first.
                mPresenter.resolveArbitration(orderDetail, result, null);
            }

            @Override
            public void onFailed(String errorMsg) {
                dismissLoading();
                pendingWalletAction = null;
                pendingResolveResult = 0;
                ToastUtil.showCenter(P2pTradeSessionActivity.this,
                        TextUtils.isEmpty(errorMsg) ? getString(R.string.p2p_resolve_failed) : errorMsg);
            }
        });
    }

    /**
     * Same flow as requestResolvePassword but for receipt; a skipped password sends confirmReceipt
     * with a null pin, and failures fall back to the publish-failed string.
     */
    private void requestReceiptPassword() {
        pendingWalletAction = "receipt";
        showLoading();
        P2pWalletAuth.check(new P2pWalletAuth.Callback() {
            @Override
            public void onNeedPassword() {
                dismissLoading();
                walletPwdLauncher.launch(new Intent(P2pTradeSessionActivity.this,
                        WalletPwdActivity.class).putExtra("type", "verify"));
            }

            @Override
            public void onSkipPassword() {
                dismissLoading();
                pendingWalletAction = null;
                mPresenter.confirmReceipt(orderDetail, null);
            }

            @Override
            public void onFailed(String errorMsg) {
                dismissLoading();
                pendingWalletAction = null;
                ToastUtil.showCenter(P2pTradeSessionActivity.this,
                        TextUtils.isEmpty(errorMsg) ? getString(R.string.p2p_publish_failed) : errorMsg);
            }
        });
    }

    /**
     * Chooses between withdraw, seller cancel and buyer cancel or reopen; with no order only a
     * placeholder toast appears.
     */
    private void onTradeCancelOrWithdraw() {
        if (orderDetail == null) {
            ToastUtil.showCenter(this, getString(R.string.p2p_cancel_placeholder));
            return;
        }
        // Withdraw is used only when cancel is not offered, matching the label rule in
        // applyAvailableActions.
        if (P2pAvailableActions.hasWithdrawApply(orderDetail)
                && !P2pAvailableActions.has(orderDetail, "cancel")) {
            new P2pSessionConfirmDialog(this, P2pSessionConfirmDialog.MODE_WITHDRAW_APPLY,
                    () -> mPresenter.withdrawApply(orderDetail)).show();
            return;
        }
        if (!P2pAvailableActions.has(orderDetail, "cancel")) {
            return;
        }
        String uid = SharedPrefsHelper.getValue("userId", "");
        // The seller's cancel sets pendingSellerCancel only on confirm, so dismissing the dialog
        // leaves it false.
        if (!TextUtils.isEmpty(uid) && uid.equals(orderDetail.seller_id)) {
            P2pSimpleConfirmDialog.cancelOrder(this, () -> {
                pendingSellerCancel = true;
                mPresenter.cancelOrder(orderDetail);
            }).show();
            return;
        }
        // For everyone else the dialog's wording depends on whether this cancel reopens the order.
        boolean reopen = P2pAvailableActions.isReopenCancel(orderDetail);
        P2pSessionConfirmDialog.cancelOrder(this, reopen,
                () -> mPresenter.cancelOrder(orderDetail)).show();
    }

    /**
     * On success, message is an action key that picks the toast and any local event; on failure it
     * is an error text or empty, and empty falls back to the start-failed string.
     */
    @Override
    public void onTradeActionResult(boolean success, String message) {
        if (success) {
            if ("approve".equals(message)) {
                ToastUtil.showCenter(this, getString(R.string.p2p_approve_success));
            } else if ("delivered".equals(message)) {
                ToastUtil.showCenter(this, getString(R.string.p2p_session_confirm_delivery));
            } else if ("receipt".equals(message)) {
                ToastUtil.showCenter(this, getString(R.string.p2p_confirm_receipt));
            } else if ("withdraw".equals(message)) {
                ToastUtil.showCenter(this, getString(R.string.p2p_withdraw_apply_success));
                // The withdraw row appears on the next redraw; a buyer leaving the chat closes the
                // screen and skips the reload below.
                appendLocalTradeEvent("BUYER_WITHDRAW", 20);
                if (P2pChatSync.leaveTradeChatIfBuyer(orderDetail)) {
                    finish();
                    return;
                }
            } else if ("reject".equals(message)) {
                ToastUtil.showCenter(this, getString(R.string.p2p_reject_buyer_success));
                appendLocalTradeEvent("REJECT_BUYER", 20);
                P2pChatSync.syncChatLists();
            } else if ("cancel".equals(message)) {
                // Converts the pending flag into the lasting sellerTerminated flag once the
                // seller's cancel succeeds.
                if (pendingSellerCancel) {
                    sellerTerminated = true;
                    pendingSellerCancel = false;
                }
                // Example: a buyer cancel where the reopen check is true gives sellerRemoved
                // false, reopen true, the reopen toast and a REOPEN event with status 20; a seller
                // cancel gives SELLER_CANCEL with status 70.
                boolean sellerRemoved = !sellerTerminated
                        && P2pAvailableActions.isSellerRemoveBuyer(orderDetail);
                boolean reopen = !sellerTerminated
                        && (sellerRemoved || P2pAvailableActions.isReopenCancel(orderDetail));
                ToastUtil.showCenter(this, getString(
                        sellerTerminated ? R.string.p2p_event_cancelled
                                : sellerRemoved ? R.string.p2p_remove_buyer_success
                                : reopen ? R.string.p2p_cancel_reopen_success
                                : R.string.p2p_cancel_success));
                String cancelEvent;
                if (sellerTerminated) {
                    cancelEvent = "SELLER_CANCEL";
                } else if (reopen) {
                    cancelEvent = "REOPEN";
                } else {
                    cancelEvent = "CANCEL";
                }
                // Status 70 is used for a seller termination or a plain cancel, 20 for a reopen or
                // buyer removal.
                appendLocalTradeEvent(cancelEvent,
                        sellerTerminated || !reopen ? 70 : 20);
                P2pChatSync.syncChatLists();
                if (P2pChatSync.leaveTradeChatIfBuyer(orderDetail)) {
                    finish();
                    return;
                }
            } else if ("appeal".equals(message)) {
                ToastUtil.showCenter(this, getString(R.string.p2p_session_apply_arbitration));
            } else if (ACTION_RESOLVE_REFUND.equals(message)
                    || ACTION_RESOLVE_TRANSFER.equals(message)
                    || "resolve".equals(message)) {
                ToastUtil.showCenter(this, getString(
                        ACTION_RESOLVE_REFUND.equals(message)
                                ? R.string.p2p_resolve_refund_success
                                : R.string.p2p_resolve_transfer_success));
            } else {
                // Any other success key, such as one from starting the trade, shows the
                // start-success toast.
                ToastUtil.showCenter(this, getString(R.string.p2p_session_start_success));
            }
            // Reloading the order redraws the screen and then reloads events, which is where
            // locally appended rows first appear.
            if (orderDetail != null && !TextUtils.isEmpty(orderDetail.order_no)) {
                mPresenter.loadOrderDetail(orderDetail.order_no);
            }
            // Cleared on both success and failure so a stale flag never marks a later cancel as
            // the seller's.
            pendingSellerCancel = false;
        } else {
            pendingSellerCancel = false;
            ToastUtil.showCenter(this, TextUtils.isEmpty(message)
                    ? getString(R.string.p2p_session_start_failed) : message);
        }
    }

    /**
     * Adds a placeholder event so the chat shows the action before the server reports it; ignored
     * when the tag is empty or there is no order.
     */
    private void appendLocalTradeEvent(String eventTag, int status) {
        if (TextUtils.isEmpty(eventTag) || orderDetail == null) {
            return;
        }
        P2pChatEvent local = new P2pChatEvent();
        local.event = eventTag;
        local.status = status;
        local.order_no = orderDetail.order_no;
        // The id combines tag, order number and order version, so the same action on the same
        // version is added once, for example local_CANCEL_ plus order number plus version.
        local.event_id = "local_" + eventTag + "_" + orderDetail.order_no + "_" + orderDetail.version;
        local.created_at = String.valueOf(System.currentTimeMillis());
        // An existing row with the same id stops the add, which keeps repeated success callbacks
        // from duplicating rows.
        for (P2pChatEvent existing : eventList) {
            if (existing != null && TextUtils.equals(local.event_id, existing.resolveId())) {
                return;
            }
        }
        eventList.add(local);
    }

    /**
     * Converts dp to pixels rounding to the nearest pixel; at density 2.75, 10 dp gives 27.5 and
     * rounds to 28.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_p2p_trade_session;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    /**
     * Extends the top bar under the status bar.
     */
    private void applyP2pStatusBar() {
        // Makes the status bar overlay the content, then grows the header by the status bar height
        // and pads its top by the same amount so its contents stay below the bar.
        StatusBarUtil.setFullScreenStatusBar(this, true, R.color._F6FAF9);
        View header = findViewById(R.id.rl_top);
        if (header == null) {
            return;
        }
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        android.view.ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Only a fixed positive height is extended; wrap_content and match_parent are negative
        // constants, so the padding alone makes room in those cases.
        if (lp != null && lp.height > 0) {
            lp.height += statusHeight;
            header.setLayoutParams(lp);
        }
        header.setPadding(header.getPaddingLeft(), statusHeight,
                header.getPaddingRight(), header.getPaddingBottom());
        header.setBackgroundResource(R.drawable.bg_p2p_header_glow);
    }
}
