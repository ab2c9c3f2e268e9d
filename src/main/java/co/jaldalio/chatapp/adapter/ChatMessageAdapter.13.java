package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.StrangerInfoDao;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.StrangerInfo;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.AvatarGenerator;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Chat message list adapter. Each row is bound with the sender avatar, nickname, level and verify
 * badges, the selection checkbox and the send time.
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {

    private OnItemLongClickListener onItemLongClickoListener;
    private OnMessageClickListener onMessageClickListener;
    private boolean isShowSelecter = false;
    /**
     * Starts at -1. When it equals a row's layout position, binding that row clicks its selector.
     */
    private int selctedPosion = -1;
    /**
     * Kept in step with each item's isSelected flag by the selector click handler.
     */
    private List<ChatMessageBean> selectedList = new ArrayList<>();
    private boolean isUserIconHide;
    private List<GroupMember> memberList;
    /**
     * Read once when the adapter is built, so an icon saved later is not shown until a new adapter
     * is made.
     */
    private String myIcon = SharedPrefsHelper.getValue("icon", "");
    public FriendsInfo mFriendInfo;

    /**
     * Holder for tip or warning rows, which carry no avatar or sender details.
     */
    public class AlertWarningHolder extends BaseViewHolder {
        @BindView(R.id.tv_chat_tip)
        TextView tvChatTip;

        public AlertWarningHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void updataView(BaseViewHolder holder, final ChatMessageBean item) {
            setTipsTextFontSize(tvChatTip, 2);
        }

    }

    /**
     * Shared holder for message rows that show an avatar, selector and send time.
     */
    public class BaseHolder extends BaseViewHolder {

        public final float mDensity;

        @BindView(R.id.iv_user_icon)
        CircleImageView ivUserIcon;

        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        @BindView(R.id.iv_friend_level)
        ImageView ivFriendLevel;
        @BindView(R.id.iv_world_id_verify)
        ImageView ivWorldVerify;

        @BindView(R.id.tv_send_time)
        TextView tvSendTime;

        public GroupMember memberDetail;


        public BaseHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            mDensity = PhoneUtil.getDisplayDensity(getContext());


        }

        /**
         * Binds the common parts of a message row. The branch taken depends on item.type and then
         * on item.conType.
         */
        public void updataView(XBaseViewHolder holder, final ChatMessageBean item) {
            ivUserIcon.setVisibility(isUserIconHide ? View.GONE : View.VISIBLE);

            ivUserIcon.setOnClickListener((v) -> {
                // Types 103 and 120 hide the avatar further down, so taps on it are ignored for
                // them.
                if (item.conType != 103 && item.conType != 120) {

                    if (!isShowSelecter) {
                        onMessageClickListener.onMessageAvatarClick(item.senderId);
                    } else {
                        // In selection mode, tapping the avatar toggles selection instead of
                        // opening the sender.
                        ivSelected.performClick();
                    }
                }

            });

            if (isShowSelecter) {
                ivSelected.setOnClickListener((v) -> {
                    item.isSelected = !item.isSelected;
                    v.setSelected(item.isSelected);

                    if (item.isSelected) {
                        selectedList.add(item);
                    } else {
                        selectedList.remove(item);
                    }
                    notifySelectCount();
                });

                ivSelected.setSelected(item.isSelected);
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                // Leaving selection mode clears the flag, so items do not come back already
                // checked when the mode reopens.
                item.isSelected = false;
                ivSelected.setVisibility(View.GONE);
                ivSelected.setSelected(false);
            }

            // Kept after the listener above is set, so that in selection mode the click goes
            // through the toggle and the list update.
            if (selctedPosion == holder.layoutPosition()) {
                ivSelected.performClick();
            }

            // sendTime is a string and is parsed as epoch milliseconds. A non-numeric value
            // throws. A null value shows the current time.
            if (item.sendTime != null) {
                tvSendTime.setText(TimeUtil.getSendTime(Long.valueOf(item.sendTime)));
            } else {
                tvSendTime.setText(TimeUtil.getSendTime(System.currentTimeMillis()));
            }


            // Example: type 2001 becomes 1001 and is not above 2000, so it is drawn like the
            // user's own message. Type 2000 likewise stays on the own-message side.
            int conType = item.type;

            if (conType == 2001) {
                conType -= 1000;
            }

            // Types above 2000 are drawn with the sender's details. All others use the signed-in
            // user's name and avatar from preferences.
            if (conType > 2000) {

                TextView tvName = holder.getItemView().findViewById(R.id.tv_nick_name);
                // conType 130 is bound by bindP2pLeftSender, and the rest of this method is
                // skipped for it.
                if (item.conType == 130) {
                    ivFriendLevel.setVisibility(View.GONE);
                    bindP2pLeftSender(item, tvName, ivUserIcon);
                    return;
                }

                switch (item.conType) {
                    case 103:
                    case 120:
                        ivUserIcon.setVisibility(View.GONE);

                        if (tvName != null) {
                            tvName.setVisibility(View.GONE);
                        }

                        ivFriendLevel.setVisibility(View.GONE);
                        break;

                    //好友
                    case 100:
                        ivUserIcon.setVisibility(View.VISIBLE);
                        ivFriendLevel.setVisibility(View.GONE);
                        // mFriendInfo belongs to the adapter, so it applies to every message in
                        // the list. Without it, the item's own icon and sender id are used.
                        if (mFriendInfo != null) {
                            GlideUtils.loadAvatar(ivUserIcon, mFriendInfo.icon, mFriendInfo);
                        } else {
                            GlideUtils.loadAvatar(ivUserIcon, item.userIcon, "", item.senderId);
                        }

                        if (tvName != null) {
                            String userName = "";
                            if (mFriendInfo != null) {
                                // A non-empty special nickname takes precedence over the plain
                                // nickname.
                                userName = TextUtils.isEmpty(mFriendInfo.specialNickName) ? mFriendInfo.nickName :
                                        mFriendInfo.specialNickName;
                            }
                            tvName.setTextColor(ContextCompat.getColor(getContext(), R.color._070808));
                            tvName.setText(userName);
                            tvName.setVisibility(TextUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
                        }

                        break;
                    case 101:

                        // In this case the name is shown only for converted types 2200 and 2220.
                        if (conType == 2200 || conType == 2220) {
                            tvName.setVisibility(View.VISIBLE);
                        } else {
                            tvName.setVisibility(View.GONE);
                        }

                        // The colour is set in a later main-thread pass. It is derived from the
                        // sender id, so the same sender always gets the same colour.
                        tvName.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first gradient colour is used, for the name text.
                                int[] colors = AvatarGenerator.getGradientColors(item.senderId);
                                tvName.setTextColor(colors[0]);
                            }
                        });

                        ivUserIcon.setVisibility(View.VISIBLE);

                        ivUserIcon.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {


                                // Lookup order is the friends table, then the strangers table,
                                // then the in-memory member list. A table counts only on exactly
                                // one row, so zero or duplicate rows fall through. Queries run on
                                // the io scheduler and the result arrives on the main thread.
                                Observable.just(memberList)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<List<GroupMember>, GroupMember>() {

                                            @Override
                                            public GroupMember call(List<GroupMember> groupMembers) {

                                                List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(item.senderId)).list();
                                                if (friendsInfos != null && friendsInfos.size() == 1) {

                                                    GroupMember model = new GroupMember();

                                                    FriendsInfo fobj = friendsInfos.get(0);

                                                    model.userId = fobj.userId;
                                                    // Unlike the name bound below, this uses the plain
                                                    // nickname and not the special one.
                                                    model.nickName = fobj.nickName;
                                                    model.icon = fobj.icon;

                                                    model.isBoundWorld = fobj.isBoundWorld;

                                                    model.starLevel = fobj.starLevel;

                                                    return model;
                                                }


                                                List<StrangerInfo> strangerInfos = MyApplication.getInstance().getDaoSession().getStrangerInfoDao().queryBuilder().where(StrangerInfoDao.Properties.UserId.eq(item.senderId)).list();
                                                if (strangerInfos != null && strangerInfos.size() == 1) {
                                                    GroupMember model = new GroupMember();

                                                    StrangerInfo friendsInfo = strangerInfos.get(0);

                                                    model.userId = friendsInfo.userId;
                                                    model.nickName = friendsInfo.nickName;
                                                    model.icon = friendsInfo.icon;

                                                    model.isBoundWorld = friendsInfo.isBoundWorld;

                                                    model.starLevel = friendsInfo.starLevel;
                                                    return model;
                                                }


                                                for (GroupMember member : groupMembers) {
                                                    if (member.userId.equals(item.senderId)) {
                                                        return member;
                                                    }
                                                }

                                                return null;
                                            }


                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<GroupMember>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            // An error ends the chain here and the listener is not
                                            // called.
                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(GroupMember member) {
                                                // A sender found in none of the three sources
                                                // produces no callback.
                                                if (member != null) {
                                                    if (onItemLongClickoListener != null)
                                                        onItemLongClickoListener.onLeffUserIconClick(member);
                                                }
                                            }
                                        });

                                // Returning true consumes the long press, so a normal click does
                                // not follow it.
                                return true;
                            }
                        });

                        // Name, avatar and badges are refreshed only when the member list is
                        // non-empty. The member list itself is not searched here, only the two
                        // tables.
                        if (memberList != null && memberList.size() > 0) {
                            Observable.just(memberList)
                                    .subscribeOn(Schedulers.io())
                                    .map(new Func1<List<GroupMember>, GroupMember>() {

                                        @Override
                                        public GroupMember call(List<GroupMember> groupMembers) {

                                            List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(item.senderId)).list();
                                            if (friendsInfos != null && friendsInfos.size() == 1) {

                                                GroupMember groupMember = new GroupMember();

                                                FriendsInfo fobj = friendsInfos.get(0);

                                                groupMember.userId = fobj.userId;
                                                // The friend's special nickname is preferred when
                                                // set.
                                                groupMember.nickName = TextUtils.isEmpty(fobj.specialNickName) ? fobj.nickName : fobj.specialNickName;
                                                groupMember.icon = fobj.icon;

                                                groupMember.isBoundWorld = fobj.isBoundWorld;

                                                groupMember.starLevel = fobj.starLevel;

                                                return groupMember;
                                            }


                                            List<StrangerInfo> strangerInfos = MyApplication.getInstance().getDaoSession().getStrangerInfoDao().queryBuilder().where(StrangerInfoDao.Properties.UserId.eq(item.senderId)).list();
                                            if (strangerInfos != null && strangerInfos.size() == 1) {
                                                GroupMember groupMember = new GroupMember();

                                                StrangerInfo friendsInfo = strangerInfos.get(0);

                                                groupMember.userId = friendsInfo.userId;
                                                groupMember.nickName = friendsInfo.nickName;
                                                groupMember.icon = friendsInfo.icon;

                                                groupMember.isBoundWorld = friendsInfo.isBoundWorld;

                                                groupMember.starLevel = friendsInfo.starLevel;
                                                return groupMember;
                                            }

                                            return null;
                                        }


                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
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
                                                tvName.setText(joinMemberName(member.userId, member.nickName, member.umiId));


                                                GlideUtils.loadAvatar(ivUserIcon, member.icon, member.nickName, member.userId);
                                                ivWorldVerify.setVisibility(member.isBoundWorld ? View.VISIBLE : View.GONE);

                                                // Only a positive star level shows the level icon.
                                                // Zero or below hides it.
                                                if (member.starLevel > 0) {
                                                    ivFriendLevel.setVisibility(View.VISIBLE);
                                                    LevelIconUtil.setAvatar(ivFriendLevel, member.starLevel);
                                                } else {
                                                    ivFriendLevel.setVisibility(View.GONE);
                                                }

                                            } else {

                                                // With no match, both badges are hidden while the
                                                // name and avatar are left as they are.
                                                ivWorldVerify.setVisibility(View.GONE);
                                                ivFriendLevel.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                        }

                        break;
                    default:

                        // An empty userIcon leaves whatever image the view already holds.
                        if (!TextUtils.isEmpty(item.userIcon)) {
                            Glide.with(getContext())
                                    .load(OssNetManager.getOssUrl(item.userIcon))
                                    .placeholder(R.drawable.icon_user_default_icon)
                                    .into(ivUserIcon);
                        }
                        break;
                }
            } else {

                // For own messages, types 103, 120 and 105 show no avatar or badges.
                if (item.conType == 103 || item.conType == 120 || item.conType == 105) {
                    ivUserIcon.setVisibility(View.GONE);
                    ivWorldVerify.setVisibility(View.GONE);
                    ivFriendLevel.setVisibility(View.GONE);
                } else {
                    ivUserIcon.setVisibility(View.VISIBLE);
                    ivWorldVerify.setVisibility(View.GONE);
                    ivFriendLevel.setVisibility(View.GONE);

                    // The user's own name and id come from preferences on every bind. The icon
                    // comes from the value cached at construction.
                    String nickName = SharedPrefsHelper.getValue("nickName", "");

                    GlideUtils.loadAvatar(ivUserIcon, myIcon, nickName, SharedPrefsHelper.getValue("userId", ""));


                    TextView textView = holder.getItemView().findViewById(R.id.tv_nick_name);
                    // The nickname view is optional in the layouts, so it is null-checked.
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color._070808));
                        textView.setText(nickName);
                        // An empty nickname hides the view rather than leaving a blank line.
                        textView.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }


}
