package co.jaldalio.chatapp.activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pConversation;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.P2pAvailableActions;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.P2pGroupOrderCards;
import co.jaldalio.chatapp.utils.P2pOrderStatusText;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Chat screen that, for P2P trade chats, also drives a top card with the order status, a
 * three-step progress bar, a trade countdown and the order action buttons. Each refresh rebuilds
 * all of it from p2pOrderDetail and p2pEvents.
 */
public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {
    private String mConID;

    private P2pConversation p2pConversation;
    private P2pOrder p2pOrderDetail;
    private String p2pSellerTerminatedOrderNo;
    private boolean p2pSkipNextResumeSession;

    /**
     * Stays -1 until the first history fetch. It is then set to the local message count taken just
     * before history is requested.
     */
    private long p2pLocalMsgCountSnapshot = -1;

    /**
     * Set once per activity instance, so OTC history is requested at most once, even if that
     * request threw.
     */
    private boolean p2pOtcHistoryRequested;

    private final List<P2pChatEvent> p2pEvents = new ArrayList<>();

    private ChatMessageAdapter mAdapter;

    /**
     * Countdown ticks run on the main thread through this handler. Every start and stop removes
     * pending ticks first, so at most one tick is queued.
     */
    private final Handler p2pCountdownHandler = new Handler(Looper.getMainLooper());

    /** 交易会话顶部卡片：按订单状态刷新显示内容与操作按钮 */
    private void refreshP2pTopCard() {
        boolean show = isP2pTradeChat();
        applyP2pReportNav(show);
        View card = findViewById(R.id.llP2pTopCard);
        if (card == null) {
            return;
        }
        card.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            stopP2pCountdown();
            return;
        }

        TextView tvStatus = findViewById(R.id.tvP2pTopStatus);
        TextView tvSubtitle = findViewById(R.id.tvP2pTopSubtitle);
        TextView tvTip = findViewById(R.id.tvP2pTopTip);
        TextView tvRemoveBuyer = findViewById(R.id.tvP2pTopRemoveBuyer);
        TextView tvCancel = findViewById(R.id.tvP2pTopCancel);
        TextView tvStart = findViewById(R.id.tvP2pTopStart);
        TextView tvDelivery = findViewById(R.id.tvP2pTopDelivery);
        TextView tvAppeal = findViewById(R.id.tvP2pTopAppeal);
        TextView tvRefund = findViewById(R.id.tvP2pTopRefund);
        TextView tvTransfer = findViewById(R.id.tvP2pTopTransfer);

        String myUserId = SharedPrefsHelper.getValue("userId", "");
        boolean arbitratorResolve = P2pAvailableActions.canResolveArbitration(p2pOrderDetail, myUserId);
        if (tvStatus != null) {
            tvStatus.setText(P2pOrderStatusText.title(this, p2pOrderDetail));
        }
        P2pOrderStatusText.CardTip cardTip = P2pOrderStatusText.cardTip(this, p2pOrderDetail, p2pEvents);
        if (tvSubtitle != null) {
            String subtitle = P2pOrderStatusText.subtitle(this, p2pOrderDetail);
            // Subtitle is hidden when empty, or when a card tip is shown, unless the order status
            // is 40; only in that status do tip and subtitle appear together. A tip with a null
            // order also hides it.
            boolean hideSubtitle = TextUtils.isEmpty(subtitle)
                    || (!cardTip.isEmpty() && (p2pOrderDetail == null || p2pOrderDetail.status != 40));
            tvSubtitle.setText(subtitle);
            tvSubtitle.setVisibility(hideSubtitle ? View.GONE : View.VISIBLE);
        }
        P2pOrderStatusText.bindCardTipView(tvTip, cardTip);
        int completedSteps = P2pOrderStatusText.completedSteps(p2pOrderDetail);
        bindP2pTopSteps(completedSteps);
        TextView tvStep3 = findViewById(R.id.tvP2pTopStep3);
        if (tvStep3 != null) {
            tvStep3.setText(P2pOrderStatusText.step3Res(p2pOrderDetail, p2pEvents));
        }
        boolean withdrawPending = P2pAvailableActions.hasWithdrawApply(p2pOrderDetail);
        boolean sellerRemoveBuyer = P2pAvailableActions.isSellerRemoveBuyer(p2pOrderDetail);
        boolean showCancel = P2pAvailableActions.has(p2pOrderDetail, "cancel") || sellerRemoveBuyer;
        if (tvRemoveBuyer != null) {
            tvRemoveBuyer.setVisibility(sellerRemoveBuyer ? View.VISIBLE : View.GONE);
            tvRemoveBuyer.setOnClickListener(v -> onP2pTopRemoveBuyerClick());
        }
        if (tvCancel != null) {
            tvCancel.setVisibility(showCancel || withdrawPending ? View.VISIBLE : View.GONE);
            tvCancel.setText(withdrawPending && !showCancel
                    ? R.string.p2p_withdraw_apply : R.string.p2p_cancel_order);
            // The lambda captures withdrawPending and showCancel from this refresh. A click acts
            // on the state of the last refresh, not the current order.
            tvCancel.setOnClickListener(v -> {
                if (withdrawPending && !showCancel) {
                    onP2pTopWithdrawClick();
                } else {
                    onP2pTopCancelClick();
                }
            });
        }
        if (tvStart != null) {
            tvStart.setVisibility(P2pAvailableActions.has(p2pOrderDetail, "start") ? View.VISIBLE : View.GONE);
            tvStart.setOnClickListener(v -> onP2pTopStartClick());
        }
        if (tvDelivery != null) {
            boolean showMarkDelivered = P2pAvailableActions.has(p2pOrderDetail, "delivered");
            boolean showConfirmDelivery = P2pAvailableActions.has(p2pOrderDetail, "receipt");
            boolean isSeller = p2pOrderDetail != null
                    && !TextUtils.isEmpty(myUserId)
                    && myUserId.equals(p2pOrderDetail.seller_id);
            boolean isPaymentStage = p2pOrderDetail != null && p2pOrderDetail.status == 30;
            boolean disableSessionDelivery = isSeller && isPaymentStage && !showConfirmDelivery;
            boolean showDelivery = showMarkDelivered || showConfirmDelivery || disableSessionDelivery;
            tvDelivery.setVisibility(showDelivery ? View.VISIBLE : View.GONE);
            // Branch order is the priority: confirm receipt, then the disabled button for a seller
            // at status 30, then "confirm payment" at status 30, then "confirm delivery". When
            // none applies, the button is hidden but keeps its previous listener.
            if (showConfirmDelivery) {
                styleP2pTopPrimaryButton(tvDelivery, R.string.p2p_session_confirm_release);
                tvDelivery.setOnClickListener(v -> onP2pTopDeliveryClick(true));
            } else if (disableSessionDelivery) {
                tvDelivery.setText(R.string.p2p_session_confirm_delivery);
                tvDelivery.setEnabled(false);
                tvDelivery.setClickable(false);
                tvDelivery.setBackgroundResource(R.drawable.shape_p2p_action_grey_bg);
                tvDelivery.setTextColor(ContextCompat.getColor(this, R.color._C3C3C7));
                // The disabled look stays on this reused view until a later refresh passes it to
                // styleP2pTopPrimaryButton.
                tvDelivery.setOnClickListener(null);
            } else if (showMarkDelivered && isPaymentStage) {
                styleP2pTopPrimaryButton(tvDelivery, R.string.p2p_session_confirm_payment);
                tvDelivery.setOnClickListener(v -> onP2pTopDeliveryClick(false));
            } else if (showMarkDelivered) {
                styleP2pTopPrimaryButton(tvDelivery, R.string.p2p_session_confirm_delivery);
                tvDelivery.setOnClickListener(v -> onP2pTopDeliveryClick(false));
            }
        }
        if (tvAppeal != null) {
            tvAppeal.setVisibility(P2pAvailableActions.has(p2pOrderDetail, "appeal") ? View.VISIBLE : View.GONE);
            tvAppeal.setOnClickListener(v -> onP2pTopAppealClick());
        }
        if (tvRefund != null) {
            tvRefund.setVisibility(arbitratorResolve ? View.VISIBLE : View.GONE);
            // The resolve buttons pass 20 for refund and 10 for transfer. Both show only for a
            // user who can resolve arbitration.
            tvRefund.setOnClickListener(v -> onP2pTopResolveClick(20));
        }
        if (tvTransfer != null) {
            tvTransfer.setVisibility(arbitratorResolve ? View.VISIBLE : View.GONE);
            tvTransfer.setOnClickListener(v -> onP2pTopResolveClick(10));
        }
        // Argument order decides which visible button counts as first and gets no start margin.
        normalizeP2pTopActionMargins(tvRemoveBuyer, tvCancel, tvAppeal, tvDelivery,
                tvStart, tvRefund, tvTransfer);
        // syncP2pTopBottomRow must run last, because it reads the visibility just set on the
        // countdown row and the action buttons.
        bindP2pMembersToChat();
        bindP2pCountdown();
        syncP2pTopBottomRow();
    }

    /**
     * Resets enabled, clickable, background and text colour, which the disabled delivery branch
     * may have changed on an earlier refresh.
     */
    private void styleP2pTopPrimaryButton(TextView tv, int textRes) {
        if (tv == null) {
            return;
        }
        tv.setText(textRes);
        tv.setEnabled(true);
        tv.setClickable(true);
        tv.setBackgroundResource(R.drawable.shape_99_black_bg);
        tv.setTextColor(ContextCompat.getColor(this, R.color._F7F7FA));
    }

    /**
     * The bottom row shows if the countdown row is visible or any direct child of the actions
     * group is visible. A missing or non-ViewGroup actions view counts as no actions.
     */
    private void syncP2pTopBottomRow() {
        View bottomRow = findViewById(R.id.llP2pTopBottomRow);
        View countdown = findViewById(R.id.llP2pTopCountdown);
        View actions = findViewById(R.id.llP2pTopActions);
        if (bottomRow == null) {
            return;
        }
        boolean hasCountdown = countdown != null && countdown.getVisibility() == View.VISIBLE;
        boolean hasActions = false;
        if (actions instanceof ViewGroup) {
            ViewGroup actionsGroup = (ViewGroup) actions;
            for (int i = 0; i < actionsGroup.getChildCount(); i++) {
                View child = actionsGroup.getChildAt(i);
                if (child != null && child.getVisibility() == View.VISIBLE) {
                    hasActions = true;
                    break;
                }
            }
        }
        bottomRow.setVisibility(hasCountdown || hasActions ? View.VISIBLE : View.GONE);
    }

    private void normalizeP2pTopActionMargins(TextView... buttons) {
        // 10dp in pixels, e.g. 30px at density 3.0.
        int marginStart = Math.round(10 * getResources().getDisplayMetrics().density);
        boolean firstVisible = true;
        for (TextView button : buttons) {
            if (button == null) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) button.getLayoutParams();
            if (lp == null) {
                continue;
            }
            if (button.getVisibility() == View.VISIBLE) {
                lp.setMarginStart(firstVisible ? 0 : marginStart);
                firstVisible = false;
            } else {
                lp.setMarginStart(marginStart);
            }
            button.setLayoutParams(lp);
        }
    }

    private void bindP2pTopSteps(int completedSteps) {
        ImageView s1 = findViewById(R.id.ivP2pTopStep1);
        ImageView s2 = findViewById(R.id.ivP2pTopStep2);
        ImageView s3 = findViewById(R.id.ivP2pTopStep3);
        ImageView current = findViewById(R.id.ivP2pTopStepCurrent);
        View progress = findViewById(R.id.vP2pTopStepProgress);
        TextView t1 = findViewById(R.id.tvP2pTopStep1);
        TextView t2 = findViewById(R.id.tvP2pTopStep2);
        TextView t3 = findViewById(R.id.tvP2pTopStep3);
        bindP2pTopStepIcon(s1, completedSteps >= 1);
        bindP2pTopStepIcon(s2, completedSteps >= 2);
        bindP2pTopStepIcon(s3, completedSteps >= 3);
        bindP2pTopStepLabel(t1, completedSteps >= 1);
        bindP2pTopStepLabel(t2, completedSteps >= 2);
        bindP2pTopStepLabel(t3, completedSteps >= 3);
        bindP2pTopStepBar(progress, current, completedSteps);
    }

    private void bindP2pTopStepIcon(ImageView iv, boolean completed) {
        if (iv == null) {
            return;
        }
        iv.setImageResource(completed
                ? R.drawable.icon_p2p_step_done : R.drawable.icon_p2p_step_pending);
    }

    private void bindP2pTopStepLabel(TextView tv, boolean completed) {
        if (tv == null) {
            return;
        }
        tv.setTextColor(ContextCompat.getColor(this,
                completed ? R.color._2587FF : R.color._8E8E92));
    }

    /**
     * Deferred with post so the parent has a measured width; before layout getWidth() returns 0
     * and the bar would get width 0.
     */
    private void bindP2pTopStepBar(View progress, ImageView current, int completedSteps) {
        if (progress == null) {
            return;
        }
        View parent = (View) progress.getParent();
        parent.post(() -> {
            int parentW = parent.getWidth();
            int inset = Math.round(10 * getResources().getDisplayMetrics().density);
            // Worked example: parent 300px at density 3 gives inset 30, track 240, and at step 2
            // the bar is 240 × 0.75 = 180px wide.
            int trackW = Math.max(0, parentW - inset * 2);
            float ratio;
            // Values below 1 give an empty bar and values of 3 or more a full one.
            if (completedSteps <= 0) {
                ratio = 0f;
            } else if (completedSteps == 1) {
                ratio = 0.24f;
            } else if (completedSteps == 2) {
                ratio = 0.75f;
            } else {
                ratio = 1f;
            }
            ViewGroup.LayoutParams lp = progress.getLayoutParams();
            lp.width = Math.round(trackW * ratio);
            progress.setLayoutParams(lp);
            if (current == null) {
                return;
            }
            // The current-step marker shows only between steps, at 1 or 2 completed.
            if (completedSteps != 1 && completedSteps != 2) {
                current.setVisibility(View.GONE);
                return;
            }
            // The marker offset uses the full parent width, not the inset track, e.g. 300 ×
            // 0.70552146 ≈ 211.7px at step 2.
            float center = completedSteps == 1 ? 0.23619632f : 0.70552146f;
            current.setVisibility(View.VISIBLE);
            current.setTranslationX(parentW * center);
        });
    }

    /**
     * Only the hidden path syncs the bottom row here. On the visible path the caller,
     * refreshP2pTopCard, syncs it afterwards.
     */
    private void bindP2pCountdown() {
        View countdownRow = findViewById(R.id.llP2pTopCountdown);
        TextView h = findViewById(R.id.tvP2pCountH);
        TextView m = findViewById(R.id.tvP2pCountM);
        TextView s = findViewById(R.id.tvP2pCountS);
        if (countdownRow == null) {
            return;
        }
        if (!P2pChatSync.shouldShowTradeCountdown(p2pOrderDetail)) {
            countdownRow.setVisibility(View.GONE);
            syncP2pTopBottomRow();
            return;
        }
        countdownRow.setVisibility(View.VISIBLE);
        // formatHms returns hours, minutes and seconds at indices 0, 1 and 2.
        String[] parts = P2pChatSync.formatHms(P2pChatSync.remainingTradeMillis(p2pOrderDetail));
        if (h != null) {
            h.setText(parts[0]);
        }
        if (m != null) {
            m.setText(parts[1]);
        }
        if (s != null) {
            s.setText(parts[2]);
        }
    }

    private void startP2pCountdown() {
        p2pCountdownHandler.removeCallbacks(p2pCountdownTick);
        if (P2pChatSync.shouldShowTradeCountdown(p2pOrderDetail)) {
            p2pCountdownHandler.post(p2pCountdownTick);
        }
    }

    /**
     * Besides cancelling ticks, hides the row and re-syncs the bottom row so an empty row
     * collapses.
     */
    private void stopP2pCountdown() {
        p2pCountdownHandler.removeCallbacks(p2pCountdownTick);
        View countdownRow = findViewById(R.id.llP2pTopCountdown);
        if (countdownRow != null) {
            countdownRow.setVisibility(View.GONE);
        }
        syncP2pTopBottomRow();
    }

    /**
     * P2P 交易群聊：首次进入时拉取历史消息，并刷新会话与订单状态
     */
    private void ensureP2pTradeChatReady(String reason) {
        // Does nothing outside trade chats or without a conversation id.
        if (!isP2pTradeChat() || TextUtils.isEmpty(mConID)) {
            return;
        }
        if (!p2pOtcHistoryRequested) {
            // Flag and snapshot are set before the fetch, so the count excludes fetched history
            // and a thrown fetch is not retried.
            p2pOtcHistoryRequested = true;
            p2pLocalMsgCountSnapshot = MessageManager.countMessagesByConId(mConID);
            try {
                SocketManager.getInstance().fetchOtcHistory(mConID);
            } catch (Exception e) {
                Log.e("ChatMessageActivity", "fetchOtcHistory failed: " + e.getMessage());
            }
        }
        refreshP2pTradeSession();
        // Set after the session refresh has been issued so the next resume can skip a duplicate
        // refresh.
        p2pSkipNextResumeSession = true;
    }

    private void refreshP2pTradeSession() {
        if (TextUtils.isEmpty(mConID)) {
            return;
        }
        APIService.getP2pChatDetail(new Observer<Result<P2pConversation>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("ChatMessageActivity", "getP2pChatDetail error: " + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onNext(Result<P2pConversation> result) {
                // Codes 9703 and 9704 mean the chat is gone. Local data is cleared right away; the
                // toast and finish run only if the activity is still alive.
                if (result != null && (result.getCode() == 9703 || result.getCode() == 9704)) {
                    // 会话已不可用：清理本地数据并关闭页面
                    P2pChatSync.leaveTradeChat(mConID);
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_trade_chat_removed));
                        finish();
                    });
                    return;
                }
                if (result == null || result.getCode() != 200 || result.getData() == null) {
                    return;
                }
                P2pConversation conv = result.getData();
                p2pConversation = conv;
                MessageManager.upsertP2pTradeConversation(mConID, conv.order_no, null,
                        conv.created_at, null, true, conv.conversation_name);
                runOnUiThread(() -> {
                    bindP2pConversationTitle(conv.conversation_name, conv.order_no);
                    bindP2pMembersToChat();
                });
                // This load and the fallback below can both run for the same order, giving two
                // detail requests.
                if (!TextUtils.isEmpty(conv.order_no)) {
                    loadP2pOrderDetail(conv.order_no);
                }
            }
        }, mConID);

        loadP2pEventList();

        // Order number fallback chain: the loaded order, the "orderNo" extra, then the ext of the
        // first local conversation with this id. Database errors are swallowed and leave it empty.
        String orderNo = p2pOrderDetail != null ? p2pOrderDetail.order_no : "";
        if (TextUtils.isEmpty(orderNo)) {
            orderNo = getIntent().getStringExtra("orderNo");
        }
        if (TextUtils.isEmpty(orderNo)) {
            try {
                List<ConversationBean> convs = MyApplication.getInstance().getDaoSession()
                        .getConversationBeanDao().queryBuilder()
                        .where(ConversationBeanDao.Properties.ConId.eq(mConID))
                        .list();
                if (convs != null && !convs.isEmpty()) {
                    orderNo = MessageManager.getP2pOrderNoFromExt(convs.get(0).ext);
                }
            } catch (Exception ignored) {
            }
        }
        if (!TextUtils.isEmpty(orderNo)) {
            loadP2pOrderDetail(orderNo);
        }
    }

    private void loadP2pOrderDetail(String orderNo) {
        APIService.getP2pOrderDetail(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("ChatMessageActivity", "getP2pOrderDetail error: " + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (result == null || result.getCode() != 200 || result.getData() == null) {
                    return;
                }
                // The seller-terminated override is applied before the order is stored, cached and
                // used for the preview, so all three see it.
                if (!TextUtils.isEmpty(p2pSellerTerminatedOrderNo)
                        && p2pSellerTerminatedOrderNo.equals(result.getData().order_no)) {
                    P2pOrderStatusText.applySellerTerminated(result.getData());
                }
                p2pOrderDetail = result.getData();
                P2pGroupOrderCards.put(p2pOrderDetail);
                // The preview is updated before the drop check, so it changes even when the chat
                // is then closed.
                MessageManager.updateP2pStatusPreview(mConID, p2pOrderDetail);
                // 本地会话需要移除时关闭页面
                if (P2pChatSync.dropBuyerChatIfNeeded(p2pOrderDetail, mConID)) {
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_trade_chat_removed));
                        finish();
                    });
                    return;
                }
                String myUid = SharedPrefsHelper.getValue("userId", "");
                String role = P2pAvailableActions.resolveMyRole(p2pOrderDetail, myUid);
                // A role is recorded only when one resolves and a conversation id exists.
                if (!TextUtils.isEmpty(role) && !TextUtils.isEmpty(mConID)) {
                    MessageManager.markP2pConversationRole(mConID, role);
                }
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // The card is refreshed before the countdown starts; both read the order just
                    // stored.
                    refreshP2pTopCard();
                    startP2pCountdown();
                    if (mAdapter != null && !TextUtils.isEmpty(p2pOrderDetail.order_no)) {
                        mAdapter.notifyP2pOrderChanged(p2pOrderDetail.order_no);
                    }
                });
            }
        }, orderNo);
    }

}
