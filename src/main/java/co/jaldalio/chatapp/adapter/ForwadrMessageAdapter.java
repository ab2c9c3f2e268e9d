/*
 * Lists conversations for forwarding a message. Each row shows an avatar and a name, plus a
 * verified badge and a star-level icon for personal chats. In selection mode, tapping a row or its
 * check toggles the bean's own isSelected flag and adds it to or removes it from selectedList.
 * Outside selection mode, a tap calls onItemClickListener with the bean. The holders share
 * isShowSelector, selectedList and the beans' flags with the adapter. showSelecter(true) resets
 * all of them and redraws, while setIsShowSelecter only flips the mode flag.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.view.CircleImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ForwadrMessageAdapter extends BaseQuickAdapter<ConversationBean, ForwadrMessageAdapter.GroupMemberHolder> {

    private ForwadrMessageAdapter.OnItemClickListener onItemClickListener;

    /**
     * Read by each holder when it binds and again at click time. Assigning it directly, or through
     * setIsShowSelecter, does not redraw rows already on screen.
     */
    public boolean isShowSelector = false;

    /**
     * Holds the same bean objects as the adapter data, in the order they were tapped, and is
     * filled only by the check-mark listener.
     */
    private List<ConversationBean> selectedList = new ArrayList<>();

    public ForwadrMessageAdapter() {
        super(R.layout.item_forwardmessage);
    }

    @Override
    protected void convert(GroupMemberHolder helper, ConversationBean item) {
        // Binding lives in the holder so its click lambdas can capture the bean of that row.
        helper.updataView(item);
    }

    public void setOnItemClickListener(ForwadrMessageAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * With show false, selectedList is kept as it is. Each bean's flag is cleared only when its
     * row is bound again, in updataView.
     */
    public void showSelecter(boolean show) {
        this.isShowSelector = show;
        // Entering selection mode starts with nothing selected, in a new list, so a list handed
        // out by getSelectedList before is not changed.
        if (show) {
            selectedList = new ArrayList<>();
            for (ConversationBean bean : getData()) {
                bean.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public List<ConversationBean> getSelectedList() {
        return selectedList;
    }

    /**
     * Sets the mode without resetting selections or calling notifyDataSetChanged.
     */
    public void setIsShowSelecter(boolean show){
        this.isShowSelector = show;
    }

    /**
     * An inner class, so it can reach the adapter's isShowSelector, selectedList and
     * onItemClickListener.
     */
    class GroupMemberHolder extends BaseViewHolder {
        @BindView(R.id.rl_conversation)
        RelativeLayout rlConversation;
        @BindView(R.id.iv_member)
        CircleImageView ivMember;
        @BindView(R.id.tv_member)
        TextView tvMember;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        @BindView(R.id.iv_world_id_verify)
        ImageView ivWorldVerify;
        @BindView(R.id.iv_friend_level)
        ImageView ivFriendLevel;

        public GroupMemberHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields below through
            // ForwadrMessageAdapter$GroupMemberHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        public void updataView(ConversationBean data) {
            //是否显示Selector
            if (ForwadrMessageAdapter.this.isShowSelector) {
                // Set again on every bind, so a recycled view's listener always captures the
                // current row's bean. Example: the first tap turns isSelected from false to true
                // and adds the bean; a second tap turns it back and removes the bean.
                ivSelected.setOnClickListener(v -> {
                    data.isSelected = !data.isSelected;
                    v.setSelected(data.isSelected);
                    if (data.isSelected) {
                        selectedList.add(data);
                    } else {
                        selectedList.remove(data);
                    }
                });
                ivSelected.setSelected(data.isSelected);
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                // Outside selection mode the flag is forced to false each time the row binds.
                data.isSelected = false;
                ivSelected.setVisibility(View.GONE);
                ivSelected.setSelected(data.isSelected);
            }
            // Both badges appear only for personal chats, and other chat types always hide them.
            if (data.chatType != MsgType.CHAT_TYPE_PERSONAL) {
                ivWorldVerify.setVisibility(View.GONE);
                ivFriendLevel.setVisibility(View.GONE);
            } else {
                ivWorldVerify.setVisibility(data.isBoundWorld ? View.VISIBLE : View.GONE);
                // A star level of 0 or below hides the icon. A level of 3, for example, shows it
                // and passes 3 to LevelIconUtil.
                boolean showLevel = data.starLevel > 0;
                if (showLevel) {
                    ivFriendLevel.setVisibility(View.VISIBLE);
                    LevelIconUtil.setAvatar(ivFriendLevel, data.starLevel);
                } else {
                    ivFriendLevel.setVisibility(View.GONE);
                }
            }

            String imgUrl = data.conIcon;
            GlideUtils.loadAvatar(ivMember, imgUrl, data.conName, data.conId, 200);
            tvMember.setText(data.conName);
            // In selection mode a row tap goes through ivSelected.performClick, so the toggle
            // logic runs in one place. Otherwise onItemClickListener must already be set, since it
            // is called without a null check.
            rlConversation.setOnClickListener(v -> {
                if (ForwadrMessageAdapter.this.isShowSelector) {
                    ivSelected.performClick();
                } else {
                    onItemClickListener.onItemCLick(data);
                }
            });
        }

        /**
         * Looks up the group by conId on an IO thread and delivers the result on the main thread.
         * Only an exact single match copies its groupIcon into the bean and returns it. No match,
         * or several, returns "" and leaves the bean unchanged.
         */
        private void judgmengGroupIcon(ConversationBean data) {
            Observable.just(data.conId).subscribeOn(Schedulers.io())
                    .map(new Func1<String, String>() {
                        public String call(String s) {
                            ConversationBeanDao dao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            List<GroupInfo> list = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(data.conId)).list();
                            if (list != null && list.size() == 1) {
                                GroupInfo info = list.get(0);
                                data.conIcon = info.groupIcon;
                                // Writes the changed icon back to the stored conversation, so it
                                // persists beyond this bean object.
                                dao.update(data);
                                return data.conIcon;
                            } else {
                                return "";
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {
                            loadIcon(s);
                        }
                    });
        }


        private void loadIcon(String icon) {
        }
    }

    /**
     * Called with the tapped bean only when selection mode is off.
     */
    public interface OnItemClickListener {
        void onItemCLick(ConversationBean conversationBean);
    }
}
