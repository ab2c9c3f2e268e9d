package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.P2pArbitration;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pConversation;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pSellerProfile;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.P2pAvailableActions;
import co.jaldalio.chatapp.utils.P2pEntryHelper;
import co.jaldalio.chatapp.utils.P2pWalletAuth;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.P2pSessionConfirmDialog;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import rx.Observer;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {

    @BindView(R.id.iv_friend_level)
    ImageView ivFriendLevel;



    @BindView(R.id.tv_group_member_count)
    TextView tvGroupMemberCount;

    private boolean isGroup;
    private int talkType = 0;
    private String mConID;

    private P2pConversation p2pConversation;
    private P2pOrder p2pOrderDetail;
    private List<GroupMember> memberList;
    private ChatMessageAdapter mAdapter;

    /**
     * A seller releases the order after the wallet check. Anyone else confirms in dialog type 2
     * and marks the order paid. Nothing happens without an order number.
     */
    private void onP2pTopDeliveryClick(boolean isSeller) {
        if (p2pOrderDetail == null || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        if (isSeller) {
            showLoading();
            P2pWalletAuth.check(new P2pWalletAuth.Callback() {
                @Override
                public void onNeedPassword() {
                    dismissLoading();
                    startActivityForResult(new Intent(ChattingMessageActivity.this, WalletPwdActivity.class)
                            .putExtra("type", "verify"), 72);
                }

                @Override
                public void onSkipPassword() {
                    // Loading stays up here, because submitP2pRelease dismisses it when the
                    // request ends or is skipped.
                    submitP2pRelease(null);
                }

                @Override
                public void onFailed(String msg) {
                    dismissLoading();
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            TextUtils.isEmpty(msg) ? getString(R.string.p2p_publish_failed) : msg);
                }
            });
            return;
        }
        new P2pSessionConfirmDialog(this, 2, () ->
                APIService.markP2pPaid(new Observer<Result<P2pOrder>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e == null ? getString(R.string.p2p_publish_failed) : e.getMessage());
                    }

                    @Override
                    public void onNext(Result<P2pOrder> result) {
                        // Code 200 is the only success. A success without data keeps the current
                        // detail but still refreshes the session.
                        if (result != null && result.getCode() == 200) {
                            if (result.getData() != null) {
                                p2pOrderDetail = result.getData();
                            }
                            refreshP2pTradeSession();
                        } else {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null || TextUtils.isEmpty(result.getMsg())
                                            ? getString(R.string.p2p_publish_failed) : result.getMsg());
                        }
                    }
                }, UUID.randomUUID().toString(), p2pOrderDetail.order_no, p2pOrderDetail.version, null)).show();
    }

    /**
     * A null walletPassword is sent when the wallet check allowed skipping. The early return
     * dismisses loading because the seller path showed it before getting here.
     */
    private void submitP2pRelease(String walletPassword) {
        if (p2pOrderDetail == null || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            dismissLoading();
            return;
        }
        showLoading();
        APIService.releaseP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        e == null ? getString(R.string.p2p_publish_failed) : e.getMessage());
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                dismissLoading();
                if (result != null && result.getCode() == 200) {
                    if (result.getData() != null) {
                        p2pOrderDetail = result.getData();
                    }
                    refreshP2pTradeSession();
                } else {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            result == null || TextUtils.isEmpty(result.getMsg())
                                    ? getString(R.string.p2p_publish_failed) : result.getMsg());
                }
            }
        }, UUID.randomUUID().toString(), p2pOrderDetail.order_no, p2pOrderDetail.version, walletPassword);
    }

    private void onP2pTopAppealClick() {
        if (p2pOrderDetail == null || TextUtils.isEmpty(p2pOrderDetail.order_no)
                || !P2pAvailableActions.has(p2pOrderDetail, "appeal")) {
            return;
        }
        P2pSessionConfirmDialog.appeal(this, this::submitP2pAppeal).show();
    }

    private void onP2pTopResolveClick(int result) {
        String uid = SharedPrefsHelper.getValue("userId", "");
        // The user id defaults to an empty string when none is stored, and canResolveArbitration
        // decides with that.
        if (!P2pAvailableActions.canResolveArbitration(p2pOrderDetail, uid)) {
            return;
        }
        // Without an arbitration number the settlement cannot be sent. The order is reloaded so
        // that a later tap may find it.
        if (p2pOrderDetail.arbitration == null || TextUtils.isEmpty(p2pOrderDetail.arbitration.arbitration_no)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_resolve_missing_arbitration));
            if (!TextUtils.isEmpty(p2pOrderDetail.order_no)) {
                loadP2pOrderDetail(p2pOrderDetail.order_no);
            }
            return;
        }
        // A result other than 20 or 10 shows no dialog and submits nothing.
        String amountLabel = P2pAvailableActions.resolveAmountLabel(p2pOrderDetail);
        // 20 refunds the buyer, 10 transfers to the seller
        if (result == 20) {
            P2pSessionConfirmDialog.resolveRefund(this, amountLabel, () -> requestP2pResolvePassword(result)).show();
        } else if (result == 10) {
            P2pSessionConfirmDialog.resolveTransfer(this, amountLabel, () -> requestP2pResolvePassword(result)).show();
        }
    }

    private int pendingP2pResolveResult;

    /**
     * Settling an arbitration needs the wallet password unless the wallet check allows skipping it.
     */
    private void requestP2pResolvePassword(int result) {
        // The choice is stored in a field because the password path leaves through
        // startActivityForResult instead of calling submitP2pResolve directly. onNext reads it
        // back.
        pendingP2pResolveResult = result;
        showLoading();
        P2pWalletAuth.check(new P2pWalletAuth.Callback() {
            @Override
            public void onNeedPassword() {
                dismissLoading();
                // Request code 73 marks a resolve verification, and 72 marks a release
                // verification.
                startActivityForResult(new Intent(ChattingMessageActivity.this, WalletPwdActivity.class)
                        .putExtra("type", "verify"), 73);
            }

            @Override
            public void onSkipPassword() {
                submitP2pResolve(result, null);
            }

            @Override
            public void onFailed(String msg) {
                dismissLoading();
                // Cleared so that a failed check leaves no stale choice for a later onNext to
                // prefer over its own argument.
                pendingP2pResolveResult = 0;
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        TextUtils.isEmpty(msg) ? getString(R.string.p2p_resolve_failed) : msg);
            }
        });
    }

    private void submitP2pResolve(int result, String walletPassword) {
        // Rechecked here because p2pOrderDetail can be replaced by other callbacks between the
        // dialog and this call. The caller showed loading, so it must be dismissed on this early
        // return.
        if (p2pOrderDetail == null || p2pOrderDetail.arbitration == null
                || TextUtils.isEmpty(p2pOrderDetail.arbitration.arbitration_no)) {
            dismissLoading();
            pendingP2pResolveResult = 0;
            ToastUtil.showCenter(this, getString(R.string.p2p_resolve_missing_arbitration));
            return;
        }
        showLoading();
        // Any result other than 20 gets the transfer reason text.
        String resultDesc = result == 20
                ? getString(R.string.p2p_resolve_reason_refund)
                : getString(R.string.p2p_resolve_reason_transfer);
        APIService.resolveP2pArbitration(new Observer<Result<P2pArbitration>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                pendingP2pResolveResult = 0;
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        e == null || TextUtils.isEmpty(e.getMessage())
                                ? getString(R.string.p2p_resolve_failed) : e.getMessage());
            }

            @Override
            public void onNext(Result<P2pArbitration> resolved) {
                dismissLoading();
                // A nonzero pending choice wins over the argument, and it is zeroed before the
                // result is checked. So zero means no choice is waiting, and no later submission
                // can reuse this one.
                int submittedResult = pendingP2pResolveResult != 0 ? pendingP2pResolveResult : result;
                pendingP2pResolveResult = 0;
                if (resolved != null && resolved.getCode() == 200) {
                    // Result 10 maps to status 60 and any other result maps to 90. The value is
                    // applied locally only when the response has no data, and is always passed on
                    // to applyP2pOrderActionResult.
                    int targetStatus = submittedResult == 10 ? 60 : 90;
                    if (resolved.getData() != null) {
                        if (resolved.getData().order != null) {
                            p2pOrderDetail = resolved.getData().order;
                        }
                        if (p2pOrderDetail != null) {
                            // When the order has no arbitration yet, the returned one is attached
                            // whole. Otherwise only result and status are copied, and the other
                            // arbitration fields already held are kept.
                            if (p2pOrderDetail.arbitration == null) {
                                p2pOrderDetail.arbitration = resolved.getData();
                            } else {
                                p2pOrderDetail.arbitration.result = submittedResult;
                                p2pOrderDetail.arbitration.status = resolved.getData().status;
                            }
                        }
                    } else if (p2pOrderDetail != null) {
                        if (p2pOrderDetail.arbitration != null) {
                            p2pOrderDetail.arbitration.result = submittedResult;
                        }
                        p2pOrderDetail.status = targetStatus;
                    }
                    int toastRes = submittedResult == 10
                            ? R.string.p2p_resolve_transfer_success : R.string.p2p_resolve_refund_success;
                    ToastUtil.showCenter(ChattingMessageActivity.this, getString(toastRes));
                    applyP2pOrderActionResult(p2pOrderDetail, "GUARANTOR_ARBITRATION", targetStatus);
                } else {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            resolved == null || TextUtils.isEmpty(resolved.getMsg())
                                    ? getString(R.string.p2p_resolve_failed) : resolved.getMsg());
                }
            }
        }, UUID.randomUUID().toString(), p2pOrderDetail.arbitration.arbitration_no,
                p2pOrderDetail.version, result, resultDesc, walletPassword);
    }

    private void submitP2pAppeal() {
        if (p2pOrderDetail == null || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        APIService.appealP2pOrder(new Observer<Result<P2pArbitration>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        e == null ? getString(R.string.p2p_publish_failed) : e.getMessage());
            }

            @Override
            public void onNext(Result<P2pArbitration> result) {
                if (result != null && result.getCode() == 200) {
                    refreshP2pTradeSession();
                } else {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            result == null || TextUtils.isEmpty(result.getMsg())
                                    ? getString(R.string.p2p_publish_failed) : result.getMsg());
                }
            }
        }, UUID.randomUUID().toString(), p2pOrderDetail.order_no, 1, "", p2pOrderDetail.version, null);
    }



    @Override
    public void onP2pBotActionClick(P2pChatEvent event) {
        // The view-detail path is checked first and needs no order. The guarantor id falls back to
        // the conversation when no order detail is loaded.
        if (event != null && event.shouldShowViewDetail(p2pOrderDetail)) {
            P2pOrder detail = p2pOrderDetail;
            String guarantorId = detail != null ? detail.guarantor_id
                    : (p2pConversation == null ? null : p2pConversation.guarantor_id);
            P2pEntryHelper.openCompletedDetail(this, guarantorId);
            return;
        }
        if (p2pOrderDetail == null || event == null
                || !P2pAvailableActions.has(p2pOrderDetail, "approve_buyer")) {
            return;
        }
        // The application id comes from the event first and then from the order's active
        // application. If neither has one, nothing is sent.
        Integer applicationId = event.resolveApplicationId();
        if (applicationId == null) {
            applicationId = p2pOrderDetail.active_application_id;
        }
        if (applicationId == null) {
            ToastUtil.showCenter(this, getString(R.string.p2p_session_agree_placeholder));
            return;
        }
        final Integer finalApplicationId = applicationId;
        // The order is fetched again on confirm, and p2pOrderDetail is replaced before the approve
        // call. So order_no and version come from that fresh copy, not the one shown when the
        // dialog opened.
        new P2pSessionConfirmDialog(this, 0, () ->
                APIService.getP2pOrderDetail(new Observer<Result<P2pOrder>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e == null ? getString(R.string.p2p_publish_failed) : e.getMessage());
                    }

                    @Override
                    public void onNext(Result<P2pOrder> result) {
                        if (result == null || result.getCode() != 200 || result.getData() == null) {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null ? getString(R.string.p2p_publish_failed) : result.getMsg());
                            return;
                        }
                        p2pOrderDetail = result.getData();
                        APIService.approveP2pBuyer(new Observer<Result<P2pOrder>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showCenter(ChattingMessageActivity.this,
                                        e == null ? getString(R.string.p2p_publish_failed) : e.getMessage());
                            }

                            @Override
                            public void onNext(Result<P2pOrder> result) {
                                if (result != null && result.getCode() == 200) {
                                    if (result.getData() != null) {
                                        p2pOrderDetail = result.getData();
                                    }
                                    refreshP2pTradeSession();
                                } else {
                                    ToastUtil.showCenter(ChattingMessageActivity.this,
                                            result == null || TextUtils.isEmpty(result.getMsg())
                                                    ? getString(R.string.p2p_publish_failed) : result.getMsg());
                                }
                            }
                        }, UUID.randomUUID().toString(), p2pOrderDetail.order_no,
                                finalApplicationId, p2pOrderDetail.version);
                    }
                }, p2pOrderDetail.order_no)).show();
    }

    private boolean isP2pTradeChat() {
        // talkType 130 is set by updataConsationP2p. Before that happens, the stored conversation
        // is checked instead.
        if (talkType == 130) {
            return true;
        }
        return isP2pTradeConversation();
    }

    private boolean isP2pTradeConversation() {
        if (TextUtils.isEmpty(mConID)) {
            return false;
        }
        try {
            List<ConversationBean> list = MyApplication.getInstance().getDaoSession().getConversationBeanDao()
                    .queryBuilder()
                    .where(ConversationBeanDao.Properties.ConId.eq(mConID))
                    .list();
            // Exactly one stored row with chatType 130 counts as a trade chat. No rows, duplicate
            // rows or any query exception give false.
            return list != null && list.size() == 1 && list.get(0).chatType == 130;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void updataConsationP2p(ConversationBean conversationBean) {
        if (conversationBean == null) {
            return;
        }
        // The work is posted to the UI thread and dropped if the activity is finishing or
        // destroyed. Setting talkType 130 lets later isP2pTradeChat calls skip the database
        // lookup.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            isGroup = true;
            talkType = 130;
            String orderNo = MessageManager.getP2pOrderNoFromExt(conversationBean.ext);
            bindP2pConversationTitle(MessageManager.getP2pConversationNameFromExt(conversationBean.ext), orderNo);
            tvGroupMemberCount.setVisibility(View.GONE);
            ivFriendLevel.setVisibility(View.GONE);
            refreshP2pTopCard();
        });
    }

    private void bindP2pMembersToChat() {
        if (!isP2pTradeChat()) {
            return;
        }
        // The map dedups by user id and keeps insertion order. Conversation parties come first,
        // then the member ids, then the order's parties. putP2pMember only fills an empty nickname
        // or icon, so earlier sources win and later ones only fill gaps.
        LinkedHashMap<String, GroupMember> members = new LinkedHashMap<>();
        putP2pMember(members, p2pConversation == null ? null : p2pConversation.seller_id,
                p2pConversation == null ? null : p2pConversation.seller_profile);
        putP2pMember(members, p2pConversation == null ? null : p2pConversation.buyer_id,
                p2pConversation == null ? null : p2pConversation.buyer_profile);
        putP2pMember(members, p2pConversation == null ? null : p2pConversation.guarantor_id,
                p2pConversation == null ? null : p2pConversation.guarantor_profile);
        if (p2pConversation != null && p2pConversation.member_ids != null) {
            for (String memberId : p2pConversation.member_ids) {
                putP2pMember(members, memberId, null);
            }
        }
        putP2pMember(members, p2pOrderDetail == null ? null : p2pOrderDetail.seller_id,
                p2pOrderDetail == null ? null : p2pOrderDetail.seller_profile);
        putP2pMember(members, p2pOrderDetail == null ? null : p2pOrderDetail.buyer_id,
                p2pOrderDetail == null ? null : p2pOrderDetail.buyer_profile);
        putP2pMember(members, p2pOrderDetail == null ? null : p2pOrderDetail.guarantor_id,
                p2pOrderDetail == null ? null : p2pOrderDetail.guarantor_profile);
        fillP2pMembersFromLocal(members);
        ArrayList<GroupMember> list = new ArrayList<>(members.values());
        // memberList is replaced even when no adapter exists yet, and missing profiles are fetched
        // either way.
        memberList = list;
        if (mAdapter != null) {
            mAdapter.setGroupMemberList(list);
            mAdapter.setP2pOrderForBot(p2pOrderDetail);
            mAdapter.notifyDataSetChanged();
        }
        fetchMissingP2pProfiles(memberList);
    }

    /**
     * Empty ids are ignored. An id already present reuses its member, so a repeated id never
     * creates a second entry.
     */
    private void putP2pMember(LinkedHashMap<String, GroupMember> members, String id, P2pSellerProfile profile) {
        if (TextUtils.isEmpty(id) || members == null) {
            return;
        }
        GroupMember member = members.get(id);
        if (member == null) {
            member = new GroupMember();
            member.userId = id;
            members.put(id, member);
        }
        if (profile != null) {
            if (TextUtils.isEmpty(member.nickName) && !TextUtils.isEmpty(profile.resolveNickname())) {
                member.nickName = profile.resolveNickname();
            }
            if (TextUtils.isEmpty(member.icon) && !TextUtils.isEmpty(profile.resolveIcon())) {
                member.icon = profile.resolveIcon();
            }
        }
    }

}
