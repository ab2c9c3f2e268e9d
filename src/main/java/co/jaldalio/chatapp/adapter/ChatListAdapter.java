package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.view.EasySwipeMenuLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The conversation list of the chats tab. A row shows avatar, name, time, the last message (or the
 * draft), its send state, the unread badge, and the pinned and muted marks; swiping left opens
 * pin, mute, read/unread and delete. In edit mode (isShowSelector) a tap only reports the row,
 * whose selection the host toggles, and swiping is off.
 */
public class ChatListAdapter extends BaseQuickAdapter<ConversationBean, BaseViewHolder> {

    /** Edit mode: the rows show their selection box. Toggled by showAllSelector. */
    public boolean isShowSelector = false;

    private OnItemClickListener onItemClickListener;
    private OnSwitchClickListener onSwitchClickListener;
    /** Stable ids by conId, so a conversation keeps its id across setData and setNewInstance. */
    private final Map<String, Long> stableIds = new HashMap<>();

    public ChatListAdapter() {
        super(R.layout.item_chat_list);
    }

    public interface OnItemClickListener {
        void onItemClick(ConversationBean data, int position);
    }

    public interface OnSwitchClickListener {
        void onToppingClick(ConversationBean data, int position);

        void onDeleteClick(ConversationBean data, int position);

        void onMuteClick(ConversationBean data, int position);

        void onHaveReadClick(ConversationBean data, TextView textView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener onSwitchClickListener) {
        this.onSwitchClickListener = onSwitchClickListener;
    }

    @Override
    public long getItemId(int position) {
        int index = position - getHeaderLayoutCount();
        if (index >= 0 && index < getData().size()) {
            ConversationBean bean = getData().get(index);
            if (bean != null && bean.conId != null) {
                Long id = stableIds.get(bean.conId);
                if (id == null) {
                    id = (long) stableIds.size();
                    stableIds.put(bean.conId, id);
                }
                return id;
            }
        }
        // Header, footer and empty views get ids no conversation uses.
        return -2L - position;
    }

    /** Switches edit mode on or off; leaving it clears the selection. */
    public void showAllSelector() {
        isShowSelector = !isShowSelector;
        if (!isShowSelector) {
            for (ConversationBean bean : getData()) {
                if (bean != null) {
                    bean.isSelected = false;
                }
            }
        }
        EasySwipeMenuLayout open = EasySwipeMenuLayout.getViewCache();
        if (open != null) {
            open.resetStatus();
        }
        notifyDataSetChanged();
    }

    /** Selects every row, or clears the selection when every row is already selected. */
    public void changeSelectAll() {
        boolean allSelected = !getData().isEmpty();
        for (ConversationBean bean : getData()) {
            if (bean != null && !bean.isSelected) {
                allSelected = false;
                break;
            }
        }
        for (ConversationBean bean : getData()) {
            if (bean != null) {
                bean.isSelected = !allSelected;
            }
        }
        notifyDataSetChanged();
    }

    /** The selected rows by position, in list order. */
    public Map<Integer, ConversationBean> getSelectedData() {
        Map<Integer, ConversationBean> selected = new LinkedHashMap<>();
        for (int i = 0; i < getData().size(); i++) {
            ConversationBean bean = getData().get(i);
            if (bean != null && bean.isSelected) {
                selected.put(i, bean);
            }
        }
        return selected;
    }

    @Override
    protected void convert(BaseViewHolder holder, ConversationBean item) {
        EasySwipeMenuLayout swipe = (EasySwipeMenuLayout) holder.itemView;
        swipe.setCanLeftSwipe(!isShowSelector);

        View content = holder.getView(R.id.ll_item);
        content.setBackgroundColor(ContextCompat.getColor(getContext(), item.isTop ? R.color._F7F7FA : R.color.them_bg_white));

        ImageView ivSelected = holder.getView(R.id.iv_selected);
        ivSelected.setVisibility(isShowSelector ? View.VISIBLE : View.GONE);
        ivSelected.setImageResource(item.isSelected ? R.drawable.icon_p2p_checkbox_on : R.drawable.icon_p2p_checkbox_off);

        String name = TextUtils.isEmpty(item.conName) ? item.conId : item.conName;
        holder.setText(R.id.tv_nick_name, name);
        GlideUtils.loadAvatar(holder.getView(R.id.iv_con_icon), item.conIcon, name, item.conId, 200);

        // Badges belong to people: friends and bots.
        boolean person = item.chatType == MsgType.CHAT_TYPE_PERSONAL || item.chatType == MsgType.CHAT_TYPE_BOT;
        holder.setGone(R.id.iv_world_id_verify, !(person && item.isBoundWorld));
        ImageView ivLevel = holder.getView(R.id.iv_friend_level);
        if (person && item.starLevel > 0) {
            ivLevel.setVisibility(View.VISIBLE);
            LevelIconUtil.setAvatar(ivLevel, item.starLevel);
        } else {
            ivLevel.setVisibility(View.GONE);
        }
        holder.setGone(R.id.iv_remind_me, item.isTip);
        holder.setGone(R.id.iv_pined, !item.isTop);
        holder.setText(R.id.tv_time_last_meesage, formatTime(item.time));

        bindLastLine(holder, item);

        // A muted chat counts its unread messages in the text ("[n messages]") instead of a badge.
        TextView tvUnread = holder.getView(R.id.tv_unread_message);
        if (item.unreadCount > 0 && item.isTip) {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText(item.unreadCount > 99 ? "99+" : String.valueOf(item.unreadCount));
        } else {
            tvUnread.setVisibility(View.GONE);
        }

        content.setOnClickListener(v -> {
            int position = holder.getAdapterPosition() - getHeaderLayoutCount();
            if (position >= 0 && onItemClickListener != null) {
                onItemClickListener.onItemClick(item, position);
            }
        });
        bindMenu(holder, swipe, item);
    }

    private void bindLastLine(BaseViewHolder holder, ConversationBean item) {
        TextView tvContent = holder.getView(R.id.tv_content);
        ImageView ivStatus = holder.getView(R.id.iv_message_status);
        // An unsent draft replaces the last message until the chat is opened again.
        if (!TextUtils.isEmpty(item.draftMsg)) {
            tvContent.setText(item.draftMsg);
            tvContent.setTextColor(ContextCompat.getColor(getContext(), R.color._FF375F));
            ivStatus.setVisibility(View.GONE);
            return;
        }
        tvContent.setText(item.lastMsgContent == null ? "" : item.lastMsgContent);
        tvContent.setTextColor(ContextCompat.getColor(getContext(), R.color._57585C));
        if (item.lastMsgIsMy && !TextUtils.isEmpty(item.lastMsgContent)) {
            ivStatus.setVisibility(View.VISIBLE);
            switch (item.lastSendState) {
                case 0:
                    ivStatus.setImageResource(R.drawable.icon_sending);
                    break;
                case 2:
                    ivStatus.setImageResource(R.drawable.icon_send_faild);
                    break;
                default:
                    ivStatus.setImageResource(item.lastMsgFlag == 1 ? R.drawable.icon_have_read : R.drawable.icon_have_send);
                    break;
            }
        } else {
            ivStatus.setVisibility(View.GONE);
        }
    }

    private void bindMenu(BaseViewHolder holder, EasySwipeMenuLayout swipe, ConversationBean item) {
        TextView tvTopping = holder.getView(R.id.tv_topping_left);
        TextView tvMute = holder.getView(R.id.tv_chat_mute);
        TextView tvRead = holder.getView(R.id.tv_have_read);
        TextView tvDelete = holder.getView(R.id.tv_delete);
        tvTopping.setText(item.isTop ? "Unpin" : getContext().getString(R.string.topping));
        tvMute.setText(getContext().getString(item.isTip ? R.string.mute : R.string.cancel_mute));
        tvRead.setText(item.unreadCount > 0 ? getContext().getString(R.string.group_message_have_read) : "Unread");
        tvDelete.setText(getContext().getString(R.string.delete));

        tvTopping.setOnClickListener(v -> {
            swipe.resetStatus();
            // the presenter stores the row as given, so it carries the new pin state
            item.isTop = !item.isTop;
            if (onSwitchClickListener != null) {
                onSwitchClickListener.onToppingClick(item, positionOf(holder));
            }
        });
        tvMute.setOnClickListener(v -> {
            swipe.resetStatus();
            if (onSwitchClickListener != null) {
                onSwitchClickListener.onMuteClick(item, positionOf(holder));
            }
        });
        tvRead.setOnClickListener(v -> {
            swipe.resetStatus();
            if (onSwitchClickListener != null) {
                onSwitchClickListener.onHaveReadClick(item, tvRead, positionOf(holder));
            }
        });
        tvDelete.setOnClickListener(v -> {
            swipe.resetStatus();
            if (onSwitchClickListener != null) {
                onSwitchClickListener.onDeleteClick(item, positionOf(holder));
            }
        });
    }

    private int positionOf(BaseViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    /** Today shows the time, yesterday the word, this year month and day, older the full date. */
    private String formatTime(String time) {
        long millis;
        try {
            millis = Long.parseLong(time);
        } catch (Exception e) {
            return "";
        }
        if (millis <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Date date = new Date(millis);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
            }
            if (days == 1) {
                return getContext().getString(R.string.yesterday);
            }
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
