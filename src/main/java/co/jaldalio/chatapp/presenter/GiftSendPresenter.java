/*
 * Backs the red-packet send screen through three independent steps. getMyWallet loads the user's
 * wallet from the network. queryDao looks up the conversation's group or friend in the local
 * greenDAO database. sendPacket submits the packet to the group endpoint or the personal endpoint.
 * Every result goes to IGiftSendView, and every transport error becomes onTimeOut. queryDao runs
 * on a thread from ThreadUtil's fixed pool, so the view methods it calls are invoked on that pool
 * thread rather than on the caller's thread.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IGiftSendView;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.RedPacket;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.List;

import rx.Observer;

public class GiftSendPresenter extends BasePresenter<IGiftSendView> {

    /**
     * 获取自己的钱包详情
     */
    public void getMyWallet() {
        APIService.getWalletList(new Observer<WalletList>() {
            /**
             * 获取 钱包列表失败
             * @param e
             */
            @Override
            public void onError(Throwable e) {
                // The error may arrive after the view is detached, so mView is checked before use.
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            /**
             * 获取钱包详情成功
             **/
            @Override
            public void onNext(WalletList walletList) {
                if (mView != null) {
                    // A response with no data field is handled like a failed request, so
                    // showWalletDetail only ever receives a non-null value.
                    if (walletList != null && walletList.data != null) {
                        mView.showWalletDetail(walletList.data);
                    } else {
                        mView.onTimeOut();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * 发红包页面配置的时候访问本地去数据库查询群/群成员信息
     *
     * @param isgroup
     * @param conversationId
     *
     */
    public void queryDao(final boolean isgroup, final String conversationId) {
        // The database query is moved off the calling thread. Any view update below therefore
        // happens on a pool thread.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //开始从数据库去查找
                DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                GroupInfoDao groupInfoDao = daoSession.getGroupInfoDao();
                List<GroupInfo> groupInfos;
                List<FriendsInfo> friendsInfos;
                // isgroup chooses the table: conversationId is matched against GroupId for groups
                // and against UserId for friends.
                if (isgroup) {
                    groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conversationId)).list();
                    // Only exactly one matching row is used. With zero rows or duplicates the view
                    // receives no call at all and keeps what it showed before.
                    if (groupInfos != null && groupInfos.size() == 1) {
                        //拿到对应的资料
                        GroupInfo groupInfo = groupInfos.get(0);
                        //更新群成员列表
                        if (mView != null) {
                            mView.updataConsationGroup(groupInfo);
                        }

                    }
                } else {
                    friendsInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(conversationId)).list();
                    // The same single-row rule applies to friends. If there is no row,
                    // updataConsationFriend is simply never called.
                    if (friendsInfos != null && friendsInfos.size() == 1) {
                        //拿到那个人的资料
                        FriendsInfo friendsInfo = friendsInfos.get(0);
                        //更新视图
                        if (mView != null) {
                            mView.updataConsationFriend(friendsInfo);
                        }

                    }
                }
            }
        });
    }

    /**
     * 点击发红包的时候，去发送红包，等待服务器的返回
     *
     * @param isgroup
     * @param token
     * @param groupId
     * @param toUserId
     * @param amount
     * @param describe
     * @param notice
     * @param count
     */
    public void sendPacket(boolean isgroup, String token, String groupId, String toUserId, int amount, final String describe, String notice, int count) {
        // The group endpoint receives groupId and count. The personal endpoint receives neither,
        // so those two arguments are ignored when isgroup is false.
        if (isgroup) {
            APIService.sendGroupPacket(new Observer<RedPacket>() {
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
                public void onNext(RedPacket redPacket) {
                    if (mView != null) {
                        if (redPacket != null) {
                            // describe is final so the anonymous observer can capture it. The view
                            // gets the caller's message text together with the server's packet.
                            mView.showResponse(redPacket, describe);
                        } else {
                            mView.showError();
                        }
                    }

                }
            }, token, groupId, toUserId, amount, describe, notice, count);
        } else {
            APIService.sendPersonPacket(new Observer<RedPacket>() {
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
                public void onNext(RedPacket redPacket) {
                    if (mView != null) {
                        if (redPacket != null) {
                            // The personal branch reports through the same view methods as the
                            // group branch, so the view handles both kinds of packet identically.
                            mView.showResponse(redPacket, describe);
                        } else {
                            mView.showError();
                        }
                    }

                }
            }, token, toUserId, amount, describe, notice);
        }
    }

}
