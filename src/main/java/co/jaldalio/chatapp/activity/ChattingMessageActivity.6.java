package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.model.AnnouncementChangeModel;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageMapBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.PersonNames;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.ChatRoundedImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.json.JSONObject;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener,BottomChoiecAdapter.OnBottomChoiceItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.rl_reply)
    RelativeLayout rlReply;

    @BindView(R.id.tv_reply_to_friend)
    TextView tvReplyFriendNickname;
    @BindView(R.id.tv_reply_to_content)
    TextView tvReplyContent;

    @BindView(R.id.iv_reply_media_pic)
    ChatRoundedImageView ivReplyMediaPic;

    @BindView(R.id.tv_name_chat)
    TextView tvNameChat;

    @BindView(R.id.rl_annout)
    LinearLayout rlAnnout;

    @BindView(R.id.iv_selected_annout)
    ImageView ivSelectedAnnout;
    @BindView(R.id.tv_annout)
    TextView tvAnnout;
    @BindView(R.id.tv_pulish_man)
    TextView tvPulishMan;

    private String mConID;
    /**
     * The message the long-press menu acts on. Editing reads it.
     */
    private ChatMessageBean mLongClickBean;

    private List<GroupMember> tipsUserList = new ArrayList<>();
    private boolean isGroup;
    private boolean isEditMessage;
    private String mUserId;
    private List<GroupMember> memberList;
    /**
     * 101 means group member names are used for replies, and 130 sets the conversation type and
     * order_id.
     */
    private int talkType = 0;
    private String replyMsgId;
    private ChatMessageAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private int firstAdd = 0;
    private boolean tipsAll;
    @BindView(R.id.rl_right_bot)
    RelativeLayout rlRightBot;
    @BindView(R.id.tv_chat_star_balance)
    AppCompatTextView tvChatStar_balance;
    @BindView(R.id.tv_chat_free_count)
    AppCompatTextView tvChatFreeCount;


    // Fills the reply preview bar; msgType selects how the replied message is summarised
    private void setReplyContent(int msgType, ChatMessageBean replyBean) {
        String senderId = replyBean.senderId;
        String sendName = "";
        if (talkType == 101) {
            if (memberList != null && memberList.size() > 0) {
                for (GroupMember groupMember : memberList) {
                    if (groupMember != null && senderId != null && senderId.equals(groupMember.userId)) {
                        sendName = groupMember.nickName;
                        break;
                    }
                }
            }
        } else {
            if (((String) SharedPrefsHelper.getValue("userId", "")).equals(senderId)) {
                sendName = SharedPrefsHelper.getValue("nickName", "");
            } else {
                sendName = tvNameChat.getText().toString().trim();
            }
        }
        ivReplyMediaPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tvReplyFriendNickname.setText(getResources().getString(R.string.reply_friend, sendName));
        switch (msgType) {
            case 200:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setEllipsize(TextUtils.TruncateAt.END);
                String showContent = new Gson().fromJson(replyBean.body, MessageTextBean.class).content;
                showContent = ToolUtils.removeTrailingNewline(showContent);

                // Links and phone numbers become clickable spans, which need LinkMovementMethod to
                // receive taps. Other text only gets emoji spans.
                if (StringHandler.isHttpUrl(showContent) || ToolUtils.isMobile(showContent)) {
                    SpannableString spannableString = StringHandler.showHttpAndMobile(showContent, true, this);
                    tvReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
                    tvReplyContent.setText(spannableString);
                } else {
                    SpannableString s1 = SpanStringUtils.getEmotionContent(tvReplyContent.getContext(), tvReplyContent,
                            showContent);
                    tvReplyContent.setText(s1);
                }
                break;
            case 201:
                ivReplyMediaPic.setVisibility(View.VISIBLE);
                String url = new Gson().fromJson(replyBean.body, MessageImageBean.class).url;
                // When the image has no uploaded url yet, the local file path is shown.
                url = TextUtils.isEmpty(url) ? new Gson().fromJson(replyBean.body, MessageImageBean.class).localPath : url;
                Log.e("splash", url);
                Glide.with(ivReplyMediaPic.getContext())
                        .load(OssNetManager.getOssUrl(url))
                        .centerCrop()
                        .placeholder(R.drawable.icon_default_chat_img)
                        .into(ivReplyMediaPic);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_image));
                break;
            case 203:
                ivReplyMediaPic.setVisibility(View.VISIBLE);
                String avaUrl = new Gson().fromJson(replyBean.body, MessageVideoBean.class).cover_url;
                // When the video has no uploaded cover, the local cover path is shown.
                avaUrl = TextUtils.isEmpty(avaUrl) ? new Gson().fromJson(replyBean.body, MessageVideoBean.class).localCoverPath : avaUrl;
                Glide.with(ivReplyMediaPic.getContext())
                        .load(OssNetManager.getOssUrl(avaUrl))
                        .centerCrop()
                        .placeholder(R.drawable.icon_default_chat_img)
                        .into(ivReplyMediaPic);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_video));
                break;
            case 202:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_voice));
                break;
            case 210:
                ivReplyMediaPic.setVisibility(View.GONE);
                MessageFileBean fileInfo = new Gson().fromJson(replyBean.body, MessageFileBean.class);
                // MIDDLE ellipsis keeps both the start and the end of a long file name visible.
                tvReplyContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tvReplyContent.setText(getResources().getString(R.string.con_last_message_file) + " " + fileInfo.fileName);
                break;
            case 215:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_link));
                break;
            case 220:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_p2p_order));
                break;
            case 204:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_location));
                break;
            case 205:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_carte));
                break;
            // Any type without a case gets the "not supported" text and no thumbnail.
            default:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.this_versation_not_support));
                break;

        }

    }


    @Override
    public void translateFail() {
        // May be called off the main thread, so the view work is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.translate_fail));
            }
        });

    }


    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent in-process through that
     * manager reach mRecive. It has to be unregistered through the same manager.
     */
    private void registerMyReceiver() {

        IntentFilter myIntenFilter = new IntentFilter();


        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_system_message");


        myIntenFilter.addAction("co.jaldalio.chatapp.one.message.have.read");    // 单聊已读
        myIntenFilter.addAction("co.jaldalio.chatapp.notify.new.message");   //有新消息
        myIntenFilter.addAction("co.jaldalio.chatapp.open.chat.messages.changed");
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_withdrawal_message");//消息撤回
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_delete_message");//  删除消息
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_clear_message_content");//清空消息聊天记录广播
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_delete_quit_group");//删除并退出群聊
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_show_chatting_unread_count");//未读消息总数

        myIntenFilter.addAction("co.jaldalio.chatapp.action.tochat");
        myIntenFilter.addAction("co.jaldalio.chatapp.removelabel.blacklist");// 移出黑名单
        myIntenFilter.addAction("co.jaldalio.chatapp.friend.delete");// 删除好友
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_announcementchange_message");// 群公告修改

        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_message_send_faild");//消息发送失败

        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_updata_message_status");//更新消息状态
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_message_delete_message_video");//删除消息视频广播
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_group_message_have_read");   // 群聊已读
        myIntenFilter.addAction("co.jaldalio.chatappgroup_call_change");
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_message_local_send_time");

        myIntenFilter.addAction("co.jaldalio.chatapp_removed_group");   //群聊被移出
        myIntenFilter.addAction("co.jaldalio.chatapp_dissolve_group");   //群被解散
        myIntenFilter.addAction("co.jaldalio.chatapp_edit_group_permission");   //群修改权限

        myIntenFilter.addAction("co.jaldalio.chatapp_update_swap_status");//更新交易广播

        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_updata_message");   //刷新当前消息
        myIntenFilter.addAction("co.jaldalio.chatapp.p2p.otc.history.done");
        myIntenFilter.addAction("co.jaldalio.chatapp.p2p.order.changed");
        myIntenFilter.addAction("co.jaldalio.chatapp.p2p.conversation.removed");
        myIntenFilter.addAction("co.jaldalio.chatappdown_file_intent");//文件下载
        myIntenFilter.addAction("co.jaldalio.chatappreceive_group_call_end");
        //更新星星数量广播
        myIntenFilter.addAction("co.jaldalio.chatapp_action_update_chat_star_amount");
        myIntenFilter.addAction("co.jaldalio.chatapp_action_insert_no_free_chat_count");
        LocalBroadcastManager.getInstance(this).registerReceiver(mRecive, myIntenFilter);
    }


    private void showRightBot(String showFreeChatCount, String readyCount, String showStarBalance) {
        // Posted to the main looper so callers on any thread can update the views.
        new Handler(Looper.getMainLooper()).post(()->{
            // Returns when the view is not bound, so a late call does nothing.
            if (rlRightBot == null){
                return;
            }
            rlRightBot.setVisibility(View.VISIBLE);
            // The balance must be exactly the string "0". Any other text, including an empty
            // string, shows the free-count line instead.
            boolean isEnogtnAccountBalance = "0".equals(showStarBalance);
            if (isEnogtnAccountBalance){
                tvChatStar_balance.setVisibility(View.VISIBLE);
                tvChatFreeCount.setVisibility(View.GONE);
                // With no balance, the tap reloads the online config behind a loading indicator.
                tvChatStar_balance.setText(StringHandler.formatNumber(readyCount, false));
                tvChatStar_balance.setOnClickListener(v -> {
                    showLoading();
                    mPresenter.getOnlineConfig();
                });
            } else {
                tvChatStar_balance.setVisibility(View.GONE);
                tvChatFreeCount.setVisibility(View.VISIBLE);
                tvChatFreeCount.setText(getResources().getString(R.string.free_count, showStarBalance, showFreeChatCount));
            }
        });
    }

    private void insertMessage(String starChatCount) {

        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()){
                return;
            }
            if(mAdapter != null){
                // Records that the count row has been inserted.
                firstAdd = 1;
                ChatMessageBean messageBean = new ChatMessageBean();
                // Type 900 is a local row whose body is the star chat count string. It has no
                // sender or msgId.
                messageBean.type = 900;
                messageBean.body = starChatCount;
                messageBean.conId = mConID;
                messageBean.sendTime = "" +  System.currentTimeMillis();
                mAdapter.addData(messageBean);

                // The scroll waits 100 ms so the row just added is laid out first.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutManager != null) {
                            // Integer.MIN_VALUE is the layout manager's invalid-offset marker.
                            // This call therefore acts like scrollToPosition and just brings the
                            // last row into view.
                            layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1,Integer.MIN_VALUE);
                        }
                    }
                },100);
            }
        });
    }

    private void sendEmojiReplyMessage(String emoji, String replyEmojiMsgId, ChatMessageBean longClickBean) {
        if (longClickBean == null) return;

        Log.e("splash","replyEmojiMsgId = " + replyEmojiMsgId);
        try {
            //拼装json对象
            JSONObject userJson = new JSONObject();
            userJson.put("avatar",SharedPrefsHelper.getValue("icon",""));
            userJson.put("name",SharedPrefsHelper.getValue("nickName",""));
            userJson.put("userId",SharedPrefsHelper.getValue("userId",""));

            JSONObject payloadJson = new JSONObject();
            // The user is nested as a JSON string, while the payload is a nested object. Receivers
            // must parse emojiReactionUser a second time.
            payloadJson.put("emojiReactionUser",userJson.toString());
            payloadJson.put("emojiReactionId",emoji);

            JSONObject json = new JSONObject();
            json.put("con_id",mConID);
            json.put("c_type",resolveConType());
            json.put("msgid",replyEmojiMsgId);
            json.put("payload",payloadJson);
            Log.e("splash","json = " + json.toString());
            mPresenter.sendEmojiReplyMessage(longClickBean,json);
        }catch (Exception e){
            Log.e("splash","e = " + e.getMessage());
        }
    }
    private void sendEditMessage(String newContent) {
        if (mLongClickBean == null) return;
        String sendMsgId = mPresenter.getSendSeverMsgId(mLongClickBean);
        Log.e("splash", "msgId = " + mLongClickBean.serverMsgId);
        Log.e("splash", "msgId = " + sendMsgId);
        try {
            JSONObject object = new JSONObject();
            object.put("content", newContent);
            object.put("msgid", mLongClickBean.serverMsgId);
            // The reply bar is hidden and edit mode cleared before the presenter call, so the
            // input returns to normal regardless of the send result.
            rlReply.setVisibility(View.GONE);
            isEditMessage = false;
            mPresenter.sendEditMessage(mLongClickBean, object);
        } catch (Exception e) {
            Log.e("splash", "e = " + e.getMessage());
        }
    }
    private void sendCreateMusic(String content, String musicTaskId, String musicAction){

        // Every sender adds the row to the adapter before handing it to the presenter, so it shows
        // at once. The msgId is a fresh UUID for each message.
        ChatMessageBean messageBean = new ChatMessageBean();
        messageBean.type = 1200;
        JsonObject object = new JsonObject();
        object.addProperty("content", content);
        // taskid is always present, with an empty string when there is no task id.
        object.addProperty("taskid", TextUtils.isEmpty(musicTaskId) ? "" : musicTaskId);
        object.addProperty("action",musicAction);
        messageBean.body = object.toString();
        Log.e("splash","body = " + messageBean.body);
        messageBean.sendTime = ""+ System.currentTimeMillis();
        messageBean.senderId = mUserId;
        messageBean.msgId = UUID.randomUUID().toString();
        messageBean.conType = resolveConType();
        mAdapter.addData(messageBean);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        // Row type 1200 pairs with presenter kind 200. Map and card messages follow the same
        // pairing: 1204/204 and 1205/205.
        mPresenter.sendMessage(isGroup, talkType, messageBean, null, mConID, 200);
    }
    private  void sendMessage(String content){

        // The reply flag must be read before the reply bar is hidden a few lines below. Reading it
        // afterwards would always give 1 and drop replyMsgId from the body.
        int chatMode = rlReply.getVisibility() == View.VISIBLE ? 2 : 1;
        ChatMessageBean messageBean = new ChatMessageBean();
        messageBean.type = 1200;
        // content must not be null, since it is trimmed here.
        messageBean.body = judgmentHasTip(content.trim(),chatMode).toString();
        messageBean.sendTime = "" + System.currentTimeMillis();
        messageBean.senderId = mUserId;
        messageBean.msgId = UUID.randomUUID().toString();
        Log.e("splash","send smgid = " + messageBean.msgId);
        messageBean.conType = resolveConType();
        mAdapter.addData(messageBean);
        rlReply.setVisibility(View.GONE);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        mPresenter.sendMessage(isGroup, talkType, messageBean, null, mConID, 200);


    }
    /**
     * Type 130 takes precedence over the group flag. Otherwise groups are 101 and one-to-one chats
     * are 100.
     */
    private int resolveConType() {
        if (talkType == 130) {
            return 130;
        }
        return isGroup ? 101 : 100;
    }
    // Builds the text body; chatMode 2 means the message is a reply
    private JsonObject judgmentHasTip(String content,int chatMode){
        JsonObject object = new JsonObject();
        object.addProperty("content", content);
        // Conversation type 130 carries the conversation id as order_id.
        if (talkType == 130) {
            if (!TextUtils.isEmpty(mConID)) {
                object.addProperty("order_id", mConID);
            }
        }
        // "@all" wins over any individual mentions, and the member list is then ignored.
        if (tipsAll){
           object.addProperty("tipUsers", "@all");
        }else {
           if (content.contains("@")){
               if (tipsUserList != null && !tipsUserList.isEmpty()){
                   StringBuilder tipsUser = new StringBuilder();
                   Set<String> added = new HashSet<>();
                   for (GroupMember member : tipsUserList){
                       if (!TextUtils.isEmpty(member.nickName) && content.contains(member.nickName)){
                           // A member listed twice is added only once, keyed by userId.
                           if (!added.contains(member.userId)){
                               tipsUser.append(member.userId).append(",");
                               added.add(member.userId);
                           }
                       }
                   }
                   if (tipsUser.length() > 0){
                       // Drops the comma after the last id.
                       tipsUser.setLength(tipsUser.length() - 1);
                       object.addProperty("tipUsers", tipsUser.toString());
                   }
               }
           }
        }
        // replyMsgId is only attached for replies. It is not checked here, so it must already be
        // set when the reply bar is visible.
        if (chatMode == 2){
             object.addProperty("replyMsgId", replyMsgId);
        }
        return object;
    }
     private void sendMapMessage(MessageMapBean messageMapBean){

         ChatMessageBean messageBean = new ChatMessageBean();
         messageBean.type = 1204;
         JsonObject object = new JsonObject();
         object.addProperty("url",messageMapBean.url);
         object.addProperty("lat",messageMapBean.lat);
         object.addProperty("lon",messageMapBean.lon);
         object.addProperty("title",messageMapBean.title);
         object.addProperty("subTitle",messageMapBean.subTitle);
         messageBean.body =object.toString();
         messageBean.sendTime = ""+ System.currentTimeMillis();
         messageBean.senderId = mUserId;
         messageBean.msgId = UUID.randomUUID().toString();
         messageBean.conType = resolveConType();
         mAdapter.addData(messageBean);
         mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
         mPresenter.sendMessage(isGroup, talkType, messageBean, null, mConID, 204);

     }
    private void startGroupMemberActivity(){
        // Only groups have members to mention. Request code 45 identifies this picker's result.
        if (isGroup){
            Intent intent = new Intent(this, SelectTipsUserActivity.class);
            intent.putExtra("conId",mConID);
            startActivityForResult(intent,45);
        }
    }



    @Override
    public void sendCarteMessage(FriendInfo.DataBean dataBean) {
        // The loading indicator is dismissed before the card is built.
        dismissLoadding();
        ChatMessageBean messageBean = new ChatMessageBean();
        messageBean.type = 1205;
        JsonObject object = new JsonObject();
        object.addProperty("umiId",dataBean.getUmiId());
        object.addProperty("nickname",dataBean.getNickName());
        object.addProperty("icon",dataBean.getIcon());
        object.addProperty("userId",dataBean.getUserId());
        // userCardType 1 is written unconditionally for every card sent here.
        object.addProperty("userCardType",1);
        messageBean.body = object.toString();
        messageBean.sendTime = ""+ System.currentTimeMillis();
        messageBean.senderId = mUserId;
        messageBean.msgId = UUID.randomUUID().toString();
        messageBean.conType = resolveConType();
        mAdapter.addData(messageBean);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        mPresenter.sendMessage(isGroup, talkType, messageBean, null, mConID, 205);

    }


    @Override
    public void showAnnout(AnnouncementChangeModel announce) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (isFinishing() || isDestroyed()){
                    return;
                }
                // Rebinds the banner views by id when the bound fields are empty.
                if (tvAnnout == null) {
                    tvAnnout = (TextView) findViewById(R.id.tv_annout);
                    tvPulishMan = (TextView) findViewById(R.id.tv_pulish_man);
                   rlAnnout = (LinearLayout) findViewById(R.id.rl_annout);
                }
                tvAnnout.setText(announce.announcement);
                String name = announce == null ? "" :PersonNames.show(announce.modifierNickname,announce.modifierUmiId,announce.modifierId);
                // An empty publisher name shows only the publish text. A name such as "Lee"
                // becomes "[Lee]" followed by it.
                tvPulishMan.setText(TextUtils.isEmpty(name) ? getString(R.string.publish) : "[" + name + "]" + getString(R.string.publish));
                rlAnnout.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        });
    }


    @Override
    public void hideAccont() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (isFinishing() || isDestroyed()){
                    return;
                }
                // Resets the banner to its collapsed state: one line, publisher hidden, toggle
                // unselected. The next display therefore starts collapsed.
                rlAnnout.setVisibility(View.GONE);
                tvAnnout.setMaxLines(1);
                tvPulishMan.setVisibility(View.GONE);
                ivSelectedAnnout.setSelected(false);
            } catch (Exception e) {

            }
        });
    }

}
