/*
 * Backs a group chat's detail screen by joining the local greenDAO tables for group info, messages
 * and conversations with the group calls in APIService, and it reports every outcome to the view
 * held in mView. Local reads and writes run as tasks on the fixed thread pool from ThreadUtil.
 * Network calls answer through rx Observers; on a success code they start a pool task that brings
 * the local rows in line, and the view is told either right after that task is scheduled or from
 * inside it. Single-row reads and updates go ahead only when a query by group or conversation ID
 * returns exactly one row. The groupListReq counter lets only the newest group-list request act on
 * its response.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IChatDetailGroup;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.GroupFriendBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.GroupTimeline;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import rx.Observer;

/**
 * Public methods return before their results exist, and results arrive through IChatDetailGroup
 * callbacks; inviteFriends may instead return with no callback at all when it has nothing to send.
 */
public class ChatDetailGroupPresenter extends BasePresenter<IChatDetailGroup> {

    /**
     * Sequence number of the latest getNetGroupList call; each call takes the next value and its
     * callbacks act only while it is still current. For example, if call 1 and then call 2 are
     * made and call 1's response arrives last, req is 1 while groupListReq is 2, so that response
     * is ignored.
     */
    private int groupListReq;

    /**
     * description ：查询群信息数据库
     */
    public void queryGroupInfo(final String conId) {

        // The database query runs as a task on the shared pool, so the result reaches the view
        // from a pool thread and not from the caller.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Zero rows and duplicate rows both count as failure, because the check below
                    // accepts a list of exactly one GroupInfo.
                    List<GroupInfo> groupInfo = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
                    // mView is checked before every callback because it can be null; the same
                    // guard appears in each callback in this class.
                    if (mView != null) {
                        if (groupInfo != null && groupInfo.size() == 1) {
                            GroupInfo info = groupInfo.get(0);
                            mView.showGroupInfo(info);
                        } else {
                            mView.showError();
                        }
                    }
                } catch (Exception e) {
                    // A thrown DAO exception produces the same showError as a missing row, so the
                    // view cannot tell the two apart.
                    if (mView != null) {
                        mView.showError();
                    }
                }

            }
        });
    }

    /**
     * description ：获取媒体，文件，语音的数据
     */
    public void getGroupData(final String mConId) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Only this method re-creates a missing session through iniGreenDao; the other
                    // methods call getDaoSession directly, and a null session there ends up in
                    // their catch blocks.
                    DaoSession mDaoSession = MyApplication.getInstance().getDaoSession();
                    if (mDaoSession == null) {
                        MyApplication.getInstance().iniGreenDao();
                        mDaoSession = MyApplication.getInstance().getDaoSession();
                    }

                    MessageBeanDao messageBeanDao = mDaoSession.getMessageBeanDao();
                    // Images and videos are fetched by two separate queries, each ascending by Id.
                    // The lists are then merged and re-sorted so that the media grid shows both
                    // kinds interleaved in Id order rather than all images first.
                    List<MessageBean> messageList = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(mConId), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_201_IMAGE)).orderAsc(MessageBeanDao.Properties.Id).list();
                    List<MessageBean> messageList2 = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(mConId), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_203_VIDEO)).orderAsc(MessageBeanDao.Properties.Id).list();
                    List<MessageBean> list = new ArrayList<>();
                    list.addAll(messageList);
                    list.addAll(messageList2);
                    Collections.sort(list, new Comparator<MessageBean>() {
                        @Override
                        public int compare(MessageBean o1, MessageBean o2) {
                            // The sign of the id difference orders the list ascending; for ids 5
                            // and 3 the result is 2, which is positive, so id 3 is placed before
                            // id 5.
                            int subtract = (int) (o1.id - o2.id);
                            return subtract;
                        }
                    });
                    // Files are kept only when Status equals 1, and unlike media they are ordered
                    // by SendTime rather than Id.
                    List<MessageBean> messageList3 = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(mConId), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_210_FILE),
                            MessageBeanDao.Properties.Status.eq(1)).orderAsc(MessageBeanDao.Properties.SendTime).list();
                    Log.e("splash", "Media  请求了 " + list.size());
                    // Voice messages have no status filter and are ordered by SendTime.
                    List<MessageBean> messageList4 = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(mConId), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_202_VOICE)).orderAsc(MessageBeanDao.Properties.SendTime).list();

                    // The three lists are delivered together; if any query above throws, none of
                    // them is shown and showNoFragment is called instead.
                    if (mView != null) {
                        mView.showMedia(list);
                        mView.showFileView(messageList3);
                        mView.showVoice(messageList4);
                    }
                } catch (Exception e) {
                    Log.e("splash", "queryFile =" + e.getMessage());
                    if (mView != null) {
                        mView.showNoFragment();
                    }
                }

            }
        });
    }

    /**
     * description ：退出群聊并且删除数据库上的数据
     */
    public void deleteAndQuitGroup(final String conId) {
        // conId is passed as the last argument to exitGroup; a transport error is reported as
        // onTimeOut.
        APIService.exitGroup(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BaseModel model) {
                // Local cleanup happens only for a non-null model carrying CODE_OK; any other code
                // calls quitFail and leaves the local tables untouched.
                if (model != null && model.code == BaseModel.CODE_OK) {
                    //清空数据库里的表
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //删除消息
                                MessageBeanDao messagedao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                                // Every message of the conversation is removed in a single
                                // deleteInTx call, whatever the count; an empty result skips the
                                // delete.
                                List<MessageBean> conList = messagedao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId)).list();
                                if (conList != null && conList.size() > 0) {
                                    messagedao.deleteInTx(conList);
                                }

                                //删除群聊
                                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                                List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
                                // The group row and, below, the conversation row are deleted only
                                // when exactly one match exists; with duplicates both stay.
                                if (list != null && list.size() == 1) {
                                    GroupInfo info = list.get(0);
                                    groupInfoDao.delete(info);
                                }

                                //删除列表
                                ConversationBeanDao conDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                                List<ConversationBean> conList2 = conDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();

                                if (conList2 != null && conList2.size() == 1) {
                                    ConversationBean info = conList2.get(0);
                                    conDao.delete(info);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    // Success is reported right after the cleanup task is scheduled and without
                    // waiting for it, so the view may act before the rows are gone, and an
                    // exception inside the task is never reported.
                    if (mView != null) {
                        mView.deleteAndQuitSucess();
                    }
                } else {
                    if (mView != null) {
                        mView.quitFail();
                    }
                }
            }
        }, conId);
    }

    /**
     * description ：清空聊天记录并且更新数据库记录
     */
    public void clearChatMessageContent(final String conId) {

        // The conversation entry is kept but emptied, and the messages are deleted; both steps run
        // in one pool task.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    ConversationBeanDao conDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();

                    List<ConversationBean> list = conDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                    // GroupTimeline.clearGroup and the reset below run only when exactly one
                    // conversation row matches conId.
                    if (list != null && list.size() == 1) {
                        ConversationBean conversationBean = list.get(0);
                        GroupTimeline.get().clearGroup(conId);
                        //清空会话记录
                        conversationBean.lastMsgContent = "";
                        conversationBean.lastMsgId = "";
                        conversationBean.draftMsg = "";
                        conversationBean.unreadCount = 0;
                        conversationBean.totalCount = 0;
                        conversationBean.lastSendState = 3;
                        conversationBean.time = System.currentTimeMillis() + "";
                        conDao.update(conversationBean);
                        Log.e("splash", "更新成功");
                    }
                    // Messages are deleted even when no single conversation row was found above.
                    List<MessageBean> msList = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId)).list();
                    if (msList != null && msList.size() > 0) {
                        messageBeanDao.deleteInTx(msList);
                        Log.e("splash", "更新成功");
                    }

                    // Success is reported even when nothing matched, because only a thrown
                    // exception reaches the fail path.
                    if (mView != null) {
                        mView.clearChatMessageSuccess();
                    }

                } catch (Exception e) {
                    Log.e("FriendFragment", "clear Message e = " + e.getMessage());
                    if (mView != null) {
                        mView.clearChatMessageFail();
                    }
                }

            }
        });
    }

    /**
     * description ：开启或者关闭免打扰
     */
    public void checkedReceiveMsg(final String conId, final boolean isChecked) {
        // The mute flag goes to the server as 1 when isChecked is true and 0 otherwise, together
        // with conId.
        APIService.setGroupInfoReceiveMsg(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BaseModel model) {
                // On CODE_OK the local tables are updated in the background and showMute is called
                // at once; the view is not told whether the local write worked.
                if (model != null && model.code == BaseModel.CODE_OK) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //数据库中此群聊修改receiveMsg和会话的isTip
                                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                                ConversationBeanDao conDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();

                                List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
                                if (list != null && list.size() == 1) {
                                    GroupInfo info = list.get(0);
                                    // GroupInfo.receiveMsg stores the same 1/0 value that was
                                    // sent, while the conversation's isTip takes the boolean
                                    // itself.
                                    info.receiveMsg = (isChecked ? 1 : 0);
                                    groupInfoDao.update(info);
                                }

                                List<ConversationBean> list2 = conDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                                if (list2 != null && list2.size() == 1) {
                                    ConversationBean conversationBean = list2.get(0);
                                    conversationBean.isTip = isChecked;
                                    conDao.update(conversationBean);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    if (mView != null) {
                        mView.showMute(isChecked);
                    }
                } else {
                    // A non-OK code is reported as onTimeOut, the same as a transport error,
                    // whereas deleteAndQuitGroup reports that case with quitFail.
                    if (mView != null) {
                        mView.onTimeOut();
                    }
                }

            }
        }, conId, (isChecked ? 1 : 0));
    }

    /**
     * description ：更新群列表
     */
    public void getNetGroupList(final String mConId) {
        // only the latest request may update the view
        final int req = ++groupListReq;
        // getGroupList takes no group ID; the whole list comes back and is filtered here by
        // mConId.
        APIService.getGroupList(new Observer<GroupFriendBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A late error from an outdated request is dropped, so it cannot overwrite the
                // state shown for a newer request.
                if (req == groupListReq) {
                    if (mView != null) {
                        mView.onTimeOut();
                    }
                }
            }

            @Override
            public void onNext(GroupFriendBean model) {
                // The freshness check happens once, here; the pool task started below is not
                // checked again and runs to the end even if a newer request begins meanwhile.
                if (req == groupListReq) {
                    if (mView != null) {
                        if (model != null && model.getCode() == BaseModel.CODE_OK) {
                            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        List<GroupFriendBean.DataBean> model1 = model.getData();

                                        GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                                        // Only an existing local row is updated; when no single
                                        // row matches, nothing is inserted and the server data for
                                        // this group is discarded.
                                        List<GroupInfo> groupInfo = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(mConId)).list();
                                        if (groupInfo != null && groupInfo.size() == 1) {
                                            GroupInfo info = groupInfo.get(0);
                                            if (model1 != null && model1.size() > 0) {
                                                Log.e("splash", "group list = " + model1.size());
                                                for (GroupFriendBean.DataBean bean : model1) {
                                                    // The first server entry whose groupId equals mConId
                                                    // is copied, and the loop breaks after it, so any
                                                    // later duplicates are ignored.
                                                    if (mConId.equals(bean.getGroupId())) {
                                                        info.groupId = bean.getGroupId();
                                                        info.inviteId = bean.getInviteId();
                                                        info.groupName = bean.getGroupName();
                                                        // A null or empty icon from the server is stored as
                                                        // an empty string, so the column never holds null
                                                        // from this path.
                                                        info.groupIcon = (TextUtils.isEmpty(bean.getGroupIcon()) ? "" : bean.getGroupIcon());
                                                        info.createDate = bean.getCreateDate();
                                                        info.creater = bean.getCreater();
                                                        info.inviteValidate = bean.getInviteValidate();
                                                        info.announcement = bean.getAnnouncement();
                                                        info.haveName = bean.getHaveName();
                                                        info.receiveMsg = bean.getReceiveMsg();
                                                        info.isTop = bean.getIsTop();
                                                        info.msgSwitch = bean.getMsgSwitch();
                                                        info.notAllowMemberAddEachOther = bean.getNotAllowMemberAddEachOther();
                                                        info.notAllowMemberAutoDelMsg = bean.getNotAllowMemberAutoDelMsg();
                                                        info.openStatus = bean.getOpenStatus();
                                                        info.notSaveMsg = bean.getNotSaveMsg();
                                                        info.newMemberViewHistory = bean.getNewMemberViewHistory();
                                                        info.emojiReply = bean.getEmojiReply();
                                                        info.maxMembers = bean.getMaxMembers();

                                                        List<GroupFriendBean.DataBean.MembersBean> members = bean.getMembers();
                                                        List<GroupFriendBean.DataBean.MembersBean> admins = bean.getAdmins();
                                                        List<GroupFriendBean.DataBean.MembersBean> removedUsers = bean.getRemovedUsers();
                                                        // The three member lists are stored as JSON strings;
                                                        // applyInvitedMembers later parses members and
                                                        // removedUsers from these strings as
                                                        // List<GroupMember>.
                                                        String jsonMembers = new Gson().toJson(members);
                                                        String jsonAdmins = new Gson().toJson(admins);
                                                        String jsonRemovedUsers = new Gson().toJson(removedUsers);
                                                        info.members = jsonMembers;
                                                        info.admins = jsonAdmins;
                                                        info.removedUsers = jsonRemovedUsers;
                                                        //更新数据库
                                                        groupInfoDao.update(info);
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        Log.e("friendsFragment", "getGroup = " + e.getMessage());
                                    }
                                    // This log line and loadLocal below run after the try block,
                                    // whether the update succeeded, matched nothing or threw.
                                    Log.e("friendsFragment", "插入成功");

                                    // The view reloads from the database instead of receiving the
                                    // server model, so it shows whatever the row holds after this
                                    // task.
                                    if (mView != null) {
                                        mView.loadLocal();
                                    }
                                }
                            });


                        } else {
                            // A null model or a non-OK code is reported as showNetError; mView was
                            // already checked above.
                            mView.showNetError();
                        }
                    }

                }
            }
        });

    }

    /**
     * Sends the selected friends' user IDs to the server and, on CODE_OK, merges them into the
     * locally stored member JSON through applyInvitedMembers.
     */
    public void inviteFriends(final String groupId, final List<FriendListBean.DataBean.FriendsListBean> dataList) {
        // A blank group ID or an empty selection returns at once without any network call or view
        // callback.
        if (TextUtils.isEmpty(groupId) || dataList == null || dataList.isEmpty()) {
            return;
        }
        // The IDs are joined with commas, and entries that are null or have an empty userId are
        // skipped; for users "a", null and "b" the string becomes "a,b".
        StringBuilder userIds = new StringBuilder();
        for (FriendListBean.DataBean.FriendsListBean bean : dataList) {
            if (bean == null || TextUtils.isEmpty(bean.userId)) {
                continue;
            }
            if (userIds.length() > 0) {
                userIds.append(",");
            }
            userIds.append(bean.userId);
        }
        String ids = userIds.toString();
        // When every entry was skipped, the method returns silently, the same as the empty-input
        // case above.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        APIService.addNewMembers(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    // The throwable's message is passed on, or an empty string when there is no
                    // throwable.
                    mView.inviteMembersFail(e == null ? "" : e.getMessage());
                }
            }

            @Override
            public void onNext(BaseModel model) {
                // When the view is gone at response time, the local merge is skipped as well, so
                // the stored member list is left unchanged.
                if (mView == null) {
                    return;
                }
                if (model != null && model.code == BaseModel.CODE_OK) {
                    applyInvitedMembers(groupId, dataList);
                } else {
                    // A failed call passes the server's msg to the view, or an empty string when
                    // the model is null.
                    mView.inviteMembersFail(model == null ? "" : model.msg);
                }
            }
        }, groupId, ids);
    }

    /**
     * Runs three passes over one parsed member list: it drops selections that appear in
     * removedUsers, removes old entries for the remaining selections, and then appends those
     * selections. Example: the selection is A and B, B is in removedUsers with nickName "Bee", and
     * A is already a member, so A is replaced, B is left out and failedNames becomes ["Bee"].
     */
    private void applyInvitedMembers(final String groupId, final List<FriendListBean.DataBean.FriendsListBean> selectedMembers) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            List<String> failedNames = new ArrayList<>();
            try {
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder()
                        .where(GroupInfoDao.Properties.GroupId.eq(groupId))
                        .list();
                if (groupInfoList != null && groupInfoList.size() == 1) {
                    GroupInfo groupInfo = groupInfoList.get(0);
                    // Gson returns null for a null JSON string, so a group with no stored members
                    // starts from an empty list.
                    List<GroupMember> members = new Gson().fromJson(groupInfo.members,
                            new TypeToken<List<GroupMember>>() {
                            }.getType());
                    if (members == null) {
                        members = new ArrayList<>();
                    }
                    // removedUsers may stay null; the filter below then skips every selection and
                    // all of them are added.
                    List<GroupMember> removedUsers = new Gson().fromJson(groupInfo.removedUsers,
                            new TypeToken<List<GroupMember>>() {
                            }.getType());

                    // previously removed users are not re-added; collect their names instead
                    Iterator<FriendListBean.DataBean.FriendsListBean> selectedIterator = selectedMembers.iterator();
                    // Iterator.remove here shrinks the very list the caller passed to
                    // inviteFriends, so after this task that list no longer contains the refused
                    // users.
                    while (selectedIterator.hasNext()) {
                        FriendListBean.DataBean.FriendsListBean selectedMember = selectedIterator.next();
                        if (selectedMember == null || removedUsers == null) {
                            continue;
                        }
                        for (GroupMember removedMember : removedUsers) {
                            if (removedMember == null || removedMember.userId == null) {
                                continue;
                            }
                            if (removedMember.userId.equals(selectedMember.userId)) {
                                // The nickName recorded is the one stored on the removed-user
                                // entry, not the name from the selection.
                                failedNames.add(removedMember.nickName);
                                selectedIterator.remove();
                                break;
                            }
                        }
                    }

                    // Existing entries whose userId matches a remaining selection are dropped, so
                    // that appending below replaces them and the same user is never listed twice.
                    Iterator<GroupMember> iterator = members.iterator();
                    while (iterator.hasNext()) {
                        GroupMember member = iterator.next();
                        if (member == null) {
                            continue;
                        }
                        for (FriendListBean.DataBean.FriendsListBean bean : selectedMembers) {
                            if (bean == null) {
                                continue;
                            }
                            if (member.userId != null && member.userId.equals(bean.userId)) {
                                iterator.remove();
                                break;
                            }

                        }
                    }

                    // Each remaining selection is appended with role 3 and with its name, icon and
                    // isBoundWorld copied from the friend entry.
                    for (FriendListBean.DataBean.FriendsListBean bean : selectedMembers) {
                        if (bean == null) {
                            continue;
                        }
                        GroupMember member = new GroupMember();
                        member.userId = bean.userId;
                        member.nickName = bean.nickName;
                        member.icon = bean.icon;
                        member.role = 3;
                        member.isBoundWorld = bean.isBoundWorld();
                        members.add(member);
                    }
                    // The whole list is written back as JSON in one update, and showGroupInfo then
                    // receives the updated row.
                    groupInfo.members = new Gson().toJson(members);
                    groupInfoDao.update(groupInfo);
                    if (mView != null) {
                        mView.showGroupInfo(groupInfo);
                    }
                }
            } catch (Exception e) {
                Log.e("splash", "inviteFriends local update error = " + e.getMessage());
            }
            // inviteMembersSuccess is always reached after this task, even when no single group
            // row matched or an exception was logged; failedNames then holds whatever was
            // collected before that point, possibly nothing.
            if (mView != null) {
                mView.inviteMembersSuccess(failedNames);
            }
        });
    }

}
