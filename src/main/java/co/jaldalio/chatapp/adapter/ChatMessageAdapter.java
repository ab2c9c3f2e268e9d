package co.jaldalio.chatapp.adapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.greendao.StrangerInfoDao;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pSellerProfile;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.model.greendao.StrangerInfo;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {
    private int selctedPosion = -1;

    private final SparseArray<LeftFileHolder> leftfileStateMap = new SparseArray<>();
    private final SparseArray<RightFileHolder> fileStateMap = new SparseArray<>();
    private final SparseArray<RightVideoHolder> videoStateMap = new SparseArray<>();
    private SparseArray<RightImageHolder> imgStateMap = new SparseArray<>();
    private List<BaseVoiceHolder> vPlayerList = new ArrayList<>();
    private List<ChatMessageBean> selectedList = new ArrayList<>();

    private final Map<String, Integer> fileProgressMap = new HashMap<>();
    private final Map<String, Integer> videoProgressMap = new HashMap<>();
    private final Set<String> videoPausedIds = new HashSet<>();
    private final Map<String, Integer> imageProgressMap = new HashMap<>();
    private final Set<String> imagePausedIds = new HashSet<>();

    private String myIcon;
    private int mFountGrade;
    private String otherSideIcon;
    public FriendsInfo mFriendInfo;
    private boolean isUserIconHide;

    private final Map<String, String> joinNameCache = new HashMap<>();

    private List<GroupMember> memberList;
    private P2pOrder p2pOrderForBot;

    private boolean isClick = true;

    private long lastTextLongClickTime = 0;

    private OnItemLongClickListener onItemLongClickoListener;
    private OnMessageClickListener onMessageClickListener;
    private OnSelectCountChangeListener onSelectCountChangeListener;

    private final int displayWidth;

    private boolean isShowSelecter = false;

    public ChatMessageAdapter(List<ChatMessageBean> data) {
        super(data);
        // Types starting with 1 use the right-side layouts and those starting with 2 the left-side
        // ones. Types without such a pair have a single layout.
        addItemType(1200, R.layout.item_message_right_text);
        addItemType(2200, R.layout.item_message_left_text);
        addItemType(1217, R.layout.item_message_right_translate);
        addItemType(2217, R.layout.item_message_left_translate);
        addItemType(1201, R.layout.item_message_right_image);
        addItemType(2201, R.layout.item_message_left_image);
        addItemType(1202, R.layout.item_message_right_voice);
        addItemType(2202, R.layout.item_message_left_voice);
        addItemType(1203, R.layout.item_message_right_video);
        addItemType(2203, R.layout.item_message_left_video);
        addItemType(1205, R.layout.item_message_right_carte);
        addItemType(2205, R.layout.item_message_left_carte);
        addItemType(1215, R.layout.item_message_right_shared);
        addItemType(2215, R.layout.item_message_left_shared);
        addItemType(1220, R.layout.item_message_right_p2p_order);
        addItemType(2220, R.layout.item_message_left_p2p_order);
        addItemType(1214, R.layout.item_message_right_redpacket);
        addItemType(2214, R.layout.item_message_left_redpacket);
        addItemType(1204, R.layout.item_message_right_map);
        addItemType(2204, R.layout.item_message_left_map);
        addItemType(400, R.layout.item_message_public);
        addItemType(1210, R.layout.item_message_right_file);
        addItemType(2210, R.layout.item_message_left_file);
        // 2001 and 3001 reuse the text layouts but are bound by the call holders in convert.
        addItemType(2001, R.layout.item_message_right_text);
        addItemType(3001, R.layout.item_message_left_text);
        addItemType(1500, R.layout.item_message_right_wallet_send);
        addItemType(2500, R.layout.item_message_left_wallet_send);
        addItemType(1501, R.layout.item_message_right_wallet_swap);
        addItemType(2501, R.layout.item_message_left_wallet_swap);
        addItemType(600, R.layout.item_message_time);
        addItemType(900, R.layout.item_messag_no_free_chat);
        addItemType(603, R.layout.item_message_chat_warning);
        addItemType(690, R.layout.item_message_p2p_bot);
        // 211 and 207 share one layout and one holder.
        addItemType(211, R.layout.item_message_system_tips);
        addItemType(207, R.layout.item_message_system_tips);
        this.myIcon = SharedPrefsHelper.getValue("icon", "");
        // The icon and font grade are read once here, so later changes in the preferences only
        // show up in a new adapter.
        this.mFountGrade = SharedPrefsHelper.getValue("fontSizeGrade", 1);
        this.displayWidth = PhoneUtil.getDisplayWidth(MyApplication.getInstance().getApplicationContext());
    }

    public void setP2pOrderForBot(P2pOrder order) {
        this.p2pOrderForBot = order;
    }

    /**
     * Fills in the sender's nick name and avatar: first from the group member list,
     * then from the local friends/stranger tables, then from the order profile.
     */
    private void bindP2pLeftSender(ChatMessageBean bean, TextView leftNickName, ImageView userIcon) {
        userIcon.setVisibility(View.VISIBLE);
        // The bot id skips all lookups and always uses the fixed name and icon, never the
        // message's own values.
        if ("P2P_SYSTEM_BOT".equals(bean.senderId)) {
            String display = getContext().getString(R.string.p2p_session_bot_name);
            if (leftNickName != null) {
                leftNickName.setTextColor(ContextCompat.getColor(getContext(), R.color._070808));
                leftNickName.setText(display);
                leftNickName.setVisibility(View.VISIBLE);
            }
            userIcon.setImageResource(R.drawable.icon_p2p_lumo_bot);
            return;
        }

        // The message's own nick name and icon win. The lookups below only fill fields that are
        // still empty.
        String finalNickName = bean.nickName;
        String finalIcon = bean.userIcon;

        GroupMember gm = findP2pMember(bean.senderId);
        if (gm == null) {
            // The local tables are only queried when the sender is not in memberList.
            gm = resolveP2pSender(bean.senderId);
        }
        if (gm != null) {
            if (TextUtils.isEmpty(finalNickName) && !TextUtils.isEmpty(gm.nickName)) {
                finalNickName = gm.nickName;
            }
            if (TextUtils.isEmpty(finalIcon) && !TextUtils.isEmpty(gm.icon)) {
                finalIcon = gm.icon;
            }
        }

        // The order profile comes last and only fills what is still empty after the member and
        // table lookups.
        P2pSellerProfile prof = findP2pProfile(bean.senderId);
        if (prof != null) {
            if (TextUtils.isEmpty(finalNickName)) {
                finalNickName = prof.resolveNickname();
            }
            if (TextUtils.isEmpty(finalIcon)) {
                finalIcon = prof.resolveIcon();
            }
        }

        // Resolved values are written back into the bean, so later binds start with them. Empty
        // results never overwrite what the bean had.
        if (!TextUtils.isEmpty(finalNickName)) {
            bean.nickName = finalNickName;
        }
        if (!TextUtils.isEmpty(finalIcon)) {
            bean.userIcon = finalIcon;
        }

        if (leftNickName != null) {
            leftNickName.setTextColor(ContextCompat.getColor(getContext(), R.color._070808));
            // An empty name hides the label rather than leaving an empty gap.
            leftNickName.setText(TextUtils.isEmpty(finalNickName) ? "" : finalNickName);
            leftNickName.setVisibility(TextUtils.isEmpty(finalNickName) ? View.GONE : View.VISIBLE);
        }
        GlideUtils.loadAvatar(userIcon, finalIcon, finalNickName, bean.senderId);
    }

    private GroupMember findP2pMember(String senderId) {
        if (TextUtils.isEmpty(senderId) || memberList == null) return null;
        // Null entries are skipped and the first member with a matching userId wins.
        for (GroupMember m : memberList) {
            if (m != null && TextUtils.equals(senderId, m.userId)) {
                return m;
            }
        }
        return null;
    }

    private P2pSellerProfile findP2pProfile(String senderId) {
        if (p2pOrderForBot == null || TextUtils.isEmpty(senderId)) return null;
        // The roles are checked in the order seller, buyer, guarantor, so an id that appears in
        // several roles gets the seller profile.
        if (TextUtils.equals(senderId, p2pOrderForBot.seller_id)) return p2pOrderForBot.seller_profile;
        if (TextUtils.equals(senderId, p2pOrderForBot.buyer_id)) return p2pOrderForBot.buyer_profile;
        if (TextUtils.equals(senderId, p2pOrderForBot.guarantor_id)) return p2pOrderForBot.guarantor_profile;
        return null;
    }

    private GroupMember resolveP2pSender(String senderId) {
        if (TextUtils.isEmpty(senderId)) return null;
        try {
            List<FriendsInfo> friendList = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder()
                    .where(FriendsInfoDao.Properties.UserId.eq(senderId))
                    .list();
            // Only an unambiguous match counts. Zero or several friend rows with this userId fall
            // through to the stranger table, and the same rule applies there, ending in null.
            if (friendList != null && friendList.size() == 1) {
                FriendsInfo f = friendList.get(0);
                GroupMember gm = new GroupMember();
                gm.userId = f.userId;
                // The friend's special nick name, when set, takes priority over the nick name.
                gm.nickName = TextUtils.isEmpty(f.specialNickName) ? f.nickName : f.specialNickName;
                gm.icon = f.icon;
                return gm;
            }
            List<StrangerInfo> strangerList = MyApplication.getInstance().getDaoSession().getStrangerInfoDao().queryBuilder()
                    .where(StrangerInfoDao.Properties.UserId.eq(senderId))
                    .list();
            if (strangerList != null && strangerList.size() == 1) {
                StrangerInfo s = strangerList.get(0);
                GroupMember gm = new GroupMember();
                gm.userId = s.userId;
                gm.nickName = s.nickName;
                gm.icon = s.icon;
                return gm;
            }
        } catch (Exception ignored) {
        }
        return null;
    }


    @Override
    protected void convert(XBaseViewHolder holder, ChatMessageBean item) {
        // A fresh holder is created and bound on every bind, so nothing stored in a holder's
        // fields survives to the next bind of the same view.
        int itemViewType = holder.ItemViewType();
        switch (itemViewType) {
            case 1200:
                new RightTextHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 1201:
                new RightImageHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 1202:
                new RightVoiceHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 1203:
                new RightVideoHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 1204:
                new RightMapHolder(holder.getItemView()).updataView(holder, item);
                break;

            case 1205:
                new RightCarteHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 1215:
                new RightSharedHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 1220:
                new RightP2pOrderHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 1214:
                new RightRedPacketHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 1500:
                new RightWalletSendHolder(holder.getItemView()).updataView(holder, item);
                break;

            case 1501:
                new RightWalletSwapHolder(holder.getItemView()).updataView(holder, item);
                break;

            case 2200:
                new LeftTextHolder(holder.getItemView()).updataView(holder, item);
                break;

            case 2201:
                new LeftImageHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2202:
                new LeftVoiceHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2203:
                new LeftVideoHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2204:
                new LeftMapHolder(holder.getItemView()).updataView(holder, item);
                break;

            case 2205:
                new LeftCarteHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2215:
                new LeftSharedHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2220:
                new LeftP2pOrderHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2214:
                new LeftRedPacketHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2500:
                new LeftWalletSendHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2501:
                new LeftWalletSwapHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 400:
                new PublicArticleHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 1210:
                new RightFileHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2210:
                new LeftFileHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 600:
                new TextTipsHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 900:
                new NoFreeChatHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 603:
                new AlertWarningHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 1217:
                new RightTranslateHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2217:
                new LeftTranslateHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 690:
                new P2pBotHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 2001:
                new RightCallHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 3001:
                new LeftCallHolder(holder.getItemView()).updataView(holder, item);
                break;
            case 211:
            case 207:
                new SystemTipsHolder(holder.getItemView()).updataView(holder, item);
                break;
            // Any type without a case here shows the fixed "not supported" text.
            default:
                new NotSupportHolder(holder.getItemView()).updataView(holder, item);
                break;
        } 
    }

    /**
     * Scales the bitmap to 1.1x the given line height, keeping its aspect ratio.
     */
    private Bitmap scaleCallIconBitmap(Bitmap bitmap, float lineHeightPx) {
        // A missing or zero-height bitmap is passed through unscaled, which avoids dividing by a
        // zero height.
        if (bitmap == null || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        // Example: with lineHeightPx 48 (16sp at scaledDensity 3), targetH = round(52.8) = 53. A
        // 100x80 bitmap then gets ratio 0.6625 and width round(66.25) = 66.
        int targetH = Math.max(1, Math.round(lineHeightPx * 1.1f));
        float ratio = (float) targetH / bitmap.getHeight();
        // Both sizes are kept at least 1 because createScaledBitmap rejects a zero width or
        // height.
        int targetW = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        // When the size already matches, the same bitmap instance is returned instead of a copy.
        if (bitmap.getWidth() != targetW || bitmap.getHeight() != targetH) {
            return Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
        }
        return bitmap;
    }

    /**
     * Call icon span: with useDrawableFromRes the drawable is sized to 18dp square;
     * otherwise the decoded bitmap is scaled to a 16sp line height.
     */
    private ImageSpan createCallIconSpan(int drawableRes, boolean useDrawableFromRes) {
        if (useDrawableFromRes) {
            Drawable d = ContextCompat.getDrawable(getContext(), drawableRes);
            if (d != null) {
                // mutate() gives this span its own drawable state, so later changes to it don't
                // reach other drawables loaded from the same resource.
                d = d.mutate();
                float density = getContext().getResources().getDisplayMetrics().density;
                // Example: at density 3.0 the icon is 54x54 px.
                int px = Math.round(18f * density);
                d.setBounds(0, 0, px, px);
                return new ImageSpan(d);
            }
        }
        // Reached both when useDrawableFromRes is false and when the drawable could not be loaded.
        Bitmap raw = BitmapFactory.decodeResource(getContext().getResources(), drawableRes);
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity so the icon follows the user's font scale. At scaledDensity 2.0 this
        // is 32px, and the icon ends up round(35.2) = 35px high.
        float lineHeightPx = 16f * scaledDensity;
        Bitmap scaled = scaleCallIconBitmap(raw, lineHeightPx);
        return new ImageSpan(getContext(), scaled);
    }

    /**
     * Only for status 1: group messages (conType 101) show the tick once
     * groupMsgReadCount > 0, other messages once msgFlag is set.
     */
    private boolean showPeerReadTick(ChatMessageBean item) {
        // A null item or any status other than 1 never shows the tick.
        if (item == null || item.status != 1) return false;
        if (item.conType == 101) {
            return item.groupMsgReadCount > 0;
        }
        return item.msgFlag != 0;
    }

    private void setChatBubbleTextFontSize(TextView view) {
        // Grades 0 to 5 map to 14 to 23sp, and the stored default grade 1 gives 16sp. Any other
        // value leaves the current text size untouched.
        switch (mFountGrade) {
            case 0:
                view.setTextSize(14.0f);
                break;
            case 1:
                view.setTextSize(16.0f);
                break;
            case 2:
                view.setTextSize(17.0f);
                break;
            case 3:
                view.setTextSize(19.0f);
                break;
            case 4:
                view.setTextSize(21.0f);
                break;
            case 5:
                view.setTextSize(23.0f);
                break;
            default:
                break;
        }
    }

    /**
     * Content of the loaded message with the given msgId; stops looking if its body can't be parsed.
     */
    private String findTranslateSourceContent(String msgId) {
        // An empty msgId or no data gives "" without searching.
        if (TextUtils.isEmpty(msgId)) return "";
        List<ChatMessageBean> data = getData();
        if (data == null) return "";
        for (ChatMessageBean b : data) {
            if (b == null || !msgId.equals(b.msgId) || TextUtils.isEmpty(b.body)) {
                continue;
            }
            try {
                MessageTextBean textBean = new Gson().fromJson(b.body, MessageTextBean.class);
                if (textBean != null && !TextUtils.isEmpty(textBean.content)) {
                    return textBean.content;
                }
            } catch (Exception e) {
                // A body that fails to parse ends the whole search and the method returns "", even
                // if a later item with the same msgId could be parsed. A parsed body with empty
                // content just moves on to the next match.
                break;
            }
        }
        return "";
    }

    /**
     * Translated text of a message: its own translate_content, or else the content of the
     * stored message referenced by translate_msgId.
     */
    private String resolveInlineTranslateText(MessageTextBean textBean) {
        // Only translate_status 1 yields text; every other status gives "".
        if (textBean == null || textBean.translate_status != 1) return "";
        if (!TextUtils.isEmpty(textBean.translate_content)) {
            return textBean.translate_content;
        }
        if (TextUtils.isEmpty(textBean.translate_msgId)) return "";
        try {
            // Only the first row with this msgId is used. A failed query or an unparseable stored
            // body gives "".
            List<MessageBean> list = MyApplication.getInstance().getDaoSession().getMessageBeanDao().queryBuilder()
                    .where(MessageBeanDao.Properties.MsgId.eq(textBean.translate_msgId))
                    .list();
            if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0).body)) {
                MessageTextBean stored = new Gson().fromJson(list.get(0).body, MessageTextBean.class);
                if (stored != null && !TextUtils.isEmpty(stored.content)) {
                    return stored.content;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int count);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, ChatMessageBean messageBean, int position);

        void onLeffUserIconClick(GroupMember groupMember);
    }

    
    public class NotSupportHolder extends BaseViewHolder {

        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.iv_black_list)
        ImageView ivBlackList;
        
        public NotSupportHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            // The text is the same for every item; the message itself is not read.
            tvText.setText(ChatMessageAdapter.this.getContext().getResources().getString(R.string.this_versation_not_support));
        }
    }

    
    public class TextTipsHolder extends BaseViewHolder {

        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        
        public TextTipsHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            setTipsTextFontSize(tvText);
            // The body is shown as it is, without JSON parsing.
            tvText.setText(item.body);
        }
    }

    
    public class AlertWarningHolder extends BaseViewHolder {

        @BindView(R.id.tv_chat_tip)
        TextView tvChatTip;
        
        public AlertWarningHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            // No text is set here, only the size.
            setTipsTextFontSize(tvChatTip, 2);
        }
    }


    public class LeftVoiceHolder extends BaseVoiceHolder {

        public LeftVoiceHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
        }
    }


}
