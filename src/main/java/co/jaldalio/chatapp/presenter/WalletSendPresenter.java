/*
 * Drives the wallet send screen. It relays token transfers to a friend or to an address, plus
 * friend and wallet-setting lookups, through APIService observers, and records a sent transfer as
 * a local chat message. Every network callback checks mView first, so replies that arrive with no
 * view set are dropped; onError always goes to timeOut, and a null onNext value goes to
 * showNetError. sendSocket builds a BaseMsgBean on the fixed thread pool and hands it to
 * insertMessageTable, which updates or creates the conversation row, inserts the MessageBean, then
 * calls sendSuccess.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletSendView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BaseMsgBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.SendToFriendResult;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.List;

import rx.Observer;

public class WalletSendPresenter extends BasePresenter<IWalletSendView> {


  /**
   * Sends scalar tokens to the ids in umiIds; an empty remark is passed as null, while memo goes
   * through unchanged. umiIds is handed back to showSendResult along with the result.
   */
  public void sendToFriend(int scalar, String umiIds, String memo, String remark) {
    APIService.sendTokenToFriend(new Observer<SendToFriendResult>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        // Any failure, not only a timeout, ends in timeOut.
        if (mView != null) {
          mView.timeOut();
        }
      }

      @Override
      public void onNext(SendToFriendResult result) {
        if (mView != null) {
          if (result != null) {
            mView.showSendResult(result, umiIds);
          } else {
            mView.showNetError();
          }
        }
      }
    }, scalar, umiIds, memo, TextUtils.isEmpty(remark) ? null : remark);
  }


  /**
   * Empty password and memo are passed as null; the other strings go through as given. The result
   * reaches the same showSendResult as sendToFriend, with null where sendToFriend passes the
   * recipient ids.
   */
  public void sendToAddress(int accountId, String token, String amount, String network,
      String icon, String to, String password, String memo) {
    APIService.sendTokenToAddress(new Observer<BaseModel>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        if (mView != null) {
          mView.timeOut();
        }
      }

      @Override
      public void onNext(BaseModel result) {
        if (mView != null) {
          if (result != null) {
            mView.showSendResult(result, null);
          } else {
            mView.showNetError();
          }
        }
      }
    }, accountId, token, amount, network, icon, to,
        TextUtils.isEmpty(password) ? null : password, TextUtils.isEmpty(memo) ? null : memo);
  }



  /**
   * Runs on the fixed thread pool, so the caller returns before the message is stored. conId
   * serves as both receiver id and conversation id, which matches insertMessageTable looking up
   * the friend by a UserId equal to conId.
   */
  public void sendSocket(Context context,ChatMessageBean chatMessageBean, String conId) {
    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
      @Override
      public void run() {
        BaseMsgBean msgBean = new BaseMsgBean();
        msgBean.body = chatMessageBean.body;
        // The sender is the userId kept in shared preferences, or an empty string if none is
        // stored.
        msgBean.s_uid = SharedPrefsHelper.getValue("userId","");
        msgBean.r_uid = conId;
        msgBean.con_id = conId;
        msgBean.c_msgId = chatMessageBean.msgId;
        msgBean.m_type = MsgType.MSG_TYPE_500_WALLET_SEND;
        msgBean.c_type = MsgType.CHAT_TYPE_PERSONAL;
        insertMessageTable(context,chatMessageBean,msgBean , conId);

      }
    });
  }

  /**
   * Conversation fields are set before the message is built, because the message copies
   * lastMsgType and time from the conversation bean.
   */
  private void insertMessageTable(Context context,ChatMessageBean chatMessageBean, BaseMsgBean msgBean, String conId) {
    ConversationBeanDao conversationDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
    MessageBeanDao messageDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
    List<ConversationBean> conversationBeans = conversationDao.queryBuilder()
        .where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
    ConversationBean conversationBean ;
    // An update happens only for exactly one match; zero matches and several matches both fall to
    // the else branch and insert a new conversation row.
    if (conversationBeans != null && conversationBeans.size() == 1) {
      conversationBean = conversationBeans.get(0);
      conversationBean.time = "" + System.currentTimeMillis();
      conversationBean.totalCount += 1;
      conversationBean.lastMsgId = msgBean.c_msgId;
      // The chat bean's type is offset by 1000 from the stored type: a type of 1000 plus the
      // wallet-send code gives that code, and only that case sets the localized wallet-send
      // summary as lastMsgContent; otherwise lastMsgContent is left untouched.
      conversationBean.lastMsgType = chatMessageBean.type - 1000;
      if (conversationBean.lastMsgType == MsgType.MSG_TYPE_500_WALLET_SEND){
        conversationBean.lastMsgContent = ""+context.getResources().getString(R.string.con_last_message_wallet_send);
      }
      conversationBean.lastMsgFlag = 0;
      conversationBean.lastSendState = 1;
      conversationDao.update(conversationBean);
    } else {
      List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession()
          .getFriendsInfoDao().queryBuilder()
          .where(FriendsInfoDao.Properties.UserId.eq(conId))
          .list();
      FriendsInfo info = null;
      // Friend settings are used only when exactly one friend has this user id; otherwise the
      // defaults in the else branch below apply.
      if (friendsInfos != null && friendsInfos.size() == 1) {
        info = friendsInfos.get(0);
      }
      conversationBean = new ConversationBean();
      conversationBean.conId = conId;
      conversationBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
      conversationBean.time = "" + System.currentTimeMillis();
      conversationBean.totalCount += 1;
      conversationBean.lastMsgId = msgBean.c_msgId;
      conversationBean.lastMsgType = chatMessageBean.type - 1000;
      if (conversationBean.lastMsgType == MsgType.MSG_TYPE_500_WALLET_SEND){
        conversationBean.lastMsgContent = ""+context.getResources().getString(R.string.con_last_message_wallet_send);
      }
      conversationBean.lastMsgFlag = 0;
      conversationBean.lastSendState = 1;
      conversationBean.conMode = 0;
      // isTop is true only when the friend's isTop equals 1; with no single friend match, isTop is
      // false and isTip is true.
      if (info != null) {
        conversationBean.isTip = info.isReceiveMsg;
        conversationBean.isTop = (info.isTop == 1);
      } else {
        conversationBean.isTop = false;
        conversationBean.isTip = true;
      }

      conversationDao.insert(conversationBean);
    }

    // The message reuses the conversation's lastMsgType and time, so both rows carry the same type
    // and timestamp string.
    MessageBean messageBean = new MessageBean();

    messageBean.msgId = msgBean.c_msgId;

    messageBean.status = 1;

    messageBean.msgFlag = 0;

    messageBean.type = conversationBean.lastMsgType;

    messageBean.conId = conId;

    messageBean.senderId = msgBean.s_uid;

    messageBean.receiverId = msgBean.r_uid;

    messageBean.sendTime = conversationBean.time;

    messageBean.conType = msgBean.c_type;

    messageBean.body = chatMessageBean.body;

    // The server id is set to the client msgId.
    messageBean.serverMsgId = messageBean.msgId;

    // A constraint failure is printed and the method still goes on to sendSuccess.
    try {
      messageDao.insert(messageBean);
    } catch (SQLiteConstraintException e) {
      e.printStackTrace();
    }
    if (mView != null){
      mView.sendSuccess(conId,messageBean.msgId);
    }
  }

  /**
   * Does nothing for an empty umiId. Errors are ignored, and the view gets the friend's umiId only
   * when the response code is CODE_OK, data is present and the umiId is non-empty.
   */
  public void loadFriendUmiId(String umiId) {
    if (TextUtils.isEmpty(umiId)) {
      return;
    }
    APIService.getFriendInfo(new Observer<FriendInfo>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onNext(FriendInfo infoCallback) {
        if (mView == null || infoCallback == null) {
          return;
        }
        if (infoCallback.getCode() == BaseModel.CODE_OK && infoCallback.getData() != null) {
          String friendUmiId = infoCallback.getData().getUmiId();
          if (!TextUtils.isEmpty(friendUmiId)) {
            mView.showFriendUmiId(friendUmiId);
          }
        }
      }
    }, umiId);
  }

  /**
   * Reads the friend from the local database on the fixed thread pool and shows it only when
   * exactly one row matches friendId; no match or several matches leave the view untouched.
   */
  public void getFriendInfo(String friendId) {
    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
      @Override
      public void run() {

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        // If the DAO session has not been built yet, initializes greenDAO and fetches the session
        // again before querying.
        if (daoSession == null) {
          MyApplication.getInstance().iniGreenDao();
          daoSession = MyApplication.getInstance().getDaoSession();
        }
        List<FriendsInfo> list = daoSession.getFriendsInfoDao().queryBuilder()
            .where(FriendsInfoDao.Properties.UserId.eq(friendId)).list();
        if (list != null && list.size() == 1) {

          FriendsInfo friendsInfo = list.get(0);
          if (mView != null) {
            mView.showFreindInfo(friendsInfo);
          }
        }
      }
    });
  }

  /**
   * Passes the whole wallet-setting Result to verifyPwd without checking its code; a null result
   * goes to showNetError.
   */
  public void requestSetting() {
    APIService.getWalletSetting(new Observer<Result<WalletSetting> >() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        if (mView != null){
          mView.timeOut();
        }
      }

      @Override
      public void onNext(Result<WalletSetting> result) {
        if (mView != null){
          if (result != null){
            mView.verifyPwd(result);
          }else {
            mView.showNetError();
          }
        }
      }
    });
  }
}
