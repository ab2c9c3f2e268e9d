package co.jaldalio.chatapp.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.ToastUtil;
import com.google.gson.Gson;
import java.util.List;
import org.json.JSONObject;

/**
 * Chat screen for one conversation id, covering one-to-one, group and P2P trade chats. Its state
 * is refreshed from broadcasts.
 */
public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter>
        implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {

    private ChatMessageAdapter mAdapter;

    private String mConID;
    private boolean isGroup;
    private List<GroupMember> memberList;
    /**
     * Page index for message queries, where 0 is the first page.
     */
    private int mPage = 0;
    private P2pOrder p2pOrderDetail;
    /**
     * Local message count taken for later comparison. -1 means no snapshot.
     */
    private long p2pLocalMsgCountSnapshot = -1;

    private boolean groupCallStateQueried = false;

    /**
     * Receives app broadcasts and routes them by action. The if/else chain handles at most one
     * action, and the later blocks are checked independently after it.
     */
    BroadcastReceiver mRecive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String conId = intent.getStringExtra("conId");
            if ("co.jaldalio.chatapp_action_update_chat_star_amount".equals(intent.getAction())) {
                String count = intent.getStringExtra("available_free_chat_count");
                String total = intent.getStringExtra("total_free_chat_count");
                String amout = intent.getStringExtra("star_balance");

                Log.e("splash","conId = "+conId);
                // mConID must be non-null here. A null conId from the intent simply fails to
                // match.
                if (mConID.equals(conId)){
                    showRightBot(total,amout,count);

                }

            }else if ("co.jaldalio.chatapp_action_insert_no_free_chat_count".equals(intent.getAction())) {
                String starCost = intent.getStringExtra("starCost");
                Log.e("splash","starCost = "+starCost);
                if (mConID.equals(conId)){
                    insertMessage(starCost);
                }
            }else if ("co.jaldalio.chatappreceive_group_call_end".equals(intent.getAction())){
                String groupId = intent.getStringExtra("groupId");
                Log.e("splash","界面收到  group end call");
                Log.e("splash","groupId = "+groupId);
                Log.e("splash","conId = "+conId);

                if (mConID.equals(groupId)){
                    notHaveCall();
                }

            }else if ("co.jaldalio.chatapp_edit_group_permission".equals(intent.getAction())) {
                Log.e("splash","界面收到 广播");
                mPresenter.queryConversationData(mConID);
            }else if("co.jaldalio.chatapp_broadcast_updata_message".equals(intent.getAction())) {
                String messageId = intent.getStringExtra("msgId");

                Log.e("splash", "更新 回复");

                if (!TextUtils.isEmpty(messageId)){
                    mPresenter.refreshOneMessage(messageId);
                }
                refreshRedPacketNotice();

            }else if ("co.jaldalio.chatapp.p2p.otc.history.done".equals(intent.getAction())) {
                String doneConId = intent.getStringExtra("conId");
                if (!TextUtils.isEmpty(doneConId) && doneConId.equals(mConID)) {
                    long latestLocalCount = MessageManager.countMessagesByConId(mConID);
                    // Reload only when the local message count has moved since the snapshot. The
                    // initial -1 means no snapshot was taken, so any non-negative count reloads.
                    if (latestLocalCount != p2pLocalMsgCountSnapshot) {
                        // Paging restarts at the first page so the reloaded list replaces the old
                        // one.
                        mPage = 0;
                        mPresenter.queryMessageTable(mConID, mPage);
                    }
                }
            }else if ("co.jaldalio.chatapp.p2p.conversation.removed".equals(intent.getAction())) {
                String removedConId = intent.getStringExtra("conId");
                if (isP2pTradeChat() && !TextUtils.isEmpty(removedConId) && removedConId.equals(mConID)
                        && !isFinishing() && !isDestroyed()) {
                    ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_trade_chat_removed));
                    finish();
                }
            }else if ("co.jaldalio.chatapp.p2p.order.changed".equals(intent.getAction())) {
                if (isP2pTradeChat()) {
                    String orderNo = intent.getStringExtra("order_no");
                    String orderConversationId = intent.getStringExtra("conversation_id");
                    String removedConversationId = intent.getStringExtra("removed_conversation_id");
                    String eventCode = intent.getStringExtra("event");
                    boolean currentRemoved = (!TextUtils.isEmpty(orderConversationId) && orderConversationId.equals(mConID))
                            || (!TextUtils.isEmpty(removedConversationId) && removedConversationId.equals(mConID));
                    // Closing here needs a buyer-leave event for this conversation, and either the
                    // local user is the buyer or the chat is already dropped. The trade chat is
                    // left even when the screen is already finishing, and the return skips the
                    // refresh below.
                    boolean localCurrentRemoved = currentRemoved
                            && P2pChatEvent.isBuyerLeaveEvent(eventCode)
                            && (MessageManager.isP2pLocalBuyer(mConID) || P2pChatSync.isDropped(mConID));
                    if (localCurrentRemoved) {
                        P2pChatSync.leaveTradeChat(mConID);
                        if (!isFinishing() && !isDestroyed()) {
                            ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_trade_chat_removed));
                            finish();
                        }
                        return;
                    }
                    // If this id, the order's conversation or the removed conversation is already
                    // dropped, the screen closes. While the activity is finishing, this branch
                    // does not return and the session refresh below still runs.
                    if ((P2pChatSync.isDropped(mConID)
                            || (!TextUtils.isEmpty(orderConversationId) && P2pChatSync.isDropped(orderConversationId))
                            || (!TextUtils.isEmpty(removedConversationId) && P2pChatSync.isDropped(removedConversationId)))
                            && !isFinishing() && !isDestroyed()) {
                        ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_trade_chat_removed));
                        finish();
                        return;
                    }
                    // With no loaded order detail, no order number matches, so only a removal
                    // match can trigger the refresh.
                    boolean currentOrder = p2pOrderDetail != null
                            && !TextUtils.isEmpty(orderNo)
                            && orderNo.equals(p2pOrderDetail.order_no);
                    if (currentRemoved || currentOrder) {
                        refreshP2pTradeSession();
                    }
                }
            }else if("co.jaldalio.chatapp_update_swap_status".equals(intent.getAction())) {
                // A missing status extra reads as 0.
                int status = intent.getIntExtra("status", 0);
                String txId = intent.getStringExtra("tx_id");

                // Message sync needs a conversation id, but the bottom wrapper is updated for
                // every swap status broadcast.
                if (!TextUtils.isEmpty(mConID)){
                    mPresenter.syncMessage(status,txId,mConID);
                }
                updateBottomWrapper(txId);

            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_group_message_have_read")){
                String groupId = intent.getStringExtra("groupId");
                // An empty group id never matches, and read ids are applied only when at least one
                // is given.
                if (!TextUtils.isEmpty(groupId) &&mConID.equals(groupId)){
                    String[] haveReadIds = intent.getStringArrayExtra("haveReadIds");
                    if (haveReadIds!=null && haveReadIds.length>0){
                        mPresenter.updataGroupMessageHaveRead(mAdapter.getData(),haveReadIds,memberList);
                    }
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_message_local_send_time")) {
                long sendTime = intent.getLongExtra("sendTime",0);
                String localMsgId = intent.getStringExtra("msgId");
                if (mConID.equals(conId)){
                    // A positive send time takes priority. The default of 0 means no time was
                    // sent, and then the local message id is used if present.
                    if (sendTime>0){
                        mPresenter.scrollToThisSendTime(conId,sendTime);
                    }else {
                        if (!TextUtils.isEmpty(localMsgId)){
                            mPresenter.scrollToThisMsg(conId,localMsgId);
                        }
                    }
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_message_delete_message_video")) {
                if (mConID.equals(conId)){
                    String deleteIds = intent.getStringExtra("deleteMsgIds");
                    mPresenter.deleteThrenRefresh(mAdapter.getData(),deleteIds);
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_updata_message_status")) {
                if (mConID.equals(conId)){
                    String msgId = intent.getStringExtra("msgId");
                    if (!TextUtils.isEmpty(msgId)){
                        mPresenter.refreshOnseMessage(msgId);
                    }
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_message_send_faild")) {
                if (mConID.equals(conId)){
                    mPresenter.setMessageSendFaild(mAdapter);
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_show_chatting_unread_count")) {
                int showingUnRead = intent.getIntExtra("showingUnRead",0);
                showUnReadCount(showingUnRead);
            }else if(intent.getAction().equals("co.jaldalio.chatapp.action.tochat") || intent.getAction().equals("co.jaldalio.chatapp.removelabel.blacklist") || intent.getAction().equals("co.jaldalio.chatapp.friend.delete")) {
                // These three actions close the chat only when the sender reports success. A
                // missing flag defaults to false and keeps the screen open.
                if(intent.getBooleanExtra("success",false)) {
                    finish();
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_announcementchange_message")) {
                // Announcements apply only to group chats.
                if (!isGroup){
                    return;
                }
                String groupId = intent.getStringExtra("groupId");
                String noticeMsgId = intent.getStringExtra("msgId");
                intent.getStringExtra("sendTime");
                if (mConID.equals(groupId)){
                    mPresenter.queryAnnout(noticeMsgId);
                }

            }else if(intent.getAction().equals("co.jaldalio.chatapp.notify.new.message")) {
                Log.e("splash", "更新消息 msg = ");
                Log.e("splash", "更新消息 coid = " + conId);
                if (mConID.equals(conId)) {
                    String content = intent.getStringExtra("msgId");
                    mPresenter.reciverNewMessage(content);
                }
                // The unread count is refreshed for every new-message broadcast, including those
                // for other conversations.
                mPresenter.queryUnreadCount(mConID);

            }else if ("co.jaldalio.chatapp.open.chat.messages.changed".equals(intent.getAction())
                    && mPresenter != null && !TextUtils.isEmpty(mConID)) {
                mPage = 0;
                mPresenter.queryMessageTable(mConID, mPage);
            }else if (intent.getAction().equals("co.jaldalio.chatappgroup_call_change")){
                String groupId = intent.getStringExtra("groupId");


                if (mConID.equals(groupId)){
                    mPresenter.queryGroupCallState(groupId);
                }

            }

            // This second block runs after the chain above whatever matched there, but only for
            // broadcasts whose "conId" extra equals this conversation. A null "conId" skips it.
            if (conId != null && conId.equals(mConID)) {
                if (intent.getAction().equals("co.jaldalio.chatapp.one.message.have.read")) {
                    String msgId = intent.getStringExtra("serverMsgId");
                    // A server message id marks one message read. Without it, messages are marked
                    // read in bulk up to the "sign_time" stamp.
                    if (msgId != null) {
                        haveReadOneMessage(msgId);
                    } else {
                        String signTimestamp = intent.getStringExtra("sign_time");
                        mPresenter.haveReadMoreMessage(mAdapter.getData(), signTimestamp);
                    }

                } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_clear_message_content")) {
                    String clearConid = intent.getStringExtra("conId");
                    if (mConID.equals(clearConid)) {
                        clearMessageContent();
                    }
                } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_delete_quit_group")) {
                    String clearConid = intent.getStringExtra("conId");
                    if (mConID.equals(clearConid)) {
                        clearMessageContent();
                        finish();
                    }
                } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_withdrawal_message")) {
                    String sendQid = intent.getStringExtra("msgId");
                    String withDrawalMsgId = intent.getStringExtra("withDrawalMsgId");

                    mPresenter.withDrawOthersideMessage(sendQid, withDrawalMsgId, mAdapter.getData());
                } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_delete_message")) {

                   // The list may be null if the extra is missing. It is handed to the presenter
                   // as is.
                   final List<String> msgIds = (List<String>) intent.getSerializableExtra("deleteMsgIds");
                    if (mAdapter != null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable may run after the screen has finished, so the
                                // deletion is skipped then.
                                if (!ChattingMessageActivity.this.isFinishing() && !ChattingMessageActivity.this.isDestroyed()) {
                                    mPresenter.deleteOtherMessage(msgIds,
                                            mAdapter.getData());
                                }
                            }
                        });

                    }

                } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_system_message")) {
                    intent.getIntExtra("co.jaldalio.chatapp.ayctivity.data.key", 0);

                }
                // The group removal and dissolve checks are separate ifs, not part of the chain
                // above. Each sends the user back to the main screen with its own notice.
                if ("co.jaldalio.chatapp_removed_group".equals(intent.getAction())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ChattingMessageActivity.this.isFinishing() && !ChattingMessageActivity.this.isDestroyed()) {
                                jumpMainActivity(getResources().getString(R.string.you_have_to_remove_group_chat), false);
                            }
                        }
                    });

                }
                if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ChattingMessageActivity.this.isFinishing() && !ChattingMessageActivity.this.isDestroyed()) {
                                jumpMainActivity(getResources().getString(R.string.the_group_be_dissolve), false);
                            }
                        }
                    });


                }
            }
            // Download progress is matched by message id alone, so it is handled for any
            // conversation.
            if (intent.getAction().equals("co.jaldalio.chatappdown_file_intent")){
                String fileName = intent.getStringExtra("fileName");
                String msgId = intent.getStringExtra("msgId");
                String downUrl = intent.getStringExtra("downUrl");
                String downPath = intent.getStringExtra("downPath");
                int progress = intent.getIntExtra("progress",0);
                Log.e("downfile", fileName + "," + downPath + "," + downUrl + "," + progress);

               if (mAdapter != null){

                   try {
                       List<ChatMessageBean> data = mAdapter.getData();
                       for (int i = 0; i <data.size() ; i++) {
                           ChatMessageBean bean = data.get(i);
                           // Only type 2210 messages with an id are treated as file messages.
                           if (bean.msgId != null && bean.type == 2210 ) {
                               Gson gson = new Gson();
                               MessageFileBean fileMessage =  gson.fromJson(bean.body, MessageFileBean.class);
                               if (bean.msgId.equals(msgId)) {
                                   SparseArray<ChatMessageAdapter.LeftFileHolder> leftFileHodler = mAdapter.getLeftFileStateMap();
                                   // Holders are looked up by adapter position i. When none are
                                   // tracked, the body is not rewritten and nothing is persisted,
                                   // even at 200.
                                   if (leftFileHodler.size() > 0) {
                                       ChatMessageAdapter.LeftFileHolder     leftFileHolder = leftFileHodler.get(i);
                                       //更改下载状态
                                       JSONObject jsonObject2 = new JSONObject(bean.body);
                                       // Progress 200 means done and records the saved path as
                                       // status 1, and -1 resets to status 0. Any other value, for
                                       // example 45, marks the download as in progress with status
                                       // 3.
                                       if (progress == 200) {
                                           jsonObject2.put("downloadStatus", 1);
                                           jsonObject2.put("filePath", downPath);
                                       }else if (progress == -1){
                                           jsonObject2.put("downloadStatus", 0);
                                       }else {
                                           jsonObject2.put("downloadStatus", 3);
                                       }

                                       //更新界面
                                       bean.body = jsonObject2.toString();
                                       Log.e("downfile","body === "+bean.body);
                                       if (leftFileHolder != null) {
                                           leftFileHolder.changeFileSendStatus(bean,progress);
                                       }
                                       // Only the finished state is persisted. Intermediate
                                       // statuses stay in the in-memory message body.
                                       if (progress == 200 ) {
                                           mPresenter.updateDownStatus(msgId, jsonObject2.toString());
                                       }
                                   }

                               }
                           }

                       }
                   }catch (Exception e){

                   }

                }
                Log.e("上传进度", "progress = " + progress);

            }

        }
    };


}
