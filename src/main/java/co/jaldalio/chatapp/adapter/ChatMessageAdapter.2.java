package co.jaldalio.chatapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.AddGroupModel;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.PersonNames;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.utils.VoiceListenedStore;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述:聊天适配器
 */

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {
    private boolean isShowSelecter = false;
    public FriendsInfo mFriendInfo;
    private List<GroupMember> memberList;

    private final Map<String, String> joinNameCache = new HashMap<>();
    private boolean isClick = true;
    private boolean isUserIconHide;//用户icon都隐藏
    private OnMessageClickListener onMessageClickListener;
    private OnSelectCountChangeListener onSelectCountChangeListener;
    private OnItemLongClickListener onItemLongClickoListener;
    private long lastTextLongClickTime;

    private int selctedPosion = -1;
    private final Map<String, Integer> fileProgressMap = new HashMap<>();
    private final Map<String, Integer> videoProgressMap = new HashMap<>();
    private final java.util.Set<String> videoPausedIds = new java.util.HashSet<>();
    private final Map<String, Integer> imageProgressMap = new HashMap<>();
    private final java.util.Set<String> imagePausedIds = new java.util.HashSet<>();

    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int selectedCount);
    }

    /**
     * =================存放 RightImageHolder 的 map========================
     */
    private SparseArray<RightImageHolder> imgStateMap = new SparseArray<>();
    private final SparseArray<RightVideoHolder> videoStateMap = new SparseArray<>();
    private final SparseArray<RightFileHolder> fileStateMap = new SparseArray<>();
    private final SparseArray<LeftFileHolder> leftfileStateMap = new SparseArray<>();

    // 字体大小等级
    private int mFountGrade = SharedPrefsHelper.getValue("fontSizeGrade", 1);


    public interface OnItemLongClickListener {
        void onItemLongClick(View view, ChatMessageBean message, int position);
        void onLeffUserIconClick(GroupMember message);
    }

    /**
     * 绑定内联翻译：有译文时显示原文区域和译文
     */
    private void bindInlineTranslate(View itemView, MessageTextBean bean, TextView translateView, boolean isMe) {
        if (itemView == null || translateView == null) {
            return;
        }
        View originLayout = itemView.findViewById(R.id.rl_origin_content);
        TextView originView = (TextView) itemView.findViewById(R.id.tv_origin_content);
        TextView googleTranslateView = (TextView) itemView.findViewById(R.id.tv_google_translate);
        String translated = resolveInlineTranslateText(bean);
        // The visibility of the original text and translation views is set before the early return
        // below, so an empty translation always hides both views.
        boolean noTranslate = TextUtils.isEmpty(translated);
        if (originLayout != null) {
            originLayout.setVisibility(noTranslate ? View.GONE : View.VISIBLE);
        }
        if (googleTranslateView != null) {
            googleTranslateView.setVisibility(noTranslate ? View.GONE : View.VISIBLE);
        }
        if (noTranslate || originView == null || bean == null) {
            return;
        }
        setChatBubbleTextFontSize(originView);
        if (StringHandler.isHttpUrl(bean.content) || ToolUtils.isMobile(bean.content)) {
            originView.setMovementMethod(LinkMovementMethod.getInstance());
            originView.setText(ShowHttpAndMobile(bean.content, isMe, getContext()));
        } else {
            // Views are recycled, so a movement method left over from a link message has to be
            // cleared here.
            originView.setMovementMethod(null);
            originView.setText(SpanStringUtils.getEmotionContent(originView.getContext(), originView, bean.content));
        }
        setChatBubbleTextFontSize(translateView);
        translateView.setMovementMethod(null);
        translateView.setText(SpanStringUtils.getEmotionContent(translateView.getContext(), translateView, translated));
    }

    /**
     * 绑定翻译原文：有原文时显示并给内容加上边距
     */
    private void bindTranslateOrigin(TextView originView, View originLayout, TextView contentView, String origin) {
        if (originView == null || originLayout == null || contentView == null) {
            return;
        }
        // This cast assumes the content view sits directly inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (TextUtils.isEmpty(origin)) {
            originLayout.setVisibility(View.GONE);
            if (params != null) {
                params.topMargin = 0;
                contentView.setLayoutParams(params);
            }
        } else {
            originLayout.setVisibility(View.VISIBLE);
            if (params != null) {
                // The 10dp margin is converted to pixels, e.g. at density 2.0 it becomes 20px.
                params.topMargin = (int) (getContext().getResources().getDisplayMetrics().density * 10f);
                contentView.setLayoutParams(params);
            }
            setChatBubbleTextFontSize(originView);
            originView.setText(SpanStringUtils.getEmotionContent(originView.getContext(), originView, origin));
        }
    }

    private void setTipsTextFontSize(TextView textView) {
        setTipsTextFontSize(textView, 0);
    }

    /**
     * 按字体大小等级设置提示文字大小，extra 为额外增加的字号
     */
    private void setTipsTextFontSize(TextView textView, int extra) {
        // Grades 0 to 5 map to 9, 10, 12, 14, 16 and 18 sp, plus extra. Any other grade leaves the
        // current text size as it is.
        switch (mFountGrade) {
            case 0:
                textView.setTextSize(extra + 9);
                break;
            case 1:
                textView.setTextSize(extra + 10);
                break;
            case 2:
                textView.setTextSize(extra + 12);
                break;
            case 3:
                textView.setTextSize(extra + 14);
                break;
            case 4:
                textView.setTextSize(extra + 16);
                break;
            case 5:
                textView.setTextSize(extra + 18);
                break;
            default:
                break;
        }
    }

    public void setOtherSideUserDetail(FriendsInfo friendInfo) {
        this.mFriendInfo = friendInfo;
        notifyDataSetChanged();
    }

    public void setGroupMemberList(List<GroupMember> memberList){
        this.memberList=memberList;
        // Cached names were built from the old member list, so they have to be dropped along with
        // it.
        joinNameCache.clear();
        notifyDataSetChanged();
    }

    /** 优先 nickName，其次根据 userId 在群成员中解析名称或 LUMO ID */
    private String joinMemberName(String userId, String nickName) {
        return joinMemberName(userId, nickName, null);
    }

    /**
     * The display name is picked in this order: the given nickname, then the group member's
     * nickname, then the p2p sender's nickname, then our own nickname when userId is ours, then a
     * LUMO ID. The LUMO ID is taken in this order: inviterUmiId, the member's umiId, our own
     * umiId, and finally PersonNames.
     */
    private String joinMemberName(String userId, String nickName, String inviterUmiId) {
        String nick = nickName;
        // The literal text "null", in any case and with surrounding spaces trimmed, counts as no
        // nickname.
        if ("null".equalsIgnoreCase(nickName == null ? "" : nickName.trim())) {
            nick = "";
        }
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        if (TextUtils.isEmpty(userId)) {
            return TextUtils.isEmpty(inviterUmiId) ? "" : inviterUmiId;
        }
        // Only non-empty cached names are returned. An empty cached result is resolved again on
        // each call, because members or stored ids may have arrived since.
        if (joinNameCache.containsKey(userId)) {
            String cached = joinNameCache.get(userId);
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
        }
        String resolved = "";
        String lumo = TextUtils.isEmpty(inviterUmiId) ? "" : inviterUmiId;
        if (memberList != null) {
            for (GroupMember member : memberList) {
                if (member != null && userId.equals(member.userId)) {
                    if (!TextUtils.isEmpty(member.nickName)) {
                        resolved = member.nickName;
                    }
                    if (TextUtils.isEmpty(lumo)) {
                        lumo = member.umiId;
                    }
                    // Storing the userId to umiId pair lets later lookups through
                    // PersonNames.lumoIdOf resolve this user even without the member list.
                    PersonNames.remember(member.userId, member.umiId);
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(resolved)) {
            GroupMember senderMember = resolveP2pSender(userId);
            if (senderMember != null && !TextUtils.isEmpty(senderMember.nickName)) {
                resolved = senderMember.nickName;
            }
        }
        if (TextUtils.isEmpty(resolved) && userId.equals(SharedPrefsHelper.getValue("userId", ""))) {
            String selfNick = SharedPrefsHelper.getValue("nickName", "");
            if (!TextUtils.isEmpty(selfNick)) {
                resolved = selfNick;
            } else if (TextUtils.isEmpty(lumo)) {
                lumo = SharedPrefsHelper.getValue("umiId", "");
            }
        }
        if (TextUtils.isEmpty(resolved)) {
            if (TextUtils.isEmpty(lumo)) {
                lumo = PersonNames.lumoIdOf(userId);
            }
            if (!TextUtils.isEmpty(lumo)) {
                resolved = lumo;
            }
        }
        joinNameCache.put(userId, resolved);
        return resolved;
    }

    /**
     * The LUMO ID is looked for in this order: inviterUmiId, then umiId, then the umiId of the
     * userList entry whose userId equals inviter. If none of these is found, the result is "".
     */
    private String inviterLumoId(AddGroupModel addGroupModel) {
        if (addGroupModel == null) {
            return "";
        }
        if (!TextUtils.isEmpty(addGroupModel.inviterUmiId)) {
            return addGroupModel.inviterUmiId;
        }
        if (!TextUtils.isEmpty(addGroupModel.umiId)) {
            return addGroupModel.umiId;
        }
        if (addGroupModel.userList == null) {
            return "";
        }
        for (GroupMember member : addGroupModel.userList) {
            if (member != null && TextUtils.equals(member.userId, addGroupModel.inviter)
                    && !TextUtils.isEmpty(member.umiId)) {
                return member.umiId;
            }
        }
        return "";
    }

    public void showSelecter(boolean isShowItem) {
        // Turning the selector off also resets the selected position to -1.
        if (!isShowItem) {
            selctedPosion = -1;
        }
        this.isShowSelecter = isShowItem;
        notifyDataSetChanged();
    }

    public void showSelecter(boolean isShowItem, int selctedPosion) {
        this.isShowSelecter = isShowItem;
        this.selctedPosion = selctedPosion;
        notifyDataSetChanged();
    }

    /**
     * This does not call notifyDataSetChanged, so bound items change only when they are next
     * bound.
     */
    public void setIsShowSelecter (boolean isShowItem) {
        this.isShowSelecter = isShowItem;
    }

    private static boolean isOthersVoice(ChatMessageBean m) {
        return m != null && m.getItemType() == 2202;
    }

    /**
     * 播放对方语音后，自动滚到下一条未听的对方语音并触发播放。
     */
    private void playNextUnlistenedVoice(ChatMessageBean current) {
        // Auto-play never chains while voice clicks are disabled or while the multi-select UI is
        // showing.
        if (current == null || !isClick || isShowSelecter) return;
        List<ChatMessageBean> list = getData();
        int currentIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            ChatMessageBean item = list.get(i);
            // A bean is matched by identity or by a non-empty msgId, so a copy of the same message
            // found after the list is reloaded still counts as the current one.
            if (item == current || (!TextUtils.isEmpty(current.msgId) && current.msgId.equals(item.msgId))) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex < 0) return;

        int nextUnlistenedIndex = -1;
        for (int i = currentIndex + 1; i < list.size(); i++) {
            ChatMessageBean item = list.get(i);
            // Only the next unlistened voice from the other side is played. The listened state
            // comes from VoiceListenedStore, not from this adapter.
            if (!isOthersVoice(item)) continue;
            if (VoiceListenedStore.isListened(item)) continue;
            nextUnlistenedIndex = i;
            break;
        }
        if (nextUnlistenedIndex < 0) return;

        RecyclerView recyclerView = getRecyclerViewOrNull();
        if (recyclerView == null) return;
        // Data indexes exclude header views, while RecyclerView positions include them. With one
        // header, data index 5 is adapter position 6.
        int adapterPosition = nextUnlistenedIndex + getHeaderLayoutCount();
        recyclerView.scrollToPosition(adapterPosition);
        // Right after scrollToPosition the target holder is usually not laid out yet, so the
        // lookup waits for the next frame. If the holder is still not attached, auto-play quietly
        // stops here.
        recyclerView.post(() -> {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);
            if (holder == null) return;
            View playBtn = holder.itemView.findViewById(R.id.iv_play);
            // A play button that is not clickable is skipped, so auto-play only fires where a user
            // tap would also work.
            if (playBtn != null && playBtn.isClickable()) {
                playBtn.performClick();
            }
        });
    }


    /**
     * 关掉其他的语音播放
     */
    public void shutDownOtherVoicePlayer(int position) {
        // Other players are only stopped when exactly one holder is tracked. The list is cleared
        // in every case, including when the tracked holder is at the given position.
        if (vPlayerList.size() == 1) {
            BaseVoiceHolder itemViewVoiceHolder = vPlayerList.get(0);
            if (itemViewVoiceHolder.mHelper.layoutPosition() != position) {
                if (itemViewVoiceHolder.mTimer != null) {
                    itemViewVoiceHolder.mTimer.cancel();
                    itemViewVoiceHolder.mTimer = null;
                }
                if (itemViewVoiceHolder.mMediaPlayer != null) {
                    // Stop and release are wrapped separately so that release still runs if stop
                    // throws on a player that is already stopped or released.
                    try {
                        itemViewVoiceHolder.mMediaPlayer.stop();
                    } catch (Exception e) {
                        // already released or stopped
                    }
                    try {
                        itemViewVoiceHolder.mMediaPlayer.release();
                    } catch (Exception e) {}
                    itemViewVoiceHolder.mMediaPlayer = null;
                }
                onMessageClickListener.onItemVoiceStop();
                itemViewVoiceHolder.ivPlay.setSelected(false);
                itemViewVoiceHolder.tvCurrentTime.setText("0:00");
                itemViewVoiceHolder.sbVoice.setProgress(0);
                itemViewVoiceHolder.voiceWave.setProgress(0);
            }
        }
        vPlayerList.clear();
    }


    /**
     * 选中条目的数量
     */
    public int getSelectedItemCount() {
        // Returns 0 when the selected list is null.
        return selectedList != null && selectedList.size() > 0 ? selectedList.size() : 0;
    }

    /**
     * 选中的条目
     */
    public List<ChatMessageBean> getSelectedList() {
        return selectedList;
    }

    /**
     * 暂停或销毁音频
     */
    public void releaseMediaPlayer() {
        if (vPlayerList != null && vPlayerList.size() == 1) {
            BaseVoiceHolder audioViewHolder = vPlayerList.get(0);
            audioViewHolder.mMediaPlayer.stop();
            audioViewHolder.mMediaPlayer.release();
            audioViewHolder.mMediaPlayer = null;
        }
    }

    public List<BaseVoiceHolder> getVoiceList() {
        return vPlayerList;
    }

    private List<ChatMessageBean> selectedList = new ArrayList<>();

    private List<BaseVoiceHolder> vPlayerList = new ArrayList<>();

    /**
     * 关闭声音点击事件
     */
    public void setItemVoiceIsClick(boolean isClick) {
        // A full refresh is needed so every bound item picks up the new click state.
        this.isClick = isClick;
        notifyDataSetChanged();
    }

    public void setUserIconHide(boolean isUserIconHide) {
        this.isUserIconHide = isUserIconHide;
    }

    public void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnSelectCountChangeListener(OnSelectCountChangeListener listener) {
        this.onSelectCountChangeListener = listener;
    }

    /** 通知选中数量变化 */
    private void notifySelectCount() {
        if (onSelectCountChangeListener != null) {
            onSelectCountChangeListener.onSelectCountChange(getSelectedItemCount());
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickoListener) {
        this.onItemLongClickoListener = onItemLongClickoListener;
    }

    public SparseArray<RightImageHolder> getImgStateMap() {
        return imgStateMap;
    }

    public SparseArray<RightVideoHolder> getVideoStateMap() {
        return videoStateMap;
    }

    public SparseArray<RightFileHolder> getFileStateMap() {
        return fileStateMap;
    }

    public java.util.Map<String, Integer> getFileProgressMap() {
        return fileProgressMap;
    }

    public java.util.Map<String, Integer> getVideoProgressMap() {
        return videoProgressMap;
    }
    public java.util.Set<String> getVideoPausedIds() { return videoPausedIds; }
    public java.util.Map<String, Integer> getImageProgressMap() { return imageProgressMap; }
    public java.util.Set<String> getImagePausedIds() { return imagePausedIds; }

    public SparseArray<LeftFileHolder> getLeftFileStateMap() {
        return leftfileStateMap;
    }

    private void markTextLongClick() {
        lastTextLongClickTime = System.currentTimeMillis();
    }

    private boolean shouldIgnoreLinkClickAfterLongClick() {
        // Clicks are ignored for 800 ms after a long press. With a long press at t=1000, a click
        // at t=1500 is dropped and a click at t=1900 goes through.
        return System.currentTimeMillis() - lastTextLongClickTime < 800;
    }


    // 创建 ClickableSpan
    private SpannableString ShowHttpAndMobile(String message, boolean isMe, Context context) {
        SpannableString spannableString = new SpannableString(message);

        // 使用正则表达式匹配http/https链接，端口、群链接
        String regex = "(?i)(?<=^|[^a-zA-Z0-9])((https?://)?((([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,})|(\\d{1,3}(\\.\\d{1,3}){3}))(:\\d{1,5})?(/[\\S]*)?(\\?[\\S]*)?)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(message);

        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            final String url = matcher.group();
            ClickableSpan urlClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // 长按后短时间内忽略链接点击
                    if (shouldIgnoreLinkClickAfterLongClick()) {
                        return;
                    }
                    if (!isShowSelecter && onMessageClickListener != null) {
                        // Anything after the join-group prefix and "/" is an id. A leading "+"
                        // marks a user instead of a group, e.g. prefix + "/+abc" calls
                        // onStarFriendInfo("abc").
                        String joinGroupPrefix = APIService.getUrl(6) + "/";
                        if (url.startsWith(joinGroupPrefix)) {
                            String groupId = url.substring(joinGroupPrefix.length());
                            Log.e("splash", "groupId = " + groupId);
                            if (groupId.startsWith("+")) {
                                onMessageClickListener.onStarFriendInfo(groupId.substring(1));
                            } else {
                                onMessageClickListener.onJoinGroup(groupId);
                            }
                        } else if (url.startsWith(APIService.meetingInviteUrl)) {
                            onMessageClickListener.onJoinMeeting(url);
                        } else {
                            onMessageClickListener.onUrlClick(url);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true); // 显示下划线
                }
            };
            spannableString.setSpan(urlClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 匹配电话号码：纯手机号（8–15 位，可选 + 前缀）
        Pattern phonePattern = Pattern.compile("^(\\+?\\d{8,15})$");
        Matcher phoneMatcher = phonePattern.matcher(message);
        final int phoneLinkColor = ContextCompat.getColor(context,
                isMe ? R.color._F7F7FA : R.color._576B95);
        final float dottedDensity = context.getResources().getDisplayMetrics().density;
        while (phoneMatcher.find()) {
            final int start = phoneMatcher.start();
            final int end = phoneMatcher.end();
            final String phoneNumber = phoneMatcher.group();
            ClickableSpan phoneClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (shouldIgnoreLinkClickAfterLongClick()) {
                        return;
                    }
                    if (!isShowSelecter && onMessageClickListener != null) {
                        onMessageClickListener.onDailPhone(phoneNumber);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(phoneLinkColor);
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(phoneClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The phone range carries two spans. The clickable span turns its own underline off,
            // so only the dotted underline from DottedPhoneSpan is drawn.
            spannableString.setSpan(new DottedPhoneSpan(phoneLinkColor, dottedDensity),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }



}
