package co.jaldalio.chatapp.activity;

import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pChatEventPage;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.P2pAvailableActions;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.P2pGroupOrderCards;
import co.jaldalio.chatapp.utils.P2pOrderStatusText;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.P2pSessionConfirmDialog;
import co.jaldalio.chatapp.view.dialog.P2pSimpleConfirmDialog;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Observer;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {

    private LinearLayoutManager layoutManager;
    private ChatMessageAdapter mAdapter;
    private String mConID;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private P2pOrder p2pOrderDetail;
    private String p2pSellerTerminatedOrderNo;

    private final List<P2pChatEvent> p2pEvents = new ArrayList<>();

    private void loadP2pEventList() {
        APIService.getP2pChatEventList(new Observer<Result<P2pChatEventPage>>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                Log.e("ChatMessageActivity", "getP2pChatEventList error: " + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onNext(Result<P2pChatEventPage> result) {
                if (result == null || result.getCode() != 200 || result.getData() == null) {
                    return;
                }
                // The list is cleared before the null check, so a response with no list also
                // empties the cached events.
                p2pEvents.clear();
                if (result.getData().list != null) {
                    // Events are deduplicated by id, falling back to type plus creation time. A
                    // later duplicate replaces the value but keeps the first one's position.
                    Map<String, P2pChatEvent> unique = new LinkedHashMap<>();
                    for (P2pChatEvent event : result.getData().list) {
                        if (event == null) {
                            continue;
                        }
                        String key = event.resolveId();
                        if (TextUtils.isEmpty(key)) {
                            key = event.event_type + "_" + event.created_at;
                        }
                        unique.put(key, event);
                    }
                    p2pEvents.addAll(unique.values());
                }
                // Merging touches the adapter, so it runs on the UI thread and is skipped once the
                // activity is going away.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    mergeP2pEventsIntoChat();
                    refreshP2pTopCard();
                });
            }
        }, mConID, 1, 50);
    }

    private void pinEncryptTipToTop() {
        // The encryption tip is not pinned in P2P trade conversations.
        if (mAdapter == null || isP2pTradeConversation()) {
            return;
        }
        List<ChatMessageBean> data = mAdapter.getData();
        int found = -1;
        for (int i = 0; i < data.size(); i++) {
            ChatMessageBean item = data.get(i);
            if (item != null && item.type == 603) {
                found = i;
                break;
            }
        }
        // -1 means no tip was found, and 0 means it is already first; neither needs a move.
        if (found <= 0) {
            return;
        }
        ChatMessageBean tip = data.remove(found);
        data.add(0, tip);
        mAdapter.notifyItemMoved(found, 0);
    }

    private void mergeP2pEventsIntoChat() {
        if (!isP2pTradeConversation() || mAdapter == null || p2pEvents.isEmpty()) {
            return;
        }
        List<ChatMessageBean> data = mAdapter.getData();
        removeDuplicateP2pEvents(data);
        for (P2pChatEvent event : p2pEvents) {
            ChatMessageBean bean = buildP2pEventMessage(event);
            if (bean == null || containsP2pEvent(data, event)) {
                continue;
            }
            // The event goes before the first item with a strictly later time, so items with equal
            // times keep existing entries first.
            int insertIndex = findP2pInsertIndex(data, parseSendTime(bean));
            data.add(insertIndex, bean);
            mAdapter.notifyItemInserted(insertIndex);
        }
        stripLocalP2pEventsIfReplaced(data);
    }


    /**
     * Entries whose msgId starts with p2p_evt_local_ are kept until a non-local cancel, reopen,
     * withdraw or reject-buyer event is present in the list. Only then are all such entries
     * dropped.
     */
    private void stripLocalP2pEventsIfReplaced(List<ChatMessageBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        boolean hasFinalP2pEvent = false;
        for (ChatMessageBean item : data) {
            if (item == null || item.type != 690) {
                continue;
            }
            if (item.msgId != null && item.msgId.startsWith("p2p_evt_local_")) {
                continue;
            }
            P2pChatEvent event = parseP2pEvent(item);
            if (event != null && (event.isCancelEvent() || event.isReopenEvent()
                    || event.isWithdrawEvent() || event.isRejectBuyerEvent())) {
                hasFinalP2pEvent = true;
                break;
            }
        }
        if (!hasFinalP2pEvent) {
            return;
        }
        // Walking backwards keeps the lower indexes valid after each removal, so
        // notifyItemRemoved(i) matches the adapter's position.
        for (int i = data.size() - 1; i >= 0; i--) {
            ChatMessageBean item = data.get(i);
            if (item == null || item.msgId == null || !item.msgId.startsWith("p2p_evt_local_")) {
                continue;
            }
            data.remove(i);
            mAdapter.notifyItemRemoved(i);
        }
    }

    private void appendP2pEvents(List<ChatMessageBean> data) {
        if (!isP2pTradeConversation() || data == null) {
            return;
        }
        boolean added = false;
        for (P2pChatEvent event : p2pEvents) {
            ChatMessageBean bean = buildP2pEventMessage(event);
            if (bean == null || containsP2pEvent(data, event)) {
                continue;
            }
            data.add(bean);
            added = true;
        }
        removeDuplicateP2pEvents(data);
        if (added) {
            // Collections.sort is stable, so items with equal times keep their relative order.
            // Sorting happens only when something was added.
            Collections.sort(data, (o1, o2) ->
                    Long.compare(parseSendTime(o1), parseSendTime(o2)));
        }
    }

    private ChatMessageBean buildP2pEventMessage(P2pChatEvent event) {
        if (event == null) {
            return null;
        }
        ChatMessageBean bean = new ChatMessageBean();
        bean.type = 690;
        bean.msgId = "p2p_evt_" + event.resolveId();
        bean.conId = mConID;
        bean.conType = 130;
        bean.body = new Gson().toJson(event);
        bean.sendTime = String.valueOf(P2pChatSync.parseExpireAt(event.created_at));
        // If the creation time is missing or parses to 0, the current time is used, so the event
        // sorts as newest instead of first.
        if ("0".equals(bean.sendTime) || TextUtils.isEmpty(event.created_at)) {
            bean.sendTime = String.valueOf(System.currentTimeMillis());
        }
        return bean;
    }

    /**
     * There are three ways to match: the built p2p_evt_ msgId, the raw id used as msgId, or the id
     * inside the parsed body. An event with an empty id never matches, so it is never treated as
     * already present.
     */
    private boolean containsP2pEvent(List<ChatMessageBean> data, P2pChatEvent event) {
        if (data == null || event == null) {
            return false;
        }
        String id = event.resolveId();
        String msgId = TextUtils.isEmpty(id) ? "" : "p2p_evt_" + id;
        for (ChatMessageBean item : data) {
            if (item == null || item.type != 690) {
                continue;
            }
            if (!TextUtils.isEmpty(msgId) && msgId.equals(item.msgId)) {
                return true;
            }
            if (!TextUtils.isEmpty(id) && id.equals(item.msgId)) {
                return true;
            }
            P2pChatEvent parsed = parseP2pEvent(item);
            if (parsed != null && !TextUtils.isEmpty(id) && id.equals(parsed.resolveId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type-690 items whose msgId lacks the p2p_evt_ prefix carry their own copy of an event; any
     * p2p_evt_-prefixed item built here with the same event id is dropped, so that copy wins.
     * Removal goes through the iterator to avoid a ConcurrentModificationException.
     */
    private void removeDuplicateP2pEvents(List<ChatMessageBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        HashSet<String> ids = new HashSet<>();
        for (ChatMessageBean item : data) {
            if (item == null || item.type != 690
                    || TextUtils.isEmpty(item.msgId) || item.msgId.startsWith("p2p_evt_")) {
                continue;
            }
            P2pChatEvent event = parseP2pEvent(item);
            if (event != null && !TextUtils.isEmpty(event.resolveId())) {
                ids.add(event.resolveId());
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        Iterator<ChatMessageBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            ChatMessageBean item = iterator.next();
            if (item == null || item.type != 690
                    || TextUtils.isEmpty(item.msgId) || !item.msgId.startsWith("p2p_evt_")) {
                continue;
            }
            String id = item.msgId.substring("p2p_evt_".length());
            if (ids.contains(id)) {
                iterator.remove();
            }
        }
    }

    private P2pChatEvent parseP2pEvent(ChatMessageBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.body)) {
            return null;
        }
        return P2pChatEvent.parse(bean.body);
    }

    private int findP2pInsertIndex(List<ChatMessageBean> data, long time) {
        if (data == null) {
            return 0;
        }
        for (int i = 0; i < data.size(); i++) {
            if (parseSendTime(data.get(i)) > time) {
                return i;
            }
        }
        return data.size();
    }

    /**
     * Empty or non-numeric send times become 0, which places such items before all timed ones.
     */
    private long parseSendTime(ChatMessageBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.sendTime)) {
            return 0L;
        }
        try {
            return Long.parseLong(bean.sendTime);
        } catch (Exception e) {
            return 0L;
        }
    }

    private void onP2pTopWithdrawClick() {
        if (p2pOrderDetail == null || !P2pAvailableActions.hasWithdrawApply(p2pOrderDetail)
                || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        // Each confirmed request sends a new random UUID along with the order's application id and
        // version.
        new P2pSessionConfirmDialog(this, 5, () ->
                APIService.buyerWithdrawP2pOrder(new Observer<Result<P2pOrder>>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e != null && !TextUtils.isEmpty(e.getMessage())
                                        ? e.getMessage()
                                        : getString(R.string.p2p_publish_failed));
                    }

                    @Override public void onNext(Result<P2pOrder> result) {
                        if (result == null || result.getCode() != 200) {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null || TextUtils.isEmpty(result.getMsg())
                                            ? getString(R.string.p2p_publish_failed)
                                            : result.getMsg());
                            return;
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                getString(R.string.p2p_withdraw_apply_success));
                        // A buyer who leaves the chat here finishes the activity, so no further UI
                        // updates are applied.
                        if (leaveP2pTradeChatIfBuyer()) {
                            return;
                        }
                        applyP2pOrderActionResult(result.getData(), "BUYER_WITHDRAW", 20);
                    }
                },
                UUID.randomUUID().toString(),
                p2pOrderDetail.order_no,
                p2pOrderDetail.active_application_id,
                p2pOrderDetail.version)
        ).show();
    }

    private void onP2pTopRemoveBuyerClick() {
        if (p2pOrderDetail == null || !P2pAvailableActions.isSellerRemoveBuyer(p2pOrderDetail)
                || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        P2pSessionConfirmDialog.removeBuyer(this, () ->
                APIService.cancelP2pOrder(new Observer<Result<P2pOrder>>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e != null && !TextUtils.isEmpty(e.getMessage())
                                        ? e.getMessage()
                                        : getString(R.string.p2p_publish_failed));
                    }

                    @Override public void onNext(Result<P2pOrder> result) {
                        if (result == null || result.getCode() != 200) {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null || TextUtils.isEmpty(result.getMsg())
                                            ? getString(R.string.p2p_publish_failed)
                                            : result.getMsg());
                            return;
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                getString(R.string.p2p_remove_buyer_success));
                        // Chat lists are synced after removing a buyer, and the order is applied
                        // as reopened (status 20) if the response has no body.
                        P2pChatSync.syncChatLists();
                        applyP2pOrderActionResult(result.getData(), "REOPEN", 20);
                    }
                },
                UUID.randomUUID().toString(),
                p2pOrderDetail.order_no,
                p2pOrderDetail.version,
                true,
                null
        )).show();
    }

    private void onP2pTopCancelClick() {
        if (p2pOrderDetail == null || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        // Cancel is offered for the cancel action and also for the seller's remove-buyer case,
        // which uses the same endpoint.
        if (!P2pAvailableActions.has(p2pOrderDetail, "cancel")
                && !P2pAvailableActions.isSellerRemoveBuyer(p2pOrderDetail)) {
            return;
        }
        // 当前用户是否卖家
        String userId = SharedPrefsHelper.getValue("userId", "");
        // An empty stored userId is never treated as the seller.
        boolean isSeller = !TextUtils.isEmpty(userId) && userId.equals(p2pOrderDetail.seller_id);
        // 卖家「删除买家」会调用同一取消接口，文案与对方可感知的事件均走卖家流程
        boolean sellerCancel = isSeller;
        boolean reopenCancel = P2pAvailableActions.isReopenCancel(p2pOrderDetail);
        Runnable doCancel = () -> APIService.cancelP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override public void onCompleted() {}

            @Override public void onError(Throwable e) {
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        e != null && !TextUtils.isEmpty(e.getMessage())
                                ? e.getMessage()
                                : getString(R.string.p2p_publish_failed));
            }

            @Override public void onNext(Result<P2pOrder> result) {
                if (result == null || result.getCode() != 200) {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            result == null || TextUtils.isEmpty(result.getMsg())
                                    ? ChattingMessageActivity.this.getString(R.string.p2p_publish_failed)
                                    : result.getMsg());
                    return;
                }
                P2pOrder responseBean = result.getData();
                // A seller cancel never counts as a reopen. Otherwise a response status of 20
                // means reopened. With no response body, the pre-request reopen-cancel flag
                // decides.
                boolean reopenSuccess = sellerCancel ? false : (responseBean != null
                        ? responseBean.status == 20
                        : P2pAvailableActions.isReopenCancel(p2pOrderDetail));
                if (sellerCancel) {
                    // With no response body, the current order is marked seller-terminated in
                    // place, and its order number is remembered.
                    if (responseBean == null) {
                        responseBean = p2pOrderDetail;
                    }
                    P2pOrderStatusText.applySellerTerminated(responseBean);
                    p2pSellerTerminatedOrderNo = responseBean == null ? null : responseBean.order_no;
                }
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        getString(sellerCancel ? R.string.p2p_event_cancelled
                                : reopenSuccess ? R.string.p2p_cancel_reopen_success
                                : R.string.p2p_cancel_success));
                if (leaveP2pTradeChatIfBuyer()) {
                    return;
                }
                applyP2pOrderActionResult(
                        responseBean,
                        sellerCancel ? "SELLER_CANCEL" : reopenSuccess ? "REOPEN" : "CANCEL",
                        sellerCancel ? 70
                                : reopenSuccess ? 20 : 70);
            }
        },
        UUID.randomUUID().toString(),
        p2pOrderDetail.order_no,
        p2pOrderDetail.version,
        true,
        null
        );
        // Sellers get the simple confirm dialog. Buyers get the session dialog, which is told
        // whether this cancel reopens the order.
        if (isSeller) {
            P2pSimpleConfirmDialog.cancelOrder(this, doCancel::run).show();
        } else {
            P2pSessionConfirmDialog.cancelOrder(this, reopenCancel, doCancel::run).show();
        }
    }

    /**
     * This only applies before the trade starts. The current user counts as buyer from the order
     * or from the conversation's local buyer marker. Returns true after finish(), so callers must
     * stop.
     */
    private boolean leaveP2pTradeChatIfBuyer() {
        if (!isP2pTradeChat() || TextUtils.isEmpty(mConID)) {
            return false;
        }
        if (!P2pChatSync.isBeforeTradeStart(p2pOrderDetail)) {
            return false;
        }
        String buyerId = SharedPrefsHelper.getValue("userId", "");
        boolean isBuyer = P2pAvailableActions.isCurrentBuyer(p2pOrderDetail, buyerId)
                || MessageManager.isP2pLocalBuyer(mConID);
        if (!isBuyer) {
            return false;
        }
        P2pChatSync.leaveTradeChat(mConID);
        finish();
        return true;
    }

    private void applyP2pOrderActionResult(P2pOrder responseBean, String eventName, int fallbackStatus) {
        // A server order replaces the local copy. Without one, the current order is patched with
        // the fallback status so the card and event still update.
        if (responseBean != null) {
            p2pOrderDetail = responseBean;
        } else if (p2pOrderDetail != null) {
            p2pOrderDetail.status = fallbackStatus;
            // Only status codes 70, 80, 90, 60 and 20 get a status_code. Any other fallback leaves
            // the previous status_code as it was.
            if (fallbackStatus == 70 || fallbackStatus == 80) {
                p2pOrderDetail.status_code = "CANCELLED";
            } else if (fallbackStatus == 90) {
                p2pOrderDetail.status_code = "ARBITRATION_REFUND";
            } else if (fallbackStatus == 60) {
                p2pOrderDetail.status_code = "COMPLETED";
            } else if (fallbackStatus == 20) {
                p2pOrderDetail.status_code = "OPEN";
            }
        }
        if (p2pOrderDetail != null) {
            P2pGroupOrderCards.put(p2pOrderDetail);
            appendLocalP2pBotEvent(eventName, p2pOrderDetail.status);
            refreshP2pTopCard();
            if (mAdapter != null && !TextUtils.isEmpty(p2pOrderDetail.order_no)) {
                mAdapter.notifyP2pOrderChanged(p2pOrderDetail.order_no);
            }
            loadP2pOrderDetail(p2pOrderDetail.order_no);
        }
        // The event list is reloaded even when there is no order to apply.
        loadP2pEventList();
    }

    private void appendLocalP2pBotEvent(String eventName, int status) {
        if (!isP2pTradeConversation() || mAdapter == null || TextUtils.isEmpty(eventName) || p2pOrderDetail == null) {
            return;
        }
        P2pChatEvent event = new P2pChatEvent();
        event.event = eventName;
        event.status = status;
        event.order_no = p2pOrderDetail.order_no;
        // The id includes order number and version, so repeating the same action on the same order
        // version is caught by containsP2pEvent and adds nothing.
        event.event_id = "local_" + eventName + "_" + p2pOrderDetail.order_no + "_" + p2pOrderDetail.version;
        event.created_at = String.valueOf(System.currentTimeMillis());
        ChatMessageBean bean = buildP2pEventMessage(event);
        List<ChatMessageBean> data = mAdapter.getData();
        if (bean == null || containsP2pEvent(data, event)) {
            return;
        }
        data.add(bean);
        mAdapter.notifyItemInserted(data.size() - 1);
        if (mRecyclerView != null && layoutManager != null) {
            // Scrolls one past the last visible item so the newly appended event comes into view.
            mRecyclerView.scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
        }
    }

    private void onP2pTopStartClick() {
        if (p2pOrderDetail == null || !P2pAvailableActions.has(p2pOrderDetail, "start")
                || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        new P2pSessionConfirmDialog(
                this,
                1,
                P2pAvailableActions.resolveAmountLabel(p2pOrderDetail),
                () -> APIService.startP2pOrder(new Observer<Result<P2pOrder>>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e != null && !TextUtils.isEmpty(e.getMessage())
                                        ? e.getMessage()
                                        : getString(R.string.p2p_session_start_failed));
                    }

                    @Override public void onNext(Result<P2pOrder> result) {
                        if (result == null || result.getCode() != 200) {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null || TextUtils.isEmpty(result.getMsg())
                                            ? getString(R.string.p2p_session_start_failed)
                                            : result.getMsg());
                            return;
                        }
                        // If the response has no body, the previous order is kept and the session
                        // is refreshed from it.
                        if (result.getData() != null) {
                            p2pOrderDetail = result.getData();
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                getString(R.string.p2p_session_start_success));
                        refreshP2pTradeSession();
                    }
                },
                UUID.randomUUID().toString(),
                p2pOrderDetail.order_no,
                p2pOrderDetail.version)
        ).show();
    }

}
