/*
 * Drives a friend-profile screen by pairing server calls made through APIService with writes to
 * the local greenDAO tables for friends, conversations, messages, blacklist and groups. Each
 * network method hands APIService an rx Observer whose onNext and onError turn the reply into one
 * call on the view held in mView. Where a server change must be mirrored locally (receive-message
 * flag, deletion, blacklist add and remove), the database work is queued on ThreadUtil's fixed
 * pool only after the reply reports success, so the local tables change after the server does.
 * Other methods (adding a friend locally, clearing a chat, loading media, groups and the
 * add-friend switch) do their database work on the pool alone. Those pool tasks call back into the
 * view from the pool thread.
 */
package co.jaldalio.chatapp.presenter;

import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IFriendsInformationView;
import co.jaldalio.chatapp.greendao.BlackListInfoDao;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BLUserInfo;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.NewFriendsBean;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.model.greendao.BlackListInfo;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.CloudHistory;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observer;

public class FriendInformationPresener extends BasePresenter<IFriendsInformationView> {

    /**
     * Page size sent with both short-video list requests, so the user's videos and the bookmarked
     * videos are both fetched 20 per page.
     */
    private static final int SHORT_VIDEO_PAGE_SIZE = 20;

    /**
     * Handles a friend application for friendId. A network failure goes to onTimeout. In onNext a
     * null reply shows a generic error, CODE_OK opens the chat, and code 338 goes to applyTimeout.
     */
    public void handleApply(String friendId) {
        APIService.handleApply(new Observer<Result>() {


            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {

                if (mView != null) {
                    mView.onTimeout();
                }
            }


            @Override
            public void onNext(Result model) {
                if (mView != null) {
                    // Any code other than CODE_OK or 338 falls through every branch, so the view
                    // gets no call at all.
                    if (model == null) {
                        mView.showError();
                    } else if (model.getCode() == BaseModel.CODE_OK) {
                        mView.jumpChatMessage();//跳转到聊天页面
                    } else if (model.getCode() == 338) {//过期
                        mView.applyTimeout();
                        return;
                    }
                }
            }
        }, friendId);
    }

    /**
     * 联网获取用户信息
     *
     * @param friendId
     */
    public void getFriendInfo(String friendId) {
        // Fetches a user's profile from the server. Errors are logged and reported as a timeout,
        // and a reply with a non-OK code is reported through showError together with the server's
        // message.
        APIService.getFriendInfo(new Observer<FriendInfo>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {
                LogUtil.logE("error", e.toString());
                if (mView != null) {
                    mView.onTimeout();
                }
            }


            @Override
            public void onNext(FriendInfo model) {
                if (mView != null) {
                    if (model != null) {
                        if (model.getCode() == BaseModel.CODE_OK) {
                            mView.showView(model);
                        } else {
                            // Passes the server's own message so the screen can show why the
                            // lookup was refused. Only a null model falls back to the generic
                            // showError below.
                            mView.showError(model.getMsg());
                        }
                    } else {
                        mView.showError();
                    }

                }

            }
        }, friendId);
    }

    /**
     * Requests the pending friend-application list, which takes no arguments. Only a non-null
     * reply with CODE_OK hands its data to the view. A null reply and a non-OK code both end in
     * the same generic error.
     */
    public void getFriendApplyList() {
        APIService.getFriendApply(new Observer<Result<NewFriendsBean>>() {

            @Override
            public void onCompleted() {
            }


            @Override
            public void onError(Throwable e) {
                if (mView != null)
                    mView.onTimeout();
            }


            @Override
            public void onNext(Result<NewFriendsBean> stringResult) {
                if (mView != null) {
                    if (stringResult != null && stringResult.getCode() == BaseModel.CODE_OK) {
                        mView.getFriendapply(stringResult.getData());
                    } else {
                        mView.showError();
                    }
                }
            }
        });

    }

    /**
     * 本地添加到本地数据库好友表中
     *
     * @param bean
     */

    public void addFriendInfo(final FriendInfo.DataBean bean) {

        // Upserts the friend, keyed by userId, on the pool thread, because greenDAO queries block.
        // A missing row is inserted and an existing row is overwritten with the server fields. The
        // conversation step and the navigation callback follow only when both writes succeed.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                    //查询 添加的好友是否已经在好友表中
                    FriendsInfo infoByUserId = getFriendsInfoByUserId(friendsInfoDao, bean.getUserId());

                    // No local row means a fresh entity built from the server bean. Its id is left
                    // unset, so the row comes from insert rather than update.
                    if (infoByUserId == null) {
                        //不在好友表中,更新本地数据库，插入
                        infoByUserId = createNewFriendsInfo(bean);
                        // If insert raises SQLiteConstraintException, the code reloads the row
                        // already stored under this userId. It then turns the insert into an
                        // update of that row.
                        try {
                            friendsInfoDao.insert(infoByUserId);
                        } catch (SQLiteConstraintException e) {
                            //主键冲突，记录已存在，只需要更新即可
                            FriendsInfo old = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(infoByUserId.userId)).unique();
                            // greenDAO's update finds the row by primary key. Copying the stored
                            // id onto the new object makes the update overwrite that record
                            // instead of looking for a key that was never assigned.
                            infoByUserId.id = old.id;
                            friendsInfoDao.update(infoByUserId);
                        }
                    } else {
                        //更新好友信息表
                        updateFriendsInfo(infoByUserId, bean);
                        // updateFriendsInfo mutated the loaded entity in place, keeping its id.
                        // This line writes those changes back.
                        friendsInfoDao.update(infoByUserId);
                    }

                    //插入本地会话表
                    MessageManager.ensureLocalAgreeFriendConversation(infoByUserId.getUserId(), infoByUserId.isReceiveMsg, infoByUserId.isTop == 1);

                    // The friend row has been stored and the conversation call has returned,
                    // passing isTop as a boolean (true only when it equals 1). Only then is the
                    // view sent to the chat screen. Any exception in the block skips this and
                    // reaches showError below.
                    if (mView != null)
                        mView.goToChatMessageActivity();//跳转到聊天页面


                } catch (Exception e) {
                    // The exception text is only logged. The view gets the message-less showError.
                    Log.e("friendFragment", "添加好友 e = " + e.getMessage());
                    if (mView != null)
                        mView.showError();
                }

            }
        });

    }

    /**
     * Copies the same server fields as createNewFriendsInfo onto an existing entity and leaves its
     * id untouched. Status is forced to 1 in both. A field added to one method must also be added
     * to the other, or inserts and updates will store different data.
     */
    private void updateFriendsInfo(FriendsInfo infoByUserId, FriendInfo.DataBean friendInfoServer) {
        infoByUserId.setUserId(friendInfoServer.getUserId());
        infoByUserId.setStatus(1); //该用户肯定是好友
        infoByUserId.setNickName(friendInfoServer.getNickName());
        infoByUserId.setSpecialNickName(friendInfoServer.getSpecialNickName());
        infoByUserId.setIcon(friendInfoServer.getIcon());
        infoByUserId.setTalkType(friendInfoServer.getTalkType());
        infoByUserId.setIsStar(friendInfoServer.getIsStar());
        infoByUserId.setIsTop(friendInfoServer.getIsTop());
        infoByUserId.setRecommendationMyCard(friendInfoServer.getRecommendationMyCard());
        infoByUserId.setIsReceiveMsg(friendInfoServer.isIsReceiveMsg());
        infoByUserId.setIsInBlackList(friendInfoServer.isIsInBlackList());
        infoByUserId.setIsBoundWorld(friendInfoServer.isBoundWorld());
    }

    /**
     * Builds a new, unsaved entity from the server bean. Its id is never set here, so it has no
     * link to any stored row until it is inserted.
     */
    private FriendsInfo createNewFriendsInfo(FriendInfo.DataBean dataBean) {
        FriendsInfo friendsInfo = new FriendsInfo();
        friendsInfo.setUserId(dataBean.getUserId());
        friendsInfo.setStatus(1); //该用户肯定是好友
        friendsInfo.setNickName(dataBean.getNickName());
        friendsInfo.setSpecialNickName(dataBean.getSpecialNickName());
        friendsInfo.setIcon(dataBean.getIcon());
        friendsInfo.setTalkType(dataBean.getTalkType());
        friendsInfo.setIsStar(dataBean.getIsStar());
        friendsInfo.setIsTop(dataBean.getIsTop());
        friendsInfo.setRecommendationMyCard(dataBean.getRecommendationMyCard());
        friendsInfo.setIsReceiveMsg(dataBean.isIsReceiveMsg());
        friendsInfo.setIsInBlackList(dataBean.isIsInBlackList());
        friendsInfo.setIsBoundWorld(dataBean.isBoundWorld());
        return friendsInfo;
    }

    /**
     * Returns the first row whose UserId matches, or null when the query returns null or an empty
     * list. If duplicates exist, for example two rows for the same user, only the first in the
     * list is used and updated.
     */
    private FriendsInfo getFriendsInfoByUserId(FriendsInfoDao friendsInfoDao, String userId) {
        List<FriendsInfo> localFriendList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(userId)).list();
        if (localFriendList == null || localFriendList.isEmpty())
            return null;
        else
            return localFriendList.get(0);
    }


    /**
     * Sends the receive-message setting for conversation or user mConId to the server as 1 for
     * true and 0 for false. After a CODE_OK reply, the same boolean is written to the friend's
     * isReceiveMsg and the conversation's isTip on the pool, and then showMute is called.
     */
    public void checkedReceiveMsg(String mConId, final boolean isChecked) {
        APIService.setFriendPersonalReceiveMsg(new Observer<Result>() {
            @Override
            public void onCompleted() {
            }


            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeout();
                }
            }


            @Override
            public void onNext(Result baseMessageModel) {
                // Both a null reply and any non-OK code take the else branch, which reports them
                // as a timeout rather than as a server rejection.
                if (baseMessageModel != null && baseMessageModel.getCode() == BaseModel.CODE_OK) {
                    //更新本地数据库
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception in this block is swallowed. The view then gets neither
                            // showMute nor an error.
                            try {
                                FriendsInfoDao friendsInfoDao = MyApplication.getInstance()
                                        .getDaoSession().getFriendsInfoDao();

                                ConversationBeanDao conversationBeanDao = MyApplication.getInstance()
                                        .getDaoSession().getConversationBeanDao();

                                List<FriendsInfo> list = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(mConId)).list();
                                // A row is changed only when exactly one match exists. Zero
                                // matches or duplicates leave the table as it is.
                                if (list != null && list.size() == 1) {
                                    FriendsInfo friendsInfo = list.get(0);
                                    friendsInfo.isReceiveMsg = isChecked;
                                    friendsInfoDao.update(friendsInfo);
                                }

                                List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder()
                                        .where(ConversationBeanDao.Properties.ConId.eq(mConId)).list();

                                if (conversationBeans != null && conversationBeans.size() == 1) {

                                    ConversationBean conversationBean = conversationBeans.get(0);
                                    // isTip on the conversation mirrors the receive-message
                                    // choice, so muting the friend also mutes the conversation
                                    // row.
                                    conversationBean.isTip = isChecked;
                                    conversationBeanDao.update(conversationBean);
                                }

                                // Called even when neither the friend row nor the conversation row
                                // was found and nothing was written.
                                if (mView != null)
                                    mView.showMute(isChecked);

                            } catch (Exception e) {
                            }
                        }
                    });

                } else {//如果失败显示
                    if (mView != null) {
                        mView.onTimeout();
                    }

                }

            }
        }, mConId, isChecked ? 1 : 0);

    }

    /**
     * @param userId 被查询的用户id
     * @param pagger 页数
     */
    public void getDiscover(String userId, int pagger) {
        // Loads page pagger of userId's discover feed. Any non-null DiscoverList is passed to the
        // view without its code being checked. A null body and a network error both call
        // discoverError.
        APIService.getUserDiscover(new Observer<DiscoverList>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {
                if (mView != null)
                    mView.discoverError();
            }


            @Override
            public void onNext(DiscoverList discover) {
                if (mView != null) {
                    if (discover != null) {
                        mView.showDiscover(discover);
                    } else {
                        mView.discoverError();
                    }
                }
            }
        }, userId, pagger);

    }


    /**
     * Deletes friend regax on the server, with the id used as both UserId and ConId. After an
     * isCode reply, the pool removes the friend row, the conversation row and that conversation's
     * messages, and then calls deletFriend on the view.
     */
    public void deletFriend(final String regax) {
        APIService.deleteFriend(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeout();
                }
            }


            @Override
            public void onNext(final BaseModel resultStringBaseModel) {
                //请求成功更新本地好友表以及会话表和会话信息表
                if (resultStringBaseModel != null && resultStringBaseModel.isCode()) {

                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                FriendsInfoDao friendsInfoDao = MyApplication.getInstance()
                                        .getDaoSession().getFriendsInfoDao();

                                List<FriendsInfo> list = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(regax))
                                        .build().list();
                                // The friend row is deleted only when exactly one matches.
                                // Duplicates are left as they are.
                                if (list != null && list.size() == 1) {
                                    friendsInfoDao.delete(list.get(0));
                                }

                                ConversationBeanDao conversationBeanDao = MyApplication.getInstance()
                                        .getDaoSession().getConversationBeanDao();

                                List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder()
                                        .where(ConversationBeanDao.Properties.ConId.eq(regax)).build().list();

                                if (conversationBeans != null && conversationBeans.size() == 1) {

                                    // Messages are deleted only inside this branch. If no single
                                    // conversation row exists, the conversation's messages stay in
                                    // the message table.
                                    conversationBeanDao.delete(conversationBeans.get(0));

                                    //删除该会话的消息
                                    MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                                    List<MessageBean> messageBeans = messageBeanDao.queryBuilder()
                                            .where(MessageBeanDao.Properties.ConId.eq(regax)).build().list();
                                    if (messageBeans != null && messageBeans.size() > 0) {
                                        // deleteInTx removes the whole list in one transaction.
                                        // Either all of these messages go or none do.
                                        messageBeanDao.deleteInTx(messageBeans);
                                    }
                                }
                                // Reached whether or not any row was found. An exception above
                                // skips it silently.
                                if (mView != null)
                                    mView.deletFriend();

                            } catch (Exception e) {
                            }
                        }
                    });

                }
            }
        }, regax);

    }

    /**
     * Blacklists friendId on the server. After an isCode reply, the pool copies the friend's
     * profile fields into a new BlackListInfo row and sets isInBlackList on the friend row. Both
     * writes happen only when exactly one friend row matches.
     */
    public void addUserInBlack(final String friendId) {
        APIService.addUserInBlack(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {
                if (mView != null)
                    mView.onTimeout();
            }


            @Override
            public void onNext(final BaseModel friendPersonalInfoModelBaseModel) {
                if (friendPersonalInfoModelBaseModel != null && friendPersonalInfoModelBaseModel.isCode()) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                FriendsInfoDao friendsInfoDao = MyApplication.getInstance()
                                        .getDaoSession().getFriendsInfoDao();

                                BlackListInfoDao blackListInfoDao = MyApplication.getInstance()
                                        .getDaoSession().getBlackListInfoDao();

                                List<FriendsInfo> list = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(friendId)).build().list();

                                if (list != null && list.size() == 1) {
                                    FriendsInfo friendsInfo = list.get(0);

                                    BlackListInfo blackListInfo = new BlackListInfo();
                                    blackListInfo.userId = friendsInfo.userId;
                                    blackListInfo.icon = friendsInfo.icon;
                                    blackListInfo.nickName = friendsInfo.nickName;
                                    blackListInfo.specialNickName = friendsInfo.specialNickName;
                                    blackListInfo.isReceiveMsg = friendsInfo.isReceiveMsg;
                                    blackListInfo.isStar = friendsInfo.isStar;
                                    blackListInfo.isTop = friendsInfo.isTop;
                                    blackListInfo.recommendationMyCard = friendsInfo.recommendationMyCard;
                                    blackListInfo.talkType = friendsInfo.talkType;
                                    blackListInfo.starLevel = friendsInfo.starLevel;

                                    // The insert runs before the flag update. If the insert
                                    // throws, the friend is not flagged and the exception text
                                    // goes to showError.
                                    blackListInfoDao.insert(blackListInfo);

                                    friendsInfo.isInBlackList = true;
                                    friendsInfoDao.update(friendsInfo);
                                }

                                if (mView != null) {
                                    // Reported as success even when no single friend row was found
                                    // and nothing was written locally.
                                    mView.setBlackSuccess();
                                }

                            } catch (Exception e) {
                                if (mView != null)
                                    mView.showError(e.getMessage());
                            }
                        }
                    });
                } else {
                    // A null or failed server reply ends here with the generic error. No local
                    // tables are touched.
                    if (mView != null)
                        mView.showError();
                }
            }

        }, friendId);
    }

    /**
     * 从黑名单中移除
     * <p>
     * - 更新本地 - 数据库：删除黑名单记录，
     * - 成功回调给前端展示
     *
     * @param friendId
     */
    public void removeUserBlack(final String friendId) {

        // Reverses addUserInBlack. After an isCode reply, it clears isInBlackList on the friend
        // row and deletes the matching BlackListInfo row. Both lookups run before either write,
        // and each write has its own exactly-one-row guard, so one can happen without the other.
        APIService.removeUserFormBlack(new Observer<BaseModel>() {
            @Override
            public void onError(Throwable e) {
                if (mView != null)
                    mView.onTimeout();
            }


            @Override
            public void onNext(final BaseModel resultStringBaseModel) {
                if (resultStringBaseModel != null && resultStringBaseModel.isCode()) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FriendsInfoDao friendsInfoDao = MyApplication.getInstance()
                                        .getDaoSession().getFriendsInfoDao();

                                BlackListInfoDao blackListInfoDao = MyApplication.getInstance()
                                        .getDaoSession().getBlackListInfoDao();


                                List<FriendsInfo> list = friendsInfoDao.queryBuilder()
                                        .where(FriendsInfoDao.Properties.UserId.eq(friendId)).build().list();

                                // Looked up by the same userId that addUserInBlack copied into the
                                // blacklist row.
                                List<BlackListInfo> blackList = blackListInfoDao.queryBuilder()
                                        .where(BlackListInfoDao.Properties.UserId.eq(friendId)).build().list();

                                if (list != null && list.size() == 1) {
                                    FriendsInfo friendsInfo = list.get(0);
                                    friendsInfo.isInBlackList = false;
                                    friendsInfoDao.update(friendsInfo);
                                }

                                if (blackList != null && blackList.size() == 1) {
                                    blackListInfoDao.delete(blackList.get(0));
                                }

                                // Sent after both guarded writes, even if neither table had a
                                // matching row.
                                if (mView != null)
                                    mView.RemoveBlackSuccess();

                            } catch (Exception e) {
                                if (mView != null)
                                    mView.showError(e.getMessage());
                            }
                        }
                    });
                } else {
                    if (mView != null)
                        mView.showError();
                }
            }


            @Override
            public void onCompleted() {

            }
        }, friendId);

    }

    /**
     * Empties conversation friendId on the pool. It computes the newest message time, asks
     * CloudHistory to clear the server copy up to that time, deletes each local message, and
     * resets the conversation row. If any step throws, the later steps are skipped and clearFail
     * is shown.
     */
    public void clearChatMessageContent(final String friendId) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {


                    MessageBeanDao messageBeanDao = MyApplication.getInstance().
                            getDaoSession().getMessageBeanDao();
                    List<MessageBean> messageBeans = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(friendId)).list();

                    // 本地会话清空后，同时清除服务器上该会话的记录
                    long latestTime = latestSendTime(messageBeans);
                    // latestTime is 0 when the conversation has no message with a parseable
                    // sendTime. This runs before the local deletes, so a throw here leaves every
                    // local message in place.
                    CloudHistory.clearConversation(friendId, latestTime);

                    // Deletes one message at a time rather than as a batch.
                    for (MessageBean bean : messageBeans) {
                        messageBeanDao.delete(bean);
                    }

                    ConversationBeanDao conversationBeanDao = MyApplication.getInstance()
                            .getDaoSession().getConversationBeanDao();
                    List<ConversationBean> conversationBeen = conversationBeanDao.queryBuilder()
                            .where(ConversationBeanDao.Properties.ConId.eq(friendId)).list();
                    // The conversation row is kept but emptied: text, ids and draft are cleared,
                    // and the unread and total counts are set to 0. This happens only when exactly
                    // one row matches.
                    if (conversationBeen != null && conversationBeen.size() == 1) {
                        ConversationBean conversationBean = conversationBeen.get(0);
                        conversationBean.conId = friendId;
                        conversationBean.lastMsgContent = "";
                        conversationBean.lastMsgId = "";
                        conversationBean.unreadCount = 0;
                        conversationBean.totalCount = 0;
                        conversationBean.time = "";
                        conversationBean.draftMsg = "";
                        // The final time is the current epoch milliseconds as a string. It
                        // replaces the empty string set just above, so the emptied conversation
                        // carries the clear time.
                        conversationBean.time = System.currentTimeMillis() + "";
                        conversationBeanDao.update(conversationBean);

                    }
                    if (mView != null)
                        mView.clearSuccess();
                } catch (Exception e) {
                    if (mView != null)
                        mView.clearFail();
                }
            }
        });

    }


    // 本地会话中 有效消息的最晚时间
    private static long latestSendTime(List<MessageBean> messages) {
        // Parses each sendTime as a long and keeps the largest value, skipping null messages, null
        // times and unparseable strings. For times "1700", null, "abc" and "1800" it returns 1800.
        // A null or empty list returns 0, and so does a list of only negative times, because
        // latest starts at 0.
        if (messages == null) return 0;
        long latest = 0;
        for (MessageBean message : messages) {
            if (message == null) continue;
            if (message.sendTime == null) continue;
            try {
                long time = Long.parseLong(message.sendTime);
                if (time > latest) latest = time;
            } catch (NumberFormatException e) {
            }
        }
        return latest;
    }


    /**
     * Loads three kinds of attachment for conversation friendsIds on the pool and delivers them in
     * order: images with videos as the media tab, files, and voice. If the DaoSession is missing,
     * greenDAO is initialised again before the session is read a second time.
     */
    public void getOtherData(final String friendsIds) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    DaoSession session = MyApplication.getInstance().getDaoSession();
                    // When no session exists yet, iniGreenDao is called and the session is fetched
                    // once more. A still-null session fails at the next line, which sends control
                    // to showNoFragment.
                    if (session == null) {
                        MyApplication.getInstance().iniGreenDao();
                        session = MyApplication.getInstance().getDaoSession();
                    }

                    MessageBeanDao messageBeanDao = session.getMessageBeanDao();
                    List<MessageBean> jiQiaoA = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(friendsIds), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_201_IMAGE)).orderAsc(MessageBeanDao.Properties.Id).list();
                    List<MessageBean> jiQiaoB = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(friendsIds), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_203_VIDEO)).orderAsc(MessageBeanDao.Properties.Id).list();

                    // Images and videos come from two queries, each ordered by id. Merging and
                    // re-sorting by id puts them in one timeline. For image ids 3 and 9 and video
                    // id 5, the result is 3, 5, 9.
                    List<MessageBean> allJiQiao = new ArrayList<>();
                    allJiQiao.addAll(jiQiaoA);
                    allJiQiao.addAll(jiQiaoB);

                    if (!allJiQiao.isEmpty()) {
                        Collections.sort(allJiQiao, new Comparator<MessageBean>() {
                            @Override
                            public int compare(MessageBean o1, MessageBean o2) {
                                // Orders by the id difference cast to int, so a smaller id comes
                                // first.
                                return (int) (o1.id - o2.id);
                            }
                        });
                    }

                    // Only file messages whose Status equals 1 are listed, ordered ascending by
                    // SendTime.
                    List<MessageBean> file = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(friendsIds), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_210_FILE)
                            , MessageBeanDao.Properties.Status.eq(1)).orderAsc(MessageBeanDao.Properties.SendTime).list();
                    Log.e("splash", "Media  请求了 " + allJiQiao.size());

                    List<MessageBean> voice = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(friendsIds), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_202_VOICE)).orderAsc(MessageBeanDao.Properties.SendTime).list();

                    // The three view calls always come in this order. Any exception in the queries
                    // replaces all three with a single showNoFragment call.
                    if (mView != null) {
                        mView.showMedia(allJiQiao);
                        mView.showFileView(file);
                        mView.showVoice(voice);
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
     * Keeps the locally stored groups whose groupId appears in commonGroups, in the order of the
     * local table. The loops compare every group with every id, so an id listed twice adds its
     * group twice. An empty table still delivers an empty list.
     */
    public void getCommonGroup(final List<String> commonGroups) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                List<GroupInfo> groupInfos = MyApplication.getInstance().getDaoSession().getGroupInfoDao().loadAll();
                List<GroupInfo> thisGroupInfos = new ArrayList<GroupInfo>();
                if (groupInfos != null && groupInfos.size() > 0) {
                    for (GroupInfo info : groupInfos) {
                        for (String id : commonGroups) {
                            if (info.groupId.equals(id)) {
                                thisGroupInfos.add(info);
                            }
                        }
                    }
                }

                if (mView != null)
                    mView.getCommonGroup(thisGroupInfos);

            }
        });
    }

    /**
     * Decides whether to offer "add friend" inside group groupId. The result is true only when
     * exactly one local row for the group exists and its notAllowMemberAddEachOther equals 0. No
     * row, duplicate rows, any other value or an exception all give false.
     */
    public void isShowAddFriend(final String groupId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    List<GroupInfo> list = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                            .where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();

                    boolean isShow = false;
                    if (list != null && list.size() == 1 && list.get(0).notAllowMemberAddEachOther == 0) {
                        isShow = true;
                    }

                    if (mView != null)
                        mView.showAddFriend(isShow);
                } catch (Exception e) {
                    if (mView != null)
                        mView.showAddFriend(false);
                }
            }
        });
    }

    /**
     * Fetches friendId's short-video profile. A network error passes its message to
     * notHaveSvUserDetail. A null reply, a failed isCode or null data also calls
     * notHaveSvUserDetail, passing the server msg, or null when there is no reply at all.
     */
    public void requestUserSvDetail(String friendId) {
        APIService.getBLUserInfo(new Observer<BLUserInfo>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {
                if (mView != null)
                    mView.notHaveSvUserDetail(e.getMessage());
            }


            @Override
            public void onNext(BLUserInfo blUserInfoBaseModel) {

                if (mView == null) return;

                if (blUserInfoBaseModel == null || !blUserInfoBaseModel.isCode() || blUserInfoBaseModel.data == null) {
                    mView.notHaveSvUserDetail(blUserInfoBaseModel == null ? null : blUserInfoBaseModel.msg);
                    return;
                }

                mView.showSvUseDetail(blUserInfoBaseModel.data);

            }
        }, friendId);
    }

    /**
     * Requests page pageTemp of friendId's own short videos. The observer is built with isBook
     * false so results reach showVideos.
     */
    public void requestSvDetail(String friendId, int pageTemp) {
        Observer<Result<PaginationResult<ShortVideoModel>>> observer = createVideoListObserver(false);
        APIService.getUserShortVideos(observer, friendId, pageTemp, SHORT_VIDEO_PAGE_SIZE);
    }

    /**
     * Requests a page of bookmarked short videos with no user id. isBook true sends results to
     * showBookVideos.
     */
    public void requestBookDetail(int page) {
        Observer<Result<PaginationResult<ShortVideoModel>>> observer = createVideoListObserver(true);
        APIService.getBookmarkedShortVideos(observer, page, SHORT_VIDEO_PAGE_SIZE);
    }

    /**
     * One observer shape serves both video lists. isBook chooses which success callback runs and
     * is passed to showNotVideo on failure, so the view knows which list failed.
     */
    private Observer<Result<PaginationResult<ShortVideoModel>>> createVideoListObserver(final boolean isBook) {
        return new Observer<Result<PaginationResult<ShortVideoModel>>>() {
            @Override
            public void onCompleted() {
            }


            @Override
            public void onError(Throwable e) {
                if (mView != null)
                    mView.showNotVideo(isBook, e.getMessage());
            }


            @Override
            public void onNext(Result<PaginationResult<ShortVideoModel>> result) {
                if (mView == null) return;

                // A null reply, a non-OK code and null data are all treated as "no videos". The
                // server msg is passed when there is a reply.
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    mView.showNotVideo(isBook, result == null ? null : result.getMsg());
                    return;
                }
                if (isBook) {
                    mView.showBookVideos(result.getData());
                } else {
                    mView.showVideos(result.getData());
                }
            }
        };
    }

    /**
     * isFollow true means the user is already followed, so it sends the unfollow request and
     * reports unFollowSuccess. False follows and reports followSuccess. Both paths share one
     * observer.
     */
    public void followOrUnUser(String friendId, final boolean isFollow) {

        Observer<Result<Integer>> observer = new Observer<Result<Integer>>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showError();
                }
            }

            @Override
            public void onNext(Result<Integer> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.showError(result == null ? null : result.getMsg());
                    return;
                }


                // The returned count is unboxed with null treated as 0. For example, a reply with
                // data 12 passes 12, and a reply with null data passes 0.
                int count = result.getData() == null ? 0 : result.getData();
                if (isFollow) {
                    mView.unFollowSuccess(count);
                } else {
                    mView.followSuccess(count);
                }
            }
        };


        // The request direction is chosen here, after the observer exists, so onNext reads the
        // same isFollow value that picked the endpoint.
        if (isFollow) {
            APIService.unfollowUser(observer, friendId);
        } else {
            APIService.followUser(observer, friendId);
        }

    }
}
