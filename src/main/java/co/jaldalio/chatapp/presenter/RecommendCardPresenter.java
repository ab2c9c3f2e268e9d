/*
 * Loads data for a card-recommendation screen: friend profile, article and public-account info
 * from the network, plus a local list of conversations that can receive the card. Each network
 * method wraps its handling in an rx Observer passed to APIService, and forwards a response only
 * when the view is attached and the code equals BaseModel.CODE_OK. getChatList reads conversations
 * on the shared thread pool, drops the official account and public, bot and wallet chats, fills
 * display names and icons from the friend or group tables, and posts the list to the view.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IRecommendCardView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.Article;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.PublicInfo;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.Iterator;
import java.util.List;

import rx.Observer;

public class RecommendCardPresenter extends BasePresenter<IRecommendCardView> {
    public void getFriendInfo(String user_id) {   //  名片信息


        // Errors and non-OK responses are dropped, so the view gets no callback for them.
        Observer<FriendInfo> subscriberArticle = new Observer<FriendInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(FriendInfo infos) {
                if (mView != null == true) {
                    if (infos == null == false && infos.getCode() == BaseModel.CODE_OK) {
                        mView.getFriendInfo(infos);
                    }
                }

            }
        };

        APIService.getFriendInfo(subscriberArticle, user_id);
    }

    public void getChatList(final String userId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                //先去数据库获取一遍最新的会话列表
                List<ConversationBean> dataBeans = MyApplication.getInstance().getDaoSession().getConversationBeanDao().queryBuilder().orderDesc(ConversationBeanDao.Properties.Time).list();
                FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                try {
                    //去掉官方账号以及 105、120、901 类型的会话
                    Iterator<ConversationBean> it = dataBeans.iterator();
                    while (it.hasNext()) {
                        ConversationBean bean = it.next();
                        // The conversation with this exact id is removed whatever its chat type.
                        if (bean.conId.equals("LUMOOffcial")) {
                            it.remove();
                            continue;
                        }

                        // Removing through the iterator is what allows deleting entries while
                        // walking the list.
                        if (bean.chatType == MsgType.CHAT_TYPE_PUBLIC) {
                            it.remove();
                        }
                        if (bean.chatType == MsgType.CHAT_TYPE_BOT) {
                            it.remove();

                        }
                        if (bean.chatType == MsgType.CHAT_TYPE_WALLET) {
                            it.remove();

                        }

                    }


                    // Personal and group entries get their display fields from the local tables;
                    // other remaining types keep their stored values, as do entries whose lookup
                    // does not return exactly one row.
                    for (ConversationBean conversationBean : dataBeans) {
                        switch (conversationBean.chatType) {
                            case MsgType.CHAT_TYPE_PERSONAL:
                                //单聊
                                List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(conversationBean.conId)).list();
                                if (friendsInfos != null && friendsInfos.size() == 1) {
                                    FriendsInfo friendsInfo = friendsInfos.get(0);
                                    // A non-empty remark name takes priority; for example, remark
                                    // "Team lead" with nickname "tl_88" shows "Team lead".
                                    conversationBean.conName = TextUtils.isEmpty(friendsInfo.specialNickName) ? friendsInfo.nickName : friendsInfo.specialNickName;
                                    conversationBean.conIcon = friendsInfo.icon;
                                    conversationBean.isBoundWorld = friendsInfo.isBoundWorld;
                                    conversationBean.starLevel = friendsInfo.starLevel;
                                }
                                break;

                            case MsgType.CHAT_TYPE_GROUP:
                                List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conversationBean.conId)).list();
                                //群聊
                                if (groupInfos != null && groupInfos.size() == 1) {
                                    GroupInfo groupInfo = groupInfos.get(0);
                                    conversationBean.conName = groupInfo.groupName;
                                    conversationBean.conIcon = groupInfo.groupIcon;
                                    // Groups have no bound-world flag or star level, so these are
                                    // fixed at false and 0.
                                    conversationBean.isBoundWorld = false;
                                    conversationBean.starLevel = 0;
                                }

                                break;
                        }

                    }
                } catch (Exception e) {
                    // An exception stops the enrichment partway, but the list is still delivered
                    // below, possibly only partly filled.
                    e.printStackTrace();
                }


                // An empty list still goes to getChatList; showNoData runs only when the list is
                // null.
                if (dataBeans != null == true) {
                    mView.getChatList(dataBeans);
                } else {
                    mView.showNoData();
                }
            }
        });

    }


    /**
     * Same pattern as getFriendInfo: the article reaches the view only with CODE_OK, and errors
     * are ignored.
     */
    public void getArticle(String article_id) {   //  文章信息


        Observer<Article> subscriberArticle = new Observer<Article>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Article infos) {
                if (mView != null == true) {
                    if (infos == null == false && infos.code == BaseModel.CODE_OK) {
                        mView.getArtile(infos);
                    }
                }

            }
        };

        APIService.getArticle(subscriberArticle, article_id);
    }

    public void getAccount(String userId) {     //   公众号信息

        Observer<PublicInfo> publicObserver = new Observer<PublicInfo>() {
            @Override
            public void onCompleted() {
            }

            // Unlike the other two requests, any network error here is reported to the view as
            // onTimeOut.
            @Override
            public void onError(Throwable e) {
                if (mView != null == true) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(PublicInfo publicInfo) {
                if (mView != null == true) {
                    if (publicInfo != null == true && publicInfo.code == BaseModel.CODE_OK) {
                        mView.showPublicInfo(publicInfo);
                    }
                }

            }
        };
        APIService.getPublicInfo(publicObserver, userId, 0);
    }
}
