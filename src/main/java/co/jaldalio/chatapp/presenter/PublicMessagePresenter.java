/*
 * Loads one page of public-account messages from the local database on the shared thread pool and
 * hands it to IPublicMessageView. Rows of type MSG_TYPE_400_PUBLIC are ordered by sendTime, newest
 * first, in pages of 20. Each row's JSON body becomes a MessagePublicBean stamped with the row's
 * sendTime. When exactly one friend row matches the message's conId, that friend's nickname and
 * icon become the author fields.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IPublicMessageView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PublicMessagePresenter extends BasePresenter<IPublicMessageView> {

    /**
     * code is a zero-based page index: code 2 gives offset 40, which returns rows 41 to 60 of the
     * sorted list.
     */
    public void getPublicListMessage(final int code) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                List<MessageBean> messageBeanList = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_400_PUBLIC))
                        .orderDesc(MessageBeanDao.Properties.SendTime)
                        .offset(code * 20)
                        .limit(20)
                        .list();
                List<MessagePublicBean> messagePublicBeanList = new ArrayList<>();
                messagePublicBeanList.clear();
                for (MessageBean messageBean : messageBeanList) {
                    MessagePublicBean messagePublicBean = new Gson().fromJson(messageBean.body, MessagePublicBean.class);
                    messagePublicBean.time = messageBean.sendTime;
                    messagePublicBeanList.add(messagePublicBean);
                    // One friend lookup runs per message, so a page makes up to 20 extra queries.
                    List<FriendsInfo> friendsInfoList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(messageBean.conId)).build().list();
                    if (null != friendsInfoList && friendsInfoList.size() == 1) {
                        FriendsInfo info = friendsInfoList.get(0);
                        messagePublicBean.author = info.nickName;
                        messagePublicBean.authorIcon = info.icon;
                    }
                }
                // An empty list is delivered when no rows match, and the call runs on the worker
                // thread.
                if (mView != null)
                    mView.showPulicMessage(messagePublicBeanList);
            }
        });

    }
}
