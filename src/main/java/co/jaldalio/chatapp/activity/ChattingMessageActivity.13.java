package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.adapter.SwapListAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.CreateSwap;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageP2pOrderBean;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletNotify;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.service.DownService;
import co.jaldalio.chatapp.utils.BottomSheetSwapWrapper;
import co.jaldalio.chatapp.utils.CountdownManager;
import co.jaldalio.chatapp.utils.P2pGroupOrderCards;
import co.jaldalio.chatapp.utils.P2pOrderMapper;
import co.jaldalio.chatapp.utils.P2pProfileLookup;
import co.jaldalio.chatapp.utils.P2pWalletAuth;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.P2pApplyPurchaseDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Chat screen for one conversation. It is the presenter's view and handles clicks on message rows
 * and on bottom-sheet choices. Presenter callbacks that touch the adapter wrap their work in
 * runOnUiThread.
 */
public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private ChatMessageAdapter mAdapter;
    private boolean isGroup;
    private int notSaveMsg;
    private int talkType = 0;
    private List<GroupMember> memberList;
    private String mConID;
    private String mUserId;
    /**
     * Set while an order-detail request is running so repeated taps start no second request. Both
     * onError and onNext clear it.
     */
    private boolean p2pOrderClickInFlight;
    /**
     * Order waiting for the wallet-password screen (request code 74). It is cleared when the
     * password is skipped or the check fails.
     */
    private P2pMarketOrderUi pendingApplyOrder;
    /**
     * Row waiting for the "p2p_apply" wallet-setting result requested in showP2pApplyDialog.
     */
    private P2pMarketOrderUi pendingWalletApplyUi;

    /**
     * The message is added to the list and scrolled to before the presenter sends it, so it shows
     * at once with status 0 in its body. The bean carries type 1501 while the presenter is given
     * 501.
     */
    private void sendSwapMessage(BottomSheetSwapWrapper bottomSheetSwapWrapper, CreateSwap.DataBean dataBean) {
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.type = 1501;
        JsonObject json = new JsonObject();
        json.addProperty("tx_id", dataBean.tx_id);
        json.addProperty("server_time", dataBean.server_time);
        json.addProperty("expired_time", dataBean.expired_time);
        json.addProperty("from_amount", bottomSheetSwapWrapper.getSendAmount());
        json.addProperty("from_token_symbol", bottomSheetSwapWrapper.getSendTokenSymbol());
        json.addProperty("to_amount", bottomSheetSwapWrapper.getReceiveAmount());
        json.addProperty("to_token_symbol", bottomSheetSwapWrapper.getReceiveTokenSymbol());
        json.addProperty("formuid", SharedPrefsHelper.getValue("userId", ""));
        json.addProperty("tomuid", mConID);
        json.addProperty("status", 0);

        chatMessageBean.body = json.toString();
        chatMessageBean.sendTime = "" + System.currentTimeMillis();
        chatMessageBean.senderId = mUserId;
        // A fresh random msgId per message. updateSwapStatus and the resend handlers find rows
        // only by this id.
        chatMessageBean.msgId = UUID.randomUUID().toString();
        chatMessageBean.conType = resolveConType();
        mAdapter.addData(chatMessageBean);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);

        mPresenter.sendSwapMessage(isGroup, talkType, chatMessageBean, null, mConID, 501);
    }

    private String bottom_tx_id;//底部交易操作的id
    private String swapType;//底部弹出类型，取消交易（withdraw），拒绝交易（refuse）
    private SwapListAdapter swapListAdapter;
    private BottomSheetSwapWrapper bottomSheetSwapWrapper;
    private CustomDialog enSureDialog;

    @Override
    public void updateSwapStatus(final String msgId, final MessageBean messageBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
                // Every row whose msgId matches is replaced, not just the first. Rows with a null
                // msgId are never matched.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getData().get(i).msgId != null && mAdapter.getData().get(i).msgId.equals(msgId)) {
                        mAdapter.setData(i, new ChatMessageBean(messageBean));
                    }
                }
                if (null != enSureDialog) {
                    enSureDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showErrorMessage(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this, msg);
            }
        });
    }

    @Override
    public void updateBottomSwap(Result<WalletNotify> result, int position) {
        dismissLoadding();
        // Codes 200 and 420 both cancel the timer, remove the row and sync the message, but only
        // 200 shows a toast.
        if (result.getCode() == 200 || result.getCode() == 420) {
            WalletNotify walletNotify = result.getData();
            // The timer is keyed by bottom_tx_id, so that field must still hold this row's id when
            // the result arrives.
            CountdownManager.getManager().cancelTimer(bottom_tx_id);
            swapListAdapter.removeAt(position);
            // Closes the sheet once its last pending swap is removed.
            if (swapListAdapter.getData().isEmpty() && bottomSheetSwapWrapper != null) {
                bottomSheetSwapWrapper.dismiss();
            }
            if (result.getCode() == 200) {
                // swapType must be set before this runs, since a switch on a null String throws
                // NullPointerException. Values other than "refuse" and "withdraw" show no toast.
                switch (swapType) {
                    case "refuse":
                        ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.trade_refuse_tip));
                        break;
                    case "withdraw":
                        ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.trade_withdraw_tip));
                        break;
                }
            }
            // Without wallet data there is nothing to sync, so the chat message keeps its old
            // status.
            if (walletNotify != null) {
                mPresenter.syncMessage(walletNotify.status, bottom_tx_id, mConID);
            }
        } else {
            ToastUtil.showCenter(ChattingMessageActivity.this, result.getMsg());
        }

    }

    /**
     * Same toasts as updateBottomSwap, but no list row or timer is touched here.
     */
    @Override
    public void showAdapterStatusMessage(Result<WalletNotify> result) {
        dismissLoadding();
        if (result.getCode() == 200) {
            switch (swapType) {
                case "refuse":
                    ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.trade_refuse_tip));
                    break;
                case "withdraw":
                    ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.trade_withdraw_tip));
                    break;
            }

        } else {
            ToastUtil.showCenter(ChattingMessageActivity.this, result.getMsg());
        }
    }

    private AreYouSureDialog areYouSureDialog;

    @Override
    public void onFileClick(MessageFileBean messageFileBean, ChatMessageBean chatMessageBean) {
        Log.e("file", "点击右file---" + messageFileBean.toString());
        Intent intent = new Intent(this, OpenFileActivity.class);
        intent.putExtra("fileName", messageFileBean.fileName);
        intent.putExtra("fileSize", messageFileBean.fileSize);
        intent.putExtra("filePath", messageFileBean.filePath);
        intent.putExtra("fileMd5", messageFileBean.fileMd5);
        intent.putExtra("msgId", chatMessageBean.msgId);
        intent.putExtra("mConID", mConID);
        intent.putExtra("chatmessagebean", chatMessageBean);
        intent.putExtra("notSaveMsg", notSaveMsg);
        intent.putExtra("downUrl", messageFileBean.fileUrl);

        // Both file-click paths send the same extras and request code 44, so one result handler
        // serves both.
        startActivityForResult(intent, 44);
    }

    @Override
    public void onLeftFileClick(MessageFileBean messageFileBean, ChatMessageBean chatMessageBean) {
        Log.e("file", "点击左file---" + messageFileBean.toString());
        Intent intent = new Intent(this, OpenFileActivity.class);
        intent.putExtra("fileName", messageFileBean.fileName);
        intent.putExtra("fileSize", messageFileBean.fileSize);
        intent.putExtra("fileMd5", messageFileBean.fileMd5);
        intent.putExtra("msgId", chatMessageBean.msgId);
        intent.putExtra("mConID", mConID);
        intent.putExtra("chatmessagebean", chatMessageBean);
        intent.putExtra("filePath", messageFileBean.filePath);
        intent.putExtra("notSaveMsg", notSaveMsg);
        intent.putExtra("downUrl", messageFileBean.fileUrl);

        startActivityForResult(intent, 44);
    }


    @Override
    public void cancelUPFile(ChatMessageBean chatMessageBean) {
        mPresenter.cancelUpFile(chatMessageBean);
    }

    @Override
    public void cancelDownFile(ChatMessageBean chatMessageBean) {
        // The bean is reset to download status 0 before the row is redrawn, so the holder shows
        // the cancelled state.
        chatMessageBean.downloadStatus = 0;
        List<ChatMessageBean> list = mAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            ChatMessageBean messtag = list.get(i);
            if (messtag.msgId != null && messtag.msgId.equals(chatMessageBean.msgId)) {
                SparseArray<ChatMessageAdapter.LeftFileHolder> leftFileHolderSparseArray = mAdapter.getLeftFileStateMap();
                // The holder is only updated when the adapter has tracked holders. Otherwise the
                // row is left as it was.
                if (leftFileHolderSparseArray.size() > 0) {
                    leftFileHolderSparseArray.get(i).changeFileSendStatus(chatMessageBean, 0);
                    mAdapter.notifyItemChanged(i);
                }
            }
        }

        String messageFileBeanString = chatMessageBean.body;
        // The file URL and name come from the JSON body, not from the row. The service is started
        // again with cancel=true, not stopped.
        MessageFileBean messageFileBean = new Gson().fromJson(messageFileBeanString, MessageFileBean.class);

        Intent i = new Intent(this, DownService.class);
        i.putExtra("downUrl", messageFileBean.fileUrl);
        i.putExtra("fileName", messageFileBean.fileName);
        i.putExtra("msgId", chatMessageBean.msgId);
        i.putExtra("cancel", true);
        startService(i);
    }

    @Override
    public void reSendFileMessage(final ChatMessageBean chatMessageBean) {
        areYouSureDialog = new AreYouSureDialog(this);
        areYouSureDialog.setContent(getString(R.string.are_you_sure_resend));
        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                // If no row matches, position stays 0 and is still passed to the presenter.
                int position = 0;
                chatMessageBean.status = 0;
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ChatMessageBean messtag = mAdapter.getData().get(i);
                    if (messtag.msgId != null && messtag.msgId.equals(chatMessageBean.msgId)) {
                        position = i;
                        SparseArray<ChatMessageAdapter.RightFileHolder> rightFileHolderSparseArray = mAdapter.getFileStateMap();
                        // With no tracked holders, only the bean's status is reset before the row
                        // is redrawn.
                        if (null != rightFileHolderSparseArray && rightFileHolderSparseArray.size() > 0) {
                            rightFileHolderSparseArray.get(i).changeFileSendStatus(chatMessageBean, 0);
                        } else {
                            chatMessageBean.status = 0;
                        }
                        mAdapter.notifyItemChanged(i);
                    }
                }
                mPresenter.resendFileMessage(chatMessageBean, position);
            }
        });
        areYouSureDialog.show();

    }

    @Override
    public void onSharedClick(String uuid, String publicId) {
        // The arguments only pass through: the "articleId" extra gets uuid and the "publicId"
        // extra gets publicId.
        String articleId = uuid;
        String accountId = publicId;
        String sharedId = accountId;
        String userId = articleId;
        Intent intent = new Intent(ChattingMessageActivity.this, ArticleActivity.class);
        intent.putExtra("articleId", userId);
        intent.putExtra("publicId", sharedId);
        startActivity(intent);
    }

    @Override
    public void onP2pOrderClick(MessageP2pOrderBean order) {
        // A missing order number is rejected before the in-flight flag is set, so it can never
        // stay stuck.
        if (order == null || TextUtils.isEmpty(order.resolveOrderNo())) {
            ToastUtil.showCenter(this, getString(R.string.p2p_apply_purchase_failed));
            return;
        }
        if (p2pOrderClickInFlight) {
            return;
        }
        p2pOrderClickInFlight = true;
        String orderNo = order.resolveOrderNo();
        APIService.getP2pOrderDetail(new rx.Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                p2pOrderClickInFlight = false;
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        e != null && !TextUtils.isEmpty(e.getMessage())
                                ? e.getMessage()
                                : getString(R.string.p2p_order_unavailable));
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                p2pOrderClickInFlight = false;
                // The flag is cleared before this check, so a closed screen does not leave it set.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A null result and codes 9703 and 9704 all show the generic "unavailable" text
                // and ignore the server message.
                if (result == null
                        || result.getCode() == 9703
                        || result.getCode() == 9704) {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            getString(R.string.p2p_order_unavailable));
                    return;
                }
                if (result.getCode() != 200 || result.getData() == null) {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            TextUtils.isEmpty(result.getMsg())
                                    ? getString(R.string.p2p_order_unavailable)
                                    : result.getMsg());
                    return;
                }
                // The fetched order is cached before the dialog flow starts.
                P2pGroupOrderCards.put(result.getData());
                openP2pApplyFromOrder(result.getData());
            }
        }, orderNo);
    }

    private void openP2pApplyFromOrder(P2pOrder order) {
        // Mapped against the current user id. A null row means the order could not be mapped.
        P2pMarketOrderUi row = P2pOrderMapper.toMarket(order, SharedPrefsHelper.getValue("userId", ""));
        if (row == null) {
            ToastUtil.showCenter(this, getString(R.string.p2p_apply_purchase_failed));
            return;
        }
        P2pProfileLookup.fillMarketPeople(row, order, memberList);
        // The user's own orders open nothing and show no toast.
        if (row.mine) {
            return;
        }
        if (!row.applyEnabled) {
            ToastUtil.showCenter(this, getString(R.string.p2p_apply_disabled));
            return;
        }
        // Profiles are fetched only when needsFace holds for the seller or the guarantor.
        // Otherwise the dialog flow starts at once.
        if (!P2pProfileLookup.needsFace(row.sellerName, row.sellerAvatarUrl, order.seller_id)
                && !P2pProfileLookup.needsFace(row.guaranteeName, row.guaranteeAvatarUrl, order.guarantor_id)) {
            showP2pApplyDialog(row);
            return;
        }
        fetchApplyFacesThenShow(order, row);
    }

    private void fetchApplyFacesThenShow(P2pOrder order, P2pMarketOrderUi row) {
        final P2pMarketOrderUi applyRow = row;
        // Blank ids are skipped and a guarantor equal to the seller is fetched once. For example,
        // with seller "a" and guarantor "a", ids is ["a"] and pending starts at 1.
        List<String> ids = new ArrayList<>();
        if (P2pProfileLookup.needsFace(row.sellerName, row.sellerAvatarUrl, order.seller_id)
                && !TextUtils.isEmpty(order.seller_id)) {
            ids.add(order.seller_id);
        }
        if (P2pProfileLookup.needsFace(row.guaranteeName, row.guaranteeAvatarUrl,
                order.guarantor_id) && !TextUtils.isEmpty(order.guarantor_id)
                && !ids.contains(order.guarantor_id)) {
            ids.add(order.guarantor_id);
        }
        // needsFace can hold while both ids are blank, which leaves nothing to fetch.
        if (ids.isEmpty()) {
            showP2pApplyDialog(applyRow);
            return;
        }
        // Counts outstanding profile lookups; the dialog opens once all have finished
        final int[] pending = {ids.size()};
        for (final String id : ids) {
            APIService.getFriendInfo(new rx.Observer<FriendInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Failures count down too, so one failed lookup never blocks the dialog.
                    finishFetch();
                }

                @Override
                public void onNext(FriendInfo result) {
                    if (result != null && result.getCode() == 200 && result.getData() != null) {
                        cacheP2pStranger(result.getData());
                    }
                    finishFetch();
                }

                private void finishFetch() {
                    pending[0]--;
                    // With two ids, the dialog opens after the second callback, whichever order
                    // they come in. People are filled again so fetched profiles can be used.
                    if (pending[0] <= 0 && !isFinishing() && !isDestroyed()) {
                        P2pProfileLookup.fillMarketPeople(applyRow, order, memberList);
                        showP2pApplyDialog(applyRow);
                    }
                }
            }, id);
        }
    }

    /**
     * Does not show the dialog itself. It keeps the row and asks for the wallet setting, leaving
     * the loading state on until that result arrives.
     */
    private void showP2pApplyDialog(P2pMarketOrderUi row) {
        pendingWalletApplyUi = row;
        showLoading();
        mPresenter.getWalletSetting("p2p_apply", null);
    }

    private void presentP2pApplyDialog(P2pMarketOrderUi row) {
        if (row == null || isFinishing() || isDestroyed()) {
            return;
        }
        // The callback checks orderNo again, because the dialog hands back its own order object.
        P2pApplyPurchaseDialog dialog = new P2pApplyPurchaseDialog(this, row, order -> {
            if (order == null || TextUtils.isEmpty(order.orderNo)) {
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        getString(R.string.p2p_apply_purchase_failed));
                return;
            }
            requestP2pApply(order);
        });
        dialog.show();
    }

    private void requestP2pApply(P2pMarketOrderUi order) {
        if (order == null || TextUtils.isEmpty(order.orderNo)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_apply_purchase_failed));
            return;
        }
        // Orders needing no password are submitted at once and pendingApplyOrder is never set.
        if (!order.requiresApplyPassword()) {
            submitP2pApply(order, null);
            return;
        }
        // Kept so the order can be submitted when the password screen returns.
        pendingApplyOrder = order;
        P2pWalletAuth.check(new P2pWalletAuth.Callback() {
            @Override
            public void onNeedPassword() {
                startActivityForResult(new Intent(ChattingMessageActivity.this, WalletPwdActivity.class)
                        .putExtra("type", "verify"), 74);
            }

            @Override
            public void onSkipPassword() {
                // Submitted without a password, then the pending order is dropped.
                submitP2pApply(order, null);
                pendingApplyOrder = null;
            }

            @Override
            public void onFailed(String msg) {
                pendingApplyOrder = null;
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        TextUtils.isEmpty(msg) ? getString(R.string.p2p_apply_purchase_failed) : msg);
            }
        });
    }

    private void submitP2pApply(P2pMarketOrderUi order, String walletPassword) {
        if (order == null || TextUtils.isEmpty(order.orderNo)) {
            return;
        }
        rx.Observer<Result<co.jaldalio.chatapp.model.P2pOrderApplication>> applyObserver =
                new rx.Observer<Result<co.jaldalio.chatapp.model.P2pOrderApplication>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e != null && !TextUtils.isEmpty(e.getMessage())
                                        ? e.getMessage()
                                        : getString(R.string.p2p_apply_purchase_failed));
                    }

                    @Override
                    public void onNext(Result<co.jaldalio.chatapp.model.P2pOrderApplication> result) {
                        if (result == null || result.getCode() != 200) {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null || TextUtils.isEmpty(result.getMsg())
                                            ? getString(R.string.p2p_apply_purchase_failed)
                                            : result.getMsg());
                            return;
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                getString(R.string.p2p_apply_purchase_sent));
                    }
                };
        // Each call sends a new random UUID as the first argument, and no request id is reused.
        APIService.applyP2pOrder(applyObserver, UUID.randomUUID().toString(), order.orderNo,
                null, walletPassword);
    }

    @Override
    public void onArticleClick(String uuid, String publicId) {
        String articleId = uuid;
        String accountId = publicId;
        String sharedId = accountId;
        String userId = articleId;
        Intent intent = new Intent(ChattingMessageActivity.this, ArticleActivity.class);
        intent.putExtra("articleId", userId);
        intent.putExtra("publicId", sharedId);
        startActivity(intent);
    }

    @Override
    public void onLocationClick(String latitude, String longitude) {
        mPresenter.isInMainland(latitude,longitude);
    }

    @Override
    public void onFriendVerfyClick(String conid) {
        Intent intent = new Intent(ChattingMessageActivity.this, AddFriendVerifyActivity.class);
        intent.putExtra("friendId", conid);
        startActivity(intent);
    }

    @Override
    public void reSendMessage(final ChatMessageBean chatMessageBean) {
        areYouSureDialog = new AreYouSureDialog(this);
        areYouSureDialog.setContent(getString(R.string.are_you_sure_resend));
        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                // The status reset and redraw happen only for a matching row, but the presenter
                // resend runs either way.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ChatMessageBean messtag = mAdapter.getData().get(i);
                    if (messtag.msgId != null && messtag.msgId.equals(chatMessageBean.msgId)) {
                        chatMessageBean.status = 0;
                        mAdapter.notifyItemChanged(i);
                    }
                }
                mPresenter.resendMesage(chatMessageBean);
            }
        });
        areYouSureDialog.show();

    }
}
