/*
 * Renders meeting chat messages in a list with several row types. The constructor maps three type
 * constants to layouts, and convert picks a holder per type, building it fresh around the row's
 * view on every bind so ButterKnife refills its fields and updataView restyles the row. Text rows
 * decode the body as JSON and show either emoji-rendered text or link-coloured text; a posted task
 * then balances the widths of the reply preview and the text block. Outgoing rows turn status and
 * msgFlag into a status icon, and a failed send can be resent through the OnMessageClickListener.
 */
package co.jaldalio.chatapp.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MeetingChatMessage;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.AutoWrapButtonLayout;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeetingChatMessageAdapter  extends BaseMultiItemQuickAdapter<MeetingChatMessage, XBaseViewHolder> {

    /**
     * Long-press and avatar-tap callbacks. setOnItemLongClickListener stores a single instance for
     * the whole adapter.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, ChatMessageBean chatMessageBean, int position);

        void onLeffUserIconClick(GroupMember userMessage);
    }

    private OnMessageClickListener onMessageClickListener; // 点击消息监听器
    private OnItemLongClickListener onItemLongClickoListener; // 长按消息监听器
    private boolean isShowSelecter = false; // 是否显示选择框
    private String myIcon;

    /**
     * Maps each of the three message type constants to its layout. convert switches on the same
     * constants, so a new type needs both a layout here and a case there.
     */
    public MeetingChatMessageAdapter( List<MeetingChatMessage> data) {
        super(data);
        // The saved avatar is read once at construction, so later changes to the "icon" preference
        // are not seen by this adapter.
        myIcon = SharedPrefsHelper.getValue("icon", "");
        addItemType(ChatMsgType.TYPE_RIGHT_TEXT, R.layout.item_message_right_text);
        addItemType(ChatMsgType.TYPE_LEFT_TEXT, R.layout.item_message_left_text);
        addItemType(ChatMsgType.TYPE_TIME_ALERT, R.layout.item_message_time);

    }

    @Override
    protected void convert(XBaseViewHolder helper, MeetingChatMessage item) {
        // The holder object is new on each bind but its views are recycled. That is why updataView
        // resets widths, visibility and listeners instead of relying on defaults.
        switch (helper.ItemViewType()) {
            case ChatMsgType.TYPE_RIGHT_TEXT:
                new RightTextHolder(helper.getItemView()).updataView(helper, item);
                break;
            case ChatMsgType.TYPE_LEFT_TEXT:
                new LeftTextHolder(helper.getItemView()).updataView(helper, item);

                break;
            case ChatMsgType.TYPE_TIME_ALERT:
                new TextTipsHolder(helper.getItemView()).updataView(helper, item);
                break;
            // Any other type leaves the row exactly as inflated.
            default:
                break;
        }
    }


    /**
     * Must be set before a failed message's status is tapped, because that tap calls the listener
     * directly.
     */
    public void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickoListener) {
        this.onItemLongClickoListener = onItemLongClickoListener;
    }


    // 处理聊天框中的超链接和手机号
    private SpannableString ShowHttpAndMobile(String content, boolean hashttp, Context context) {
        // Wraps the content in a SpannableString and adds a non-underlined ClickableSpan in
        // url_blue_color over each URL-like match. It then adds one over the whole content when
        // all of it is a phone number. The text itself is unchanged.
        SpannableString s = new SpannableString(content);
        String strRegex = "(?i)(?<=^|[^a-zA-Z0-9])((https?://)?((([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,})|(\\d{1,3}(\\.\\d{1,3}){3}))(:\\d{1,5})?(/[\\S]*)?(\\?[\\S]*)?)";
        Pattern pHTTP = Pattern.compile(strRegex);
        Matcher mHTTP = pHTTP.matcher(content);
        while (mHTTP.find()) {
            int start = mHTTP.start();
            int end = mHTTP.end();
            String matchUrl = mHTTP.group();
            // Declared inside the loop so each match gets its own span instance. Calling setSpan
            // again with the same object would move it rather than add a second range.
            class URLSpanNoUnderline extends ClickableSpan {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);//设置没有下划线
                    ds.setColor(ContextCompat.getColor(context, R.color.url_blue_color));//设置颜色
                }

                @Override
                public void onClick(View viewa) {
                }
            }
            s.setSpan(new URLSpanNoUnderline(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // Anchored at both ends, so it matches only when the whole content is an optional plus
        // followed by 6 to 15 digits. "+12345678" is coloured, "call 12345678" is not, and the
        // loop runs at most once.
        strRegex = "^(\\+?\\d{6,15})$";
        Pattern pPhone = Pattern.compile(strRegex);
        Matcher mPhone = pPhone.matcher(content);
        while (mPhone.find()) {
            int start = mPhone.start();
            int end = mPhone.end();
            String matchUrl = mPhone.group();
            class URLSpanNoUnderline extends ClickableSpan {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);//设置没有下划线
                    ds.setColor(ContextCompat.getColor(context, R.color.url_blue_color));//设置颜色
                }

                @Override
                public void onClick(View viewa) {
                }
            }
            s.setSpan(new URLSpanNoUnderline(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * The part shared by both text rows: send time, avatar, selection box and badges, bound
     * through ButterKnife in the constructor.
     */
    public class BaseHolder extends BaseViewHolder {
        @BindView(R.id.iv_user_icon)
        CircleImageView ivUserIcon;
        @BindView(R.id.tv_send_time)
        TextView tvSendTime;
        public final float mDensity;
        public GroupMember memberDetail;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        @BindView(R.id.iv_world_id_verify)
        ImageView ivWorldVerify;

        @BindView(R.id.iv_friend_level)
        ImageView ivFriendLevel;


        public BaseHolder(View convertView) {
            super(convertView);
            // ButterKnife chooses the binding by the runtime class, so for a Left or Right holder
            // this also fills the subclass fields before the subclass constructor body runs. Those
            // fields must therefore have no initializers, or the initializers would overwrite the
            // bound views.
            ButterKnife.bind(this, convertView);
            mDensity = PhoneUtil.getDisplayDensity(MeetingChatMessageAdapter.this.getContext());
        }

        /**
         * Fills the parts common to both text rows. Subclasses call it first and then style their
         * own views.
         */
        public void updataView(XBaseViewHolder helper, MeetingChatMessage item) {
            // sendTime is a string in the same unit as System.currentTimeMillis. A null value
            // shows the current time, and a non-numeric value makes Long.parseLong throw.
            if (item.sendTime != null ){
                tvSendTime.setText(TimeUtil.getSendTime(Long.parseLong(item.sendTime)));
            }else {
                tvSendTime.setText(TimeUtil.getSendTime(System.currentTimeMillis()));
            }

            // Types above 2000 show the sender's nickname and avatar; any other type hides the
            // avatar and both badges. The avatar's visibility is set in both branches because row
            // views are reused across items.
            if (item.type > 2000) {
                TextView tvNickName = (TextView) helper.getView(R.id.tv_nick_name);
                tvNickName.setText(item.nickName);
                ivUserIcon.setVisibility(View.VISIBLE);
                GlideUtils.loadAvatar(ivUserIcon, item.userIcon, item.nickName, item.senderId);
            } else {
                ivUserIcon.setVisibility(View.GONE);
                ivWorldVerify.setVisibility(View.GONE);
                ivFriendLevel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Outgoing text row: the text, an edited marker, a reply preview, and a status icon that
     * offers resend on failure.
     */
    public class RightTextHolder extends BaseHolder {
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;
        @BindView(R.id.ll_right_text)
        LinearLayout llRightText;
        @BindView(R.id.rl_right_reply_top)
        RelativeLayout rlRightReplyTop;

        @BindView(R.id.iv_reply_media_pic)
        ChatRoundedImageView ivReplyMediaPic;

        @BindView(R.id.tv_reply_nickname)
        TextView tvReplyNickName;

        @BindView(R.id.tv_reply_friend_content)
        TextView tvReplyFriendContent;

        @BindView(R.id.tv_edited)
        TextView tvEdited;

        @BindView(R.id.ll_right_text_content)
        LinearLayout llRightTextContent;

        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;

        public RightTextHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void updataView(XBaseViewHolder helper, MeetingChatMessage item) {
            super.updataView(helper, item);
            // A failed send forces msgFlag to 0 on the item itself. As a result the status block
            // below shows the failed icon and the resend tap instead of the read icon.
            if (item.status == 2) {
                item.msgFlag = 0;
            }

            String senderText = item.body;
            // The body is JSON for MessageTextBean. Its text is the message, and isEdited and
            // replyMsgId drive the edited label and the reply preview.
            MessageTextBean messageTextBean = new Gson().fromJson(senderText, MessageTextBean.class);

            if (messageTextBean.isEdited) {
                tvEdited.setVisibility(View.VISIBLE);
            } else {
                tvEdited.setVisibility(View.GONE);
            }

            // Only content is displayed, so trailing newlines in text leave no empty last line in
            // the bubble.
            messageTextBean.content = ToolUtils.removeTrailingNewline(messageTextBean.text);

            // In selection mode a tap on the bubble is forwarded to ivSelected; otherwise the tap
            // does nothing.
            llRightText.setOnClickListener(v -> {
                if (isShowSelecter) {
                    ivSelected.performClick();
                }
            });

            // Long presses on the text are passed to the bubble, and its result is returned, so
            // both areas share the bubble's long-press handling.
            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return llRightText.performLongClick();
                }
            });

            // 更新宽度
            llRightTextContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The preview shows only when replyMsgId is non-empty.
            rlRightReplyTop.setVisibility(TextUtils.isEmpty(messageTextBean.replyMsgId) ? View.GONE : View.VISIBLE);

            // Content that is a URL or a mobile number gets link spans; everything else goes
            // through emoji conversion, so a message never gets both.
            if (!StringHandler.isHttpUrl(messageTextBean.content) && !ToolUtils.isMobile(messageTextBean.content)) {
                SpannableString emotionContent = SpanStringUtils.getEmotionContent(tvContent.getContext(), tvContent, messageTextBean.content);
                tvContent.setText(emotionContent);

            } else {
                SpannableString linkContent = ShowHttpAndMobile(messageTextBean.content, true, MeetingChatMessageAdapter.this.getContext());
                // LinkMovementMethod is what lets the ClickableSpans from ShowHttpAndMobile
                // receive taps.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(linkContent);
            }

            // msgflag == 0表示未读，不等于 0 表示已读
            rlStatus.setVisibility(View.VISIBLE);

            // 发送状态

            rlStatus.setVisibility(View.VISIBLE);
            // Clearing first stops a recycled row from keeping the resend listener of an earlier
            // failed message.
            rlStatus.setOnClickListener(null);
            // With msgFlag 0 the send status is shown: status 0 is sending, 1 is sent, and 2 is
            // failed with a resend tap. Other status values leave the icon from the previous bind.
            // A non-zero msgFlag shows the read icon whatever the status.
            if (item.msgFlag == 0) {
                switch (item.status) {
                    case 0:
                        ivMessageStatus.setImageResource(R.drawable.icon_sending);
                        break;
                    case 1:
                        ivMessageStatus.setImageResource(R.drawable.icon_have_send);
                        break;
                    case 2:
                        ivMessageStatus.setImageResource(R.drawable.icon_send_faild);
                        rlStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendMessage(item);
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else {
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);

            }
            // The read label is hidden on every bind; read state is conveyed by the icon only.
            tvHaveRead.setVisibility(View.GONE);


            // Posted so it runs once the row is attached. The text block was reset to WRAP_CONTENT
            // earlier in this method, so measure(0, 0) with unspecified specs gives each view's
            // natural width for this message, not a width left by a recycled row.
            llRightText.post(() -> {
                llRightTextContent.measure(0, 0);
                rlRightReplyTop.measure(0, 0);
                int replyWidth = 0;
                if (rlRightReplyTop.getVisibility() == View.VISIBLE) {
                    replyWidth = rlRightReplyTop.getMeasuredWidth();
                }
                int contentWidth = llRightTextContent.getMeasuredWidth();

                ViewGroup.LayoutParams llRightTextParams = llRightTextContent.getLayoutParams();
                ViewGroup.LayoutParams rlReplyTopParams = rlRightReplyTop.getLayoutParams();
                llRightTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                rlReplyTopParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                // With a preview shown, the narrower of the two views is stretched to MATCH_PARENT
                // so their edges line up. A preview of 120 with text of 200 stretches the preview.
                // A preview of 250 with text of 200, or equal widths, stretches the text. Without
                // a preview both stay WRAP_CONTENT.
                if (rlRightReplyTop.getVisibility() == View.VISIBLE) {
                    // 文字比回复框宽，把回复框拉伸至match_parent
                    if (replyWidth < contentWidth) {
                        rlReplyTopParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        llRightTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        // 相反把文字框拉伸至match_parent
                        rlReplyTopParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        llRightTextParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }

                llRightTextContent.setLayoutParams(llRightTextParams);
                rlRightReplyTop.setLayoutParams(rlReplyTopParams);
                
                llRightTextContent.requestLayout();
                rlRightReplyTop.requestLayout();

                // The bubble is laid out again too, since its children's widths changed.
                llRightText.requestLayout();

            });

        }
    }

    /**
     * Notice row such as a time alert: shows the body as plain text, with no avatar, time or
     * badges.
     */
    public class TextTipsHolder extends BaseViewHolder {

        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;

        public TextTipsHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

        /**
         * Unlike the text rows, the body is shown as is and not parsed as JSON.
         */
        public void updataView(BaseViewHolder helper, MeetingChatMessage item) {
            tvText.setText(item.body);
        }

    }

    /**
     * Incoming text row: like the outgoing one, but it shows the sender's nickname and has music
     * buttons. Its widths are balanced against the nickname as well.
     */
    public class LeftTextHolder extends BaseHolder {

        /**
         * This field hides BaseHolder.ivUserIcon. ButterKnife fills both with the same view, and
         * BaseHolder.updataView uses the base one.
         */
        @BindView(R.id.iv_user_icon)
        CircleImageView ivUserIcon;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.ll_text)
        LinearLayout llTextContent;

        @BindView(R.id.rl_text_content)
        LinearLayout rlText;


        @BindView(R.id.iv_reply_media_pic)
        ChatRoundedImageView ivReplyMediaPic;

        @BindView(R.id.tv_reply_nickname)
        TextView tvReplyNickName;

        @BindView(R.id.tv_reply_friend_content)
        TextView tvReplyFriendContent;

        @BindView(R.id.tv_edited)
        TextView tvEdited;

        @BindView(R.id.rl_reply_top)
        RelativeLayout rlReplyTop;

        @BindView(R.id.tv_nick_name)
        TextView tvNickName;

        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;

        @BindView(R.id.ll_music_buttons)
        AutoWrapButtonLayout llMusicButtons;

        public LeftTextHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void updataView(XBaseViewHolder helper, MeetingChatMessage item) {
            super.updataView(helper, item);

            String senderText = item.body;
            // Same decoding as the outgoing row: text becomes the displayed content once trailing
            // newlines are removed.
            MessageTextBean messageTextBean = new Gson().fromJson(senderText, MessageTextBean.class);


            messageTextBean.content = ToolUtils.removeTrailingNewline(messageTextBean.text);

            if (messageTextBean.isEdited) {
                tvEdited.setVisibility(View.VISIBLE);
            } else {
                tvEdited.setVisibility(View.GONE);

            }

            // As in the outgoing row, taps go to ivSelected only in selection mode, and long
            // presses on the text are forwarded to rlText below.
            rlText.setOnClickListener(v -> {
                if (isShowSelecter) {
                    ivSelected.performClick();
                }
            });

            // Reset before the posted measure, so a MATCH_PARENT width left on this recycled view
            // by an earlier message cannot skew the comparison.
            llTextContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            rlReplyTop.setVisibility(TextUtils.isEmpty(messageTextBean.replyMsgId) ? View.GONE : View.VISIBLE);


            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return rlText.performLongClick();
                }
            });

            // URL or mobile content gets link spans with LinkMovementMethod; anything else is
            // emoji-rendered.
            if (!StringHandler.isHttpUrl(messageTextBean.content) && !ToolUtils.isMobile(messageTextBean.content)) {
                SpannableString emotionContent = SpanStringUtils.getEmotionContent(tvContent.getContext(), tvContent, messageTextBean.content);
                tvContent.setText(emotionContent);
            } else {
                SpannableString linkContent = ShowHttpAndMobile(messageTextBean.content, true, MeetingChatMessageAdapter.this.getContext());
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(linkContent);
            }

            // Runs after attachment and measures the nickname, text block and preview at their
            // natural widths with unspecified specs.
            rlText.post(() -> {

                int nickNameLength = 0;
                int contentLength = 0;
                int replyTextLength = 0;
                tvNickName.measure(0, 0);
                llTextContent.measure(0, 0);
                rlReplyTop.measure(0, 0);
                nickNameLength = tvNickName.getMeasuredWidth();
                if (rlReplyTop.getVisibility() == View.VISIBLE) {
                    replyTextLength = rlReplyTop.getMeasuredWidth();
                }
                contentLength = llTextContent.getMeasuredWidth();

                ViewGroup.LayoutParams llTextParams = llTextContent.getLayoutParams();
                ViewGroup.LayoutParams rlReplyTopParams = rlReplyTop.getLayoutParams();
                llTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                rlReplyTopParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // If the nickname is wider than the text, for example 180 against 90, the text
                // block is stretched to MATCH_PARENT to fill the header width. The preview then
                // stays WRAP_CONTENT even when shown. Otherwise the outgoing row's
                // preview-versus-text rule applies.
                if (nickNameLength > contentLength) {
                    llTextParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                } else {

                    // 是否有回复框
                    if (rlReplyTop.getVisibility() == View.VISIBLE) {
                        // 文字比回复框宽，把回复框拉伸至match_parent
                        if (replyTextLength < contentLength) {
                            rlReplyTopParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            llTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            // 相反把文字框拉伸至match_parent
                            rlReplyTopParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            llTextParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }
                }

                // Both params are assigned on every bind, so widths from a previous item are
                // always overwritten.
                llTextContent.setLayoutParams(llTextParams);
                rlReplyTop.setLayoutParams(rlReplyTopParams);

                llTextContent.requestLayout();
                rlReplyTop.requestLayout();

            });

        }
    }


    /**
     * Actions the adapter reports to its host. In this file only reSendMessage is called, from the
     * status tap on a failed outgoing message.
     */
    public interface OnMessageClickListener {
        void reSendMessage(MeetingChatMessage message);

        void onStarFriendInfo(String starChainAccount);

        void onUrlClick(String matchUrl);

        void onDailPhone(String matchUrl);

        void onUserIconClick(String fromAddress);
    }


}
