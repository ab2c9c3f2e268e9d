/*
 * Reads and clears the wallet notification conversation in the local database, with each method
 * running its work on a pool thread. getWalletNotify pages through notice messages newest first.
 * sendHaveRead marks the conversation and its messages as read and keeps the global unread counter
 * in preferences in step.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletNotifyView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.List;

public class WalletNotifyPresenter extends BasePresenter<IWalletNotifyView> {

    public void getWalletNotify(int page) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                // Pages hold 20 rows and page counts from 0, so page 2 skips 40 rows and returns
                // rows 41 to 60. An empty list is still passed to the view.
                List<MessageBean> messageBeans = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq("WalletNotificationConversationID"),
                        MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_211_NOTICE)).orderDesc(MessageBeanDao.Properties.SendTime).offset(page * 20).limit(20).list();
                if (mView != null) {
                    mView.showWalletNotify(messageBeans);
                }
            }
        });
    }

    public void sendHaveRead() {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq("WalletNotificationConversationID")).list();
                // The conversation is updated only when exactly one row exists for this id.
                if (conversationBeans != null && conversationBeans.size() == 1) {
                    ConversationBean conversationBean = conversationBeans.get(0);
                    // This must run before unreadCount is zeroed, because the saved total is
                    // reduced by this conversation's count: a total of 9 with 4 unread leaves 5.
                    saveUnreadNow(conversationBean);
                    conversationBean.unreadCount = 0;
                    conversationBeanDao.update(conversationBean);
                }

                List<MessageBean> messageBeans = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq("WalletNotificationConversationID"),
                        MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_211_NOTICE)).orderAsc(MessageBeanDao.Properties.SendTime).list();
                if (messageBeans != null && messageBeans.size() > 0) {
                    for (MessageBean messageBean : messageBeans) {
                        // Only messages with status 1 get msgFlag 1; the whole list is then
                        // written back in one transaction.
                        if (messageBean.status == 1) {
                            messageBean.msgFlag = 1;
                        }
                    }
                    messageBeanDao.updateInTx(messageBeans);
                }
            }
        });
    }

    private void saveUnreadNow(ConversationBean conversationBean) {
        // Read-modify-write of the shared preference: the stored total is replaced by the
        // difference exactly as computed.
        int newCount = SharedPrefsHelper.getValue("unReadCount", 0) - conversationBean.unreadCount;
        SharedPrefsHelper.putValue("unReadCount", newCount);
    }

}
