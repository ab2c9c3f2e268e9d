/*
 * Lists messages that match a search keyword. Each row shows the sender's name and avatar, the
 * message text with the first keyword match colored, and the send time. Callers set the keyword,
 * either the friend or the group member list, and the click listener before rows are bound,
 * because each bind reads those values. The isGroup flag chooses between a direct lookup from the
 * friend and an asynchronous lookup of the sender in the member list. A tap on a row reports the
 * message id through OnItemClicListener.
 */
package co.jaldalio.chatapp.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageTextAndFileBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.view.CircleImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QueryKeyworsAdapter extends BaseQuickAdapter<MessageBean, QueryKeyworsAdapter.ViewHolder> {

    /**
     * When true, names and avatars come from memberList matched by senderId. When false, every row
     * shows friendInfo.
     */
    public boolean isGroup;
    private FriendsInfo friendInfo;
    private List<GroupMember> memberList;
    /**
     * The keyword that is searched for and colored in each row. It is read every time a row binds.
     */
    private String queryText;
    private OnItemClicListener onItemClicListener;

    public QueryKeyworsAdapter() {
        super(R.layout.item_query_keywords);
    }

    public void setKeywordsText(String queryText) {
        this.queryText = queryText;
    }

    public void setFriendInfo(FriendsInfo friendsInfo) {
        this.friendInfo = friendsInfo;
    }

    public void setGroupMember(List<GroupMember> memberList) {
        this.memberList = memberList;
    }

    public void setOnItemClicListener(OnItemClicListener onItemClicListener) {
        this.onItemClicListener = onItemClicListener;
    }
    @Override
    protected void convert(ViewHolder holder, MessageBean item) {
        holder.updataView(item);
    }


    /**
     * Holds the ButterKnife-bound views together with the subscription of its own pending member
     * lookup. Keeping the subscription per holder lets a recycled holder cancel the lookup made
     * for its previous message.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_user_icon)
        CircleImageView ivUserIcon;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_message)
        TextView tvMessage;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        private Subscription memberSubscription;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The body is parsed as MessageTextAndFileBean. An empty content is replaced by the
         * file-message label followed by fileName, and that replacement text is what gets searched
         * for the keyword.
         */
        public void updataView(MessageBean bean) {
            MessageTextAndFileBean fileBean = new Gson().fromJson(bean.body, MessageTextAndFileBean.class);
            if (TextUtils.isEmpty(fileBean.content)) {
                fileBean.content = getContext().getResources().getString(R.string.con_last_message_file) + fileBean.fileName;
            }
            makeKeyWordsText(fileBean.content);
            tvTime.setText(TimeUtil.getLastSendTime(getContext(), bean.sendTime));

            // Tapping the row sends the message id to the listener. setOnItemClicListener must
            // have been called before any row is tapped.
            rlItem.setOnClickListener(v -> {
                onItemClicListener.onItemClick(bean.msgId);
            });

            //加载头像
            if (isGroup) {
                // In a group with a null or empty member list, no sender lookup runs, so the name
                // and avatar views are left as they are.
                if (memberList != null && memberList.size() > 0) {
                    loadGroupMember(memberList, bean);
                }
            } else {
                if (friendInfo != null) {
                    loadFriend(friendInfo, bean);
                }
            }

        }

        /**
         * Splits content around the first occurrence of queryText and colors only that occurrence.
         * For example, content "hello world" with queryText "world" gives index 6: the prefix
         * "hello ", then "world" colored, then the empty tail from 11 to 11. A keyword that is not
         * found gives index -1, so substring(0, -1) throws and the catch shows plain content. A
         * null keyword or null content also ends in the catch.
         */
        private void makeKeyWordsText(String content) {
            try {
                int index = content.indexOf(queryText);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(content.substring(0, index));
                SpannableString spanString = new SpannableString(queryText);
                // A ClickableSpan is used only to recolor the text. onClick does nothing, and
                // updateDrawState removes the underline.
                ClickableSpan motionSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(getContext(), R.color.bottom_tab_selected_text_color));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                };
                spanString.setSpan(motionSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(spanString);
                // The tail starts right after the match, so text after the first occurrence is
                // copied unchanged, even if it contains the keyword again.
                stringBuilder.append(content.substring(index + queryText.length(), content.length()));
                tvMessage.setText(stringBuilder);
            } catch (Exception e) {
                tvMessage.setText(content);
            }

        }

        /**
         * 加载一对一群成员信息
         *
         * @param friendsInfo 好友信息类
         * @param bean
         */
        private void loadFriend(FriendsInfo friendsInfo, MessageBean bean) {
            tvUserName.setText(friendsInfo.nickName);
            GlideUtils.loadAvatar(ivUserIcon, friendsInfo.icon, friendsInfo);
        }

        /**
         * 加载群聊群成员信息
         *
         * @param memberList 群成员信息
         * @param message    消息实体类
         */
        private void loadGroupMember(List<GroupMember> memberList, MessageBean message) {
            // Runs a linear search on the io thread and applies the result on the main thread. The
            // first member whose userId equals senderId wins. A sender missing from the list gives
            // null, and the name and avatar are cleared. A lookup from an earlier bind is dropped.
            if (memberSubscription != null) {
                memberSubscription.unsubscribe();
            }
            memberSubscription = Observable.just(message.senderId)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<String, GroupMember>() {
                        @Override
                        public GroupMember call(String senderId) {
                            for (GroupMember member : memberList
                            ) {
                                // Any exception thrown during the search is delivered to onError,
                                // which does nothing, so the row keeps whatever name and avatar it
                                // showed before.
                                if (member.userId.equals(senderId)) {
                                    return member;
                                }
                            }
                            return null;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GroupMember>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(GroupMember member) {
                            if (member != null) {
                                tvUserName.setText(member.nickName);
                                GlideUtils.loadAvatar(ivUserIcon, member.icon, member.nickName, member.userId, 200);
                            } else {
                                tvUserName.setText("");
                                ivUserIcon.setImageDrawable(null);
                            }
                        }
                    });

        }
    }


    /**
     * Called with the msgId of the tapped message row.
     */
    public interface OnItemClicListener {
        void onItemClick(String msgId);
    }
}
