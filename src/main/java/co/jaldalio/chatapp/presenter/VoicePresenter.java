/*
 * Loads the voice messages of one conversation from the local greenDAO database on a pool thread,
 * fills in a display name for each message's sender, and hands the list to the attached view.
 * getFileVoice queries messages by conversation id and voice type. For a group it resolves names
 * from the group's stored member JSON plus friend records; for a one-to-one chat it uses the
 * single friend record and the user's own saved nickname. Each run ends in at most one view call:
 * showView with the list, or showEmpty when nothing is found or anything throws.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IVoiceView;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VoicePresenter extends BasePresenter<IVoiceView> {

    /**
     * conId is the group id when IsGroup is true and the friend's user id otherwise; the same
     * value filters messages and picks the name source. The method returns at once, and all work
     * happens in the submitted Runnable.
     */
    public void getFileVoice(String conId, boolean IsGroup) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                    // If the session hasn't been built yet, greenDAO is initialised here and the
                    // session is fetched again before use.
                    if (daoSession == null) {
                        MyApplication.getInstance().iniGreenDao();
                        daoSession = MyApplication.getInstance().getDaoSession();
                    }
                    MessageBeanDao messageBeanDao = daoSession.getMessageBeanDao();
                    // Ordered oldest first by send time, so the view gets voice messages in the
                    // order they were sent.
                    List<MessageBean> messageBeans = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId),
                            MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_202_VOICE)).orderAsc(MessageBeanDao.Properties.SendTime).list();
                    // A view detached while the query ran gets no callback at all.
                    if (mView != null) {
                        if (messageBeans != null && messageBeans.size() > 0) {
                            GroupInfoDao groupInfoDao = daoSession.getGroupInfoDao();
                            if (groupInfoDao == null){
                                groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                            }
                            FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                            if (friendsInfoDao == null){
                                friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                            }
                            if (IsGroup){
                                List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
                                // Names are filled only when exactly one group row matches; zero
                                // or duplicate rows leave every sender as stored.
                                if (groupInfos != null && groupInfos.size() == 1) {
                                    GroupInfo groupInfo = groupInfos.get(0);
                                    // members holds a JSON array of GroupMember, and Gson turns it
                                    // into a list for matching by userId.
                                    List<GroupMember> groupMembers = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                                    }.getType());
                                    for (MessageBean messageBean : messageBeans) {
                                        for (GroupMember groupMember : groupMembers) {
                                            // The inner loop stops at the first member whose
                                            // userId equals the sender; a sender not in the member
                                            // list keeps its stored sender value.
                                            if (messageBean.senderId.equals(groupMember.userId)) {
                                                List<FriendsInfo> friends = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(groupMember.userId)).list();
                                                if (friends != null && friends.size() == 1) {
                                                    FriendsInfo friendsInfo = friends.get(0);
                                                    // A friend's custom name wins over their nickname:
                                                    // specialNickName "" with nickName "Ann" yields
                                                    // "Ann". When the friend lookup isn't exactly one
                                                    // row, the group member's own nickname is used
                                                    // instead.
                                                    messageBean.setSender(TextUtils.isEmpty(friendsInfo.specialNickName) ? friendsInfo.nickName : friendsInfo.specialNickName);
                                                } else {
                                                    messageBean.setSender(groupMember.nickName);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }else {
                                // One-to-one chat: only the peer's friend record is needed, and it
                                // is read once for all messages. If it isn't exactly one row, no
                                // sender names are set.
                                List<FriendsInfo> friends = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(conId)).list();
                                if (friends != null && friends.size() == 1) {
                                    FriendsInfo friendsInfo = friends.get(0);
                                    for (MessageBean messageBean : messageBeans) {
                                        if (messageBean.senderId.equals(conId)) {
                                            messageBean.setSender(TextUtils.isEmpty(friendsInfo.specialNickName) ? friendsInfo.nickName : friendsInfo.specialNickName);
                                        } else {
                                            // Any message not sent by the peer is treated as the
                                            // user's own and labelled with the nickname saved in
                                            // preferences.
                                            messageBean.setSender(SharedPrefsHelper.getValue("nickName", ""));
                                        }
                                    }
                                }
                            }
                            mView.showView(messageBeans);
                        } else {
                            mView.showEmpty();
                        }
                    }
                } catch (Exception e) {
                    Log.e("splash", "queryFile =" + e.getMessage());
                    if (mView != null) {
                        mView.showEmpty();
                    }
                }
            }
        });
    }

}
