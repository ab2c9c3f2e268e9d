package co.jaldalio.chatapp.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IChattingView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CreateMeetingChannel;
import co.jaldalio.chatapp.model.GroupInfoModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.GroupModel;
import co.jaldalio.chatapp.model.InviteValidationChangeModel;
import co.jaldalio.chatapp.model.JoinMeetingChannel;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.GroupTimeline;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.PersonNames;
import co.jaldalio.chatapp.utils.PushMessageException;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observer;

public class ChattingPresenter extends BasePresenter<IChattingView> implements MsgType {
    
    /**
     * Group ids that have a getGroupInfo request in flight. queryNetGroup adds the id before it
     * calls the server, and every path out of that request must remove it again. Otherwise that
     * group can never be opened from here while this presenter lives. The set is synchronized
     * because ids are added on the calling thread and removed from network callbacks and pool
     * threads.
     */
    private final Set<String> openingGroups = Collections.synchronizedSet(new HashSet<>());
    
   /**
    * Rebuilds the whole conversation list on a pool thread. It fills names and icons per chat
    * type, adds prefixes to the last message text, reports unread totals and hands the sorted list
    * to the view. Most write methods below call it again when they finish, so it can run several
    * times in a row.
    */
   public void queryConversationTable(){
       ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
           @Override
           public void run() {
               try {
                   // Id of the chat currently open, empty when none. Its unread count is taken out
                   // of the total sent through sendChattingUnreadCount.
                   String conId = SharedPrefsHelper.getValue("chattingConId","");//当前正在聊天的ConId，需要从未读消息总数中减去它的未读数

                   DaoSession daosession = MyApplication.getInstance().getDaoSession();
                   // The session can be missing if greenDAO has not been set up yet, so it is
                   // initialised here before any DAO is used.
                   if (daosession == null){
                       MyApplication.getInstance().iniGreenDao();
                       daosession = MyApplication.getInstance().getDaoSession();
                   }

                   ConversationBeanDao conversationDao = daosession.getConversationBeanDao();
                   FriendsInfoDao friendsInfoDao = daosession.getFriendsInfoDao();
                   GroupInfoDao groupInfoDao = daosession.getGroupInfoDao();

                   // Runs before the query so the rows loaded below already carry the repaired
                   // previews.
                   MessageManager.repairP2pConversationPreviews();
                   // Pinned rows first, then newest time first. sortconverList reorders the list
                   // once more before display.
                   List<ConversationBean> list = conversationDao.queryBuilder().orderDesc(ConversationBeanDao.Properties.IsTop,ConversationBeanDao.Properties.Time).list();
                   int allCount = 0;
                   int currentConCount = 0;
                   //根据不同类型的回话 去数据库中查询相关数据并填充好数据后才去填充到UI
                   Iterator<ConversationBean> iterator = list.iterator();
                   while (iterator.hasNext()){
                       ConversationBean conversationBean = iterator.next();
                       switch (conversationBean.chatType){
                           case CHAT_TYPE_PERSONAL:
                           case CHAT_TYPE_BOT:
                               List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(conversationBean.conId)).list();
                               // Name and icon are replaced only when exactly one friend row
                               // matches. With zero or several rows, the values stored on the
                               // conversation stay.
                               if (friendsInfos != null && friendsInfos.size() == 1){
                                   FriendsInfo friendsInfo = friendsInfos.get(0);
                                   conversationBean.conName = PersonNames.showFriend(friendsInfo.nickName, friendsInfo.specialNickName, friendsInfo.userId);
                                   conversationBean.conIcon = friendsInfo.icon;
                                   conversationBean.isBoundWorld = friendsInfo.isBoundWorld;
                                   conversationBean.starLevel = friendsInfo.starLevel;
                               }
                               break;
                           case CHAT_TYPE_GROUP:
                               List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conversationBean.conId)).list();
                               if (groupInfos != null && groupInfos.size() == 1) {
                                   GroupInfo groupInfo = groupInfos.get(0);
                                   conversationBean.conName = groupInfo.groupName;
                                   conversationBean.conIcon = groupInfo.groupIcon;
                                   conversationBean.isBoundWorld = false;
                                   conversationBean.starLevel = 0;
                               }
                               break;
                           case CHAT_TYPE_WALLET:
                               // The string is read through topActivity, so this branch needs an
                               // activity on top. An exception here is caught at the bottom and
                               // the whole refresh is dropped.
                               conversationBean.conName =  MyApplication.getInstance().topActivity.getResources().getString(R.string.lumo_wallet);
                               conversationBean.isBoundWorld = false;
                               conversationBean.conIcon = "";
                               conversationBean.starLevel = 0;
                               break;
                           case CHAT_TYPE_PUBLIC:
                               List<FriendsInfo> friIfnos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(conversationBean.conId)).list();
                               if (friIfnos != null && friIfnos.size() == 1){
                                   FriendsInfo friendsInfo = friIfnos.get(0);
                                   conversationBean.conName = PersonNames.showFriend(friendsInfo.nickName, friendsInfo.specialNickName, friendsInfo.userId);
                                   conversationBean.conIcon = friendsInfo.icon;
                                   conversationBean.isBoundWorld = friendsInfo.isBoundWorld;
                                   conversationBean.starLevel = friendsInfo.starLevel;
                               }
                               break;
                           case CHAT_TYPE_P2P:
                               fillP2pConversationDisplay(conversationBean);
                               break;
                       }
                       MessageManager.repairStuckReadTick(conversationBean);
                       // Taken whether or not the chat has reminders on.
                       if (conversationBean.conId.equals(conId)){//当回话ID存在的时候，当前的unreadCount为当前会话的未读消息数
                           currentConCount = conversationBean.unreadCount;
                       }
                       // Example: three chats with 2, 5 and 4 unread, where the chat with 5 is
                       // muted, give allCount 6.
                       if (conversationBean.isTip){//只统计开启了消息提醒的会话的未读数
                           allCount += conversationBean.unreadCount;
                       }
                       if (!TextUtils.isEmpty(conversationBean.lastMsgContent)){

                           // Existing prefixes are stripped before any new one is added, and the
                           // startsWith checks below stop a prefix from being added twice. If the
                           // same bean objects come back on a later query, this keeps a prefix
                           // from an earlier refresh from stacking.
                           handleTipsString(conversationBean);//去掉最新消息内容中已有的@我前缀

                           // A chat with an @-me message shows only the @-me prefix, never the
                           // unread tag.
                           if (TextUtils.isEmpty(conversationBean.tipMsgId)){//没有@我的消息时，处理未读数前缀

                               handleUnreadCountString(conversationBean);//处理最新消息内容当中包含的未读消息统计

                               // Example: a muted chat with 3 unread and last text "hello" becomes
                               // "[3 X]hello", where X is the R.string.message text.
                               if (!conversationBean.isTip && conversationBean.unreadCount > 0){//当回话关闭了消息提醒，并且unreadcount>0时，界面上显示[*未读消息]
                                   String string = "[" + conversationBean.unreadCount + " " + MyApplication.getInstance().getString(R.string.message) + "]";

                                   if (!conversationBean.lastMsgContent.startsWith(string)) {
                                       conversationBean.lastMsgContent = string + conversationBean.lastMsgContent;//最后在最新消息的开头处加入[*未读消息]
                                   }
                               }
                           }else {
                               String str = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.someone_tips_me);

                               if (!conversationBean.lastMsgContent.startsWith(str)) {
                                   conversationBean.lastMsgContent = str + conversationBean.lastMsgContent;//最后在最新消息的开头处加入[someone @ me]
                               }
                           }
                       }
                   }

                   if (mView != null){
                       if (allCount >= 0){
                           mView.sendUnReadCount(allCount);
                           if (!TextUtils.isEmpty(conId)){// 有回话ID
                                // Example: allCount 6 with the open chat holding 2 sends 4.
                                mView.sendChattingUnreadCount(allCount - currentConCount);
                           }
                       }
                       sortconverList(list, daosession);
                       mView.showQueryData(list);
                   }
                   
               }catch (Exception e){
                   // Any failure leaves the view showing its previous list.
                   e.printStackTrace();
               }
           }
       });
   }

    /**
     * Reorders the list in place. Rows of chatType 105 move to the front in their existing order,
     * and the fixed official-account row and every 103 row are removed. Example: [A(100), B(105),
     * C(103), D(105)] becomes [B, D, A].
     */
    private void sortconverList(List<ConversationBean> list, DaoSession daosession) {
        List<ConversationBean> recordList = new ArrayList<>();
        Iterator<ConversationBean> iterator = list.iterator();
        while (iterator.hasNext()){//类型105的会话移到列表最前面（固定ID的除外，直接去掉），类型103的会话不显示
            ConversationBean bean = iterator.next();
            if (bean.chatType == CHAT_TYPE_PUBLIC){
                // This row is dropped instead of moved.
                if (bean.conId.equals("OFFICALAccountConvercationID")){
                    iterator.remove();
                }else {
                    recordList.add(bean);
                    iterator.remove();
                }
            }else if (bean.chatType == CHAT_TYPE_UMI){
                iterator.remove();
            }
        }

        if (recordList.size() > 0){
            // Inserted at index 0, so the 105 rows come before the pinned rows too.
            list.addAll(0,recordList);
        }

    }

    private boolean hasOnlyOneId(List<MessageBean> messageBeans) {
       String lastConId = messageBeans.get(0).getConId();
       Iterator<MessageBean> iterator = messageBeans.iterator();
       while (iterator.hasNext()){
           MessageBean bean = iterator.next();
           if (!bean.getConId().equals(lastConId)){
              return false;
           }
       }
       return true;
    }

    /**
     * Removes leading unread tags that match the current count, cutting through the first "]" on
     * each pass. Example with count 2: "[2 X][2 X]hi" becomes "hi" after two passes. A tag with a
     * different count is left in place. The loop always ends because the tag itself contains "]",
     * so every pass shortens the text.
     */
    private void handleUnreadCountString(ConversationBean bean) {
        while (true){
            String lastString = "[" + bean.unreadCount + " " + MyApplication.getInstance().getTopActivity().getResources().getString(R.string.message) + "]";
            if (bean.lastMsgContent.startsWith("[") && bean.lastMsgContent.contains(lastString)){
                bean.lastMsgContent = bean.lastMsgContent.substring(bean.lastMsgContent.indexOf("]") + 1,bean.lastMsgContent.length());
            }else {
                break;
            }
        }
    }


    /**
     *  当数据库中lastString消息的前缀包含someone tips me 则需要过滤掉这个前缀，
     *  若内容以[开头且仍包含该标识，再去掉第一个]及其之前的部分
     * @param conversationBean
     */
    private void handleTipsString(ConversationBean conversationBean) {
        String str = MyApplication.getInstance().topActivity.getResources().getString(R.string.someone_tips_me);

        // Null content leaves the bean unchanged.
        if (conversationBean.lastMsgContent != null){
            if (conversationBean.lastMsgContent.startsWith(str)){
                conversationBean.lastMsgContent = conversationBean.lastMsgContent.substring(str.length());
            }

            // The second cut happens only when something follows the first "]". If "]" is the last
            // character, the text is kept as it is.
            if (conversationBean.lastMsgContent.startsWith("[") && conversationBean.lastMsgContent.contains(str)){
                int index = conversationBean.lastMsgContent.indexOf("]");
                if (index != -1 && index + 1 < conversationBean.lastMsgContent.length()){
                    conversationBean.lastMsgContent = conversationBean.lastMsgContent.substring(index + 1);
                }else {
                    return;
                }
            }else {
                return;
            }
        }else {
            return ;
        }

    }


    private GroupInfo getGroupIcon(ConversationBean bean, GroupInfoDao groupInfoDao, List<GroupInfo> list) {

        GroupInfo info = list.get(0);
        bean.conName = info.groupName;
        return info;
    }

    // 处理置顶标记
    public void changeToTopItem(ConversationBean item) {
        // Types 100, 103 and 120 are stored locally only. Groups (101) go to the server first and
        // are stored only on a 200 reply. Other types are ignored, and server errors are silent.
        switch (item.chatType){
            case CHAT_TYPE_PERSONAL:
            case CHAT_TYPE_UMI:
            case CHAT_TYPE_BOT:
                ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();

                            List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(item.conId)).list();
                            List<FriendsInfo> beans = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(item.conId)).list();

                            if (beans != null && beans.size() == 1){
                                FriendsInfo friendsInfo = beans.get(0);
                                // Friend rows keep the pin as 1/0, while the conversation keeps a
                                // boolean.
                                friendsInfo.isTop = item.isTop ? 1 : 0;
                                friendsInfoDao.update(friendsInfo);
                            }

                            item.isTop = item.isTop;
                            // Writes the passed item as a whole, so every persisted field it
                            // carries overwrites the stored row.
                            conversationBeanDao.update(item);

                            // Called from a pool thread, so the refresh runs as a separate task.
                            queryConversationTable();

                        }catch (Exception e){
                            //为保证不因为未获取到数据库里面的数据造成的异常，这里需要将异常捕获
                        }

                    }
                });
                break;
            case CHAT_TYPE_GROUP:
                APIService.setGroupInfoIsTop(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        if (baseModel != null && baseModel.code == BaseModel.CODE_OK){
                            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                                        GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();

                                        List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(item.conId)).list();

                                        if (groupInfos != null && groupInfos.size() == 1){

                                            GroupInfo groupInfo = groupInfos.get(0);
                                            groupInfo.isTop = item.isTop ? 1 : 0;
                                            groupInfoDao.update(groupInfo);
                                            conversationBeanDao.update(item);
                                            queryConversationTable();
                                        }
                                    }catch (Exception e){
                                        //为保证不因为未获取到数据库里面的数据造成的异常，这里需要将异常捕获
                                    }

                                }
                            });
                        }
                    }
                },item.conId,item.isTop? 1 : 0);
                break;
        }
    }


    public void changeMuteItem(ConversationBean item) {

        // item.isTip is the state before the toggle. The server therefore gets the opposite value,
        // and the local rows are written with the inverted value. Only friends (100) and groups
        // (101) are handled, and local rows change only after a 200 reply.
        switch (item.chatType){
            case CHAT_TYPE_PERSONAL:
                APIService.setFriendPersonalReceiveMsg(new Observer<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Result result) {

                        if (result != null && result.getCode() == BaseModel.CODE_OK){
                            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                                        FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();

                                        List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(item.conId)).list();
                                        List<FriendsInfo> beans = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(item.conId)).list();

                                        if (beans != null && beans.size() == 1){
                                            FriendsInfo friendsInfo = beans.get(0);
                                            // Example: a chat with reminders on (isTip true) is
                                            // stored with isReceiveMsg false.
                                            friendsInfo.isReceiveMsg = !item.isTip;
                                            friendsInfoDao.update(friendsInfo);
                                        }

                                        if (conversationBeans != null && conversationBeans.size() == 1){
                                            ConversationBean conversation = conversationBeans.get(0);
                                            conversation.isTip = !item.isTip;
                                            conversationBeanDao.update(conversation);
                                        }

                                        queryConversationTable();
                                    }catch (Exception e){
                                        //为保证不因为未获取到数据库里面的数据造成的异常，这里需要将异常捕获
                                    }
                                }
                            });
                        }


                    }
                },item.conId,!item.isTip ? 1 : 0);
                break;
            case CHAT_TYPE_GROUP:
                APIService.setGroupInfoReceiveMsg(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {

                        if (baseModel != null && baseModel.code == BaseModel.CODE_OK){

                            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                                        ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();

                                        List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(item.conId)).list();

                                        if (groupInfos != null && groupInfos.size() == 1){
                                            GroupInfo groupInfo = groupInfos.get(0);
                                            // receiveMsg uses 1/0, so isTip true before the toggle
                                            // stores 0.
                                            groupInfo.receiveMsg = item.isTip ? 0 : 1;
                                            groupInfoDao.update(groupInfo);
                                        }

                                        List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(item.conId)).list();

                                        if (conversationBeans != null && conversationBeans.size() == 1){
                                            ConversationBean bean = conversationBeans.get(0);
                                            bean.isTip = !item.isTip;
                                            conversationBeanDao.update(bean);
                                        }

                                        queryConversationTable();

                                    }catch (Exception e){
                                        //为保证不因为未获取到数据库里面的数据造成的异常，这里需要将异常捕获
                                    }
                                }
                            });
                        }


                    }
                },item.conId,!item.isTip ? 1 : 0);
                break;
        }
    }

    public void deleteItem(ConversationBean bean) {
        // P2P chats (130) are marked hidden before the local rows are removed. A null bean deletes
        // nothing, but the list is still refreshed.
        if (bean != null && bean.chatType == CHAT_TYPE_P2P) {
            P2pChatSync.markHidden(bean.conId);
        }
        deleteConversationLocal(bean, this::queryConversationTable);
    }

    public void deleteItems(List<ConversationBean> beanList) {
        if (beanList == null || beanList.isEmpty()) {
            if (mView != null) {
                mView.changeSelector();
            }
            return;
        }
        // All deletions run one after another in a single task, and the list is refreshed once at
        // the end. Null entries are skipped.
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            for (ConversationBean b : beanList) {
                if (b == null) {
                    continue;
                }
                if (b.chatType == CHAT_TYPE_P2P) {
                    P2pChatSync.markHidden(b.conId);
                }
                deleteConversationLocalSync(b);
            }
            queryConversationTable();
            if (mView != null) {
                mView.changeSelector();
            }
        });
    }

    private void deleteConversationLocal(ConversationBean bean, Runnable afterDelete) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            deleteConversationLocalSync(bean);
            if (afterDelete != null) {
                afterDelete.run();
            }
        });
    }

    /**
     * Deletes the conversation row and all of its messages only when exactly one row matches
     * conId. Errors are swallowed, so callers refresh regardless.
     */
    private void deleteConversationLocalSync(ConversationBean bean) {
        if (bean == null) {
            return;
        }
        try {
            MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            ConversationBeanDao conversationBeanDao =
                    MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder()
                    .where(ConversationBeanDao.Properties.ConId.eq(bean.conId))
                    .list();

            if (conversationBeans != null && conversationBeans.size() == 1) {
                ConversationBean conversationBean = conversationBeans.get(0);

                if (conversationBean.chatType == CHAT_TYPE_GROUP) {
                    // The group timeline is cleared before the row is deleted.
                    GroupTimeline.get().clearGroup(conversationBean.conId);
                }

                conversationBeanDao.delete(conversationBean);

                List<MessageBean> messageBeans = messageBeanDao.queryBuilder()
                        .where(MessageBeanDao.Properties.ConId.eq(bean.conId))
                        .list();
                if (messageBeans != null && messageBeans.size() > 0) {
                    // All messages are deleted in one transaction.
                    messageBeanDao.deleteInTx(messageBeans);
                }
            }
        } catch (Exception e) {
            // keep UI stable; caller decides refresh
        }
    }

    /**
     * A null or empty map only resets selection mode. Unread counts are zeroed in memory and
     * written in one batch after the loop, while read receipts go out per chat.
     */
    public void haveReadSelected(Map<Integer, ConversationBean> conBeanMap) {

        if (conBeanMap == null || conBeanMap.size() == 0){

            if (mView != null){
                mView.changeSelector();
            }

        }else {

            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                        MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

                        Iterator<Map.Entry<Integer, ConversationBean>> iterator = conBeanMap.entrySet().iterator();
                        List<ConversationBean> conversationBeans = new ArrayList<>();

                        while (iterator.hasNext()){
                            ConversationBean bean = iterator.next().getValue();
                            bean.unreadCount = 0;
                            conversationBeans.add(bean);

                            List<MessageBean> beans = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.MsgId.eq(bean.lastMsgId)).list();

                            if (beans != null && beans.size() == 1){

                                MessageBean messageBean = beans.get(0);
                                // The target is the sender of the chat's last message, found by
                                // lastMsgId. If that message is missing locally, no receipt is
                                // sent, but the count is still cleared.
                                sendHaveRead(conversationBeanDao,messageBeanDao,messageBean.senderId,null);//多选操作需遍历conId，然后发送Socket消息告知服务端
                            }

                        }

                        conversationBeanDao.updateInTx(conversationBeans);

                        if (mView != null){
                            mView.changeSelector();
                        }

                        queryConversationTable();

                    }catch (Exception e){
                        //为保证不因为未获取到数据库里面的数据造成的异常，这里需要将异常捕获
                    }

                }
            });
        }
    }

    /**
     * Toggles the read state based on the item's unreadCount as shown in the list, but writes to
     * the row freshly loaded by conId.
     */
    public void haveReadItem(ConversationBean item) {

            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();

                        List<ConversationBean> list = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(item.conId)).list();

                        MessageBeanDao mesageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

                        if (list != null && list.size() == 1){
                            ConversationBean bean = list.get(0);
                            // Mark read: the count goes to 0, then a receipt goes to the last
                            // message's sender.
                            if (item.unreadCount > 0){//标记已读

                                bean.unreadCount = 0;
                                conversationBeanDao.update(bean);

                                List<MessageBean> messageBeans = mesageBeanDao.queryBuilder().where(MessageBeanDao.Properties.MsgId.eq(item.lastMsgId)).list();

                                if (messageBeans != null && messageBeans.size() == 1){
                                    MessageBean messageBean = messageBeans.get(0);
                                    sendHaveReadAsync(messageBean.senderId,null);
                                }
                            }else {//标记为未读
                                // Mark unread: the count is set to 1. The list is newest first, so
                                // the loop flags only the latest message not sent by the current
                                // user and then stops.
                                bean.unreadCount = 1;
                                conversationBeanDao.update(bean);
                                List<MessageBean> beans = mesageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(item.conId)).orderDesc(MessageBeanDao.Properties.SendTime).list();

                                try {
                                    Iterator<MessageBean> iterator = beans.iterator();
                                    while (iterator.hasNext()){
                                        MessageBean messageBean = iterator.next();
                                        if (!messageBean.senderId.equals(SharedPrefsHelper.getValue("userId", ""))){

                                            messageBean.msgFlag = 0;
                                            mesageBeanDao.update(messageBean);
                                            break;
                                        }
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            queryConversationTable();
                        }

                    }catch (Exception e){
                        //为保证不因为未获取到数据库里面的数据造成的异常，这里需要将异常捕获
                    }

                }
            });
        }

    /**
     * With an empty msgId this sends a read-up-to receipt (sign_type 1), timed at the newest
     * message the peer sent in this chat. Those messages are marked read locally right away,
     * without waiting for the ack. With a msgId it sends a single-message receipt (sign_type 0)
     * and changes nothing locally.
     */
    public void sendHaveReadAsync(String targetId,String msgId){

            ThreadUtil.getInstance(null).getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    try {

                        MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                        ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();

                        // Sorted ascending by sendTime, so the last element is the newest.
                        // sendTime is stored as a string and parsed to a long below.
                        List<MessageBean> list = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(targetId),MessageBeanDao.Properties.SenderId.eq(targetId)).orderAsc(MessageBeanDao.Properties.SendTime).list();

                        JSONObject object = new JSONObject();
                        if (TextUtils.isEmpty(msgId)){
                            //未指定消息时，以最后一条消息的时间为准全部标记已读
                            object.put("sign_type", 1);
                            object.put("target_uid", targetId);
                            object.put("uid",SharedPrefsHelper.getValue("userId",""));
                            // With no matching messages, get(-1) throws and the catch drops the
                            // whole receipt.
                            object.put("sign_time",Long.parseLong(list.get(list.size() - 1).sendTime));
                            doMoreHaveRead(conversationBeanDao,targetId,list,messageBeanDao);
                        }else {
                            object.put("sign_type", 0);
                            object.put("target_uid", targetId);
                            object.put("uid",SharedPrefsHelper.getValue("userId",""));
                            object.put("sign_msgId",msgId);
                        }

                        SocketManager.getInstance().haveRead("msg_read",object, new Ack() {
                            @Override
                            public void call(Object... args) {

                                // The server acks with an int. A value of 1 is only logged here.
                                int ack = (int) args[0];
                                if (ack == 1){
                                    LogUtil.logE("haveRead","ack = 1");
                                }

                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

    /**
     * Clears the chat's unread count when exactly one row matches, and sets msgFlag 1 on every
     * given message, one update each.
     */
    private void doMoreHaveRead(ConversationBeanDao conversationBeanDao, String conId, List<MessageBean> list, MessageBeanDao messageBeanDao) {

        List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();

        if (conversationBeans != null && conversationBeans.size() == 1){

            ConversationBean bean = conversationBeans.get(0);
            bean.unreadCount = 0;
            conversationBeanDao.update(bean);
        }

        Iterator<MessageBean> iterator = list.iterator();
        while (iterator.hasNext()){

            MessageBean bean = iterator.next();
            bean.msgFlag = 1;
            messageBeanDao.update(bean);
        }
    }

    /**
     * Builds the same payload as sendHaveReadAsync but runs on the caller's thread. It selects
     * messages by sender across all chats. They are marked read locally only when the server acks
     * with 1, inside the ack callback.
     */
    public void sendHaveRead(ConversationBeanDao conversationBeanDao, MessageBeanDao messageBeanDao, String targetId,String msgId) {

        try {

            List<MessageBean> list = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.SenderId.eq(targetId)).orderAsc(MessageBeanDao.Properties.SendTime).list();

            JSONObject object = new JSONObject();
            if (TextUtils.isEmpty(msgId)){
                object.put("sign_type", 1);
                object.put("target_uid", targetId);
                object.put("uid",SharedPrefsHelper.getValue("userId",""));
                object.put("sign_time",Long.parseLong(list.get(list.size() - 1).sendTime));


            }else {

                object.put("sign_type", 0);
                object.put("target_uid", targetId);
                object.put("uid",SharedPrefsHelper.getValue("userId",""));
                object.put("sign_msgId",msgId);

            }

            SocketManager.getInstance().haveRead("msg_read",object, new Ack() {
                @Override
                public void call(Object... args) {

                    int ack = (int) args[0];
                    if (ack == 1){

                        List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(targetId)).list();

                        if (conversationBeans != null && conversationBeans.size() == 1){

                            ConversationBean bean = conversationBeans.get(0);
                            bean.unreadCount = 0;
                            conversationBeanDao.update(bean);
                        }

                        Iterator<MessageBean> iterator = list.iterator();
                        while (iterator.hasNext()){

                            MessageBean bean = iterator.next();
                            bean.msgFlag = 1;
                            messageBeanDao.update(bean);
                        }

                    }
                    Log.e("Flash", "call: ");
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies an invite-validation change pushed as JSON. It is skipped when the current user made
     * the change or when the group has no single local row.
     */
    public void excutionInviteValidationChange(String groupId, String msgContent) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {

                    InviteValidationChangeModel model = new Gson().fromJson(msgContent,InviteValidationChangeModel.class);
                    GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();

                    String userId = SharedPrefsHelper.getValue("userId","");

                    List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(model.groupId)).list();
                    if (list != null && list.size() == 1 && !model.modifierId.equals(userId)){
                        GroupInfo groupInfo = list.get(0);
                        groupInfo.inviteValidate = model.inviteValidate;
                        groupInfoDao.update(groupInfo);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }



            }
        });
    }

    /**
     * Joins member ids with commas, e.g. ["a","b","c"] becomes "a,b,c". It expects at least one
     * id: with an empty list the trailing-comma check indexes -1 and throws on the pool thread.
     */
    public void createGroup(List<String> dataList) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                StringBuilder builder = new StringBuilder();
                Iterator<String> iterator = dataList.iterator();
                while (iterator.hasNext()){
                    String str = iterator.next();
                    builder.append(str);
                    builder.append(",");
                }

                // Removes the comma added after the last id.
                if (builder.substring(builder.length() - 1,builder.length()).equals(",")){
                    builder.deleteCharAt(builder.length() - 1);
                }

                String inviteletes = builder.toString();
                requestCreateGroup(inviteletes);

            }
        });
    }

    private void requestCreateGroup(String inviteletes) {

        APIService.createGroup(new Observer<GroupModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GroupModel model) {

                // Only a 200 reply is stored. Failures and errors are silent.
                if (model != null && model.code == BaseModel.CODE_OK){

                    try {
                        insertGroupToDatabase(model);
                    }catch (Exception e){
                        //为保证不因为未获取到数据库里面的数据造成的异常，这里需要将异常捕获
                    }

                }
            }
        },inviteletes);
    }

    /**
     * Stores the new group with local defaults plus its conversation row, then tells the view. The
     * icon path is only passed to the view, and the stored groupIcon stays empty.
     */
    private void insertGroupToDatabase(GroupModel model) {

        final GroupModel.DataBean data = model.data;

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                String groupIcon = Constact.getFileBasePath() + "/GroupIcon/groupicon_" + data.groupId + ".jpg";
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.groupId = data.groupId;
                groupInfo.inviteId = data.inviteId;
                groupInfo.groupName = data.groupName;
                groupInfo.groupIcon = "";
                groupInfo.createDate = "" +data.createDate;
                groupInfo.creater = data.creater;
                groupInfo.inviteValidate = 1;
                groupInfo.announcement = data.announcement;
                groupInfo.haveName = 0;
                groupInfo.receiveMsg = 1;
                groupInfo.isTop = 0;
                groupInfo.msgSwitch = 1;
                groupInfo.notAllowMemberAddEachOther = 0;
                groupInfo.openStatus = 1;
                groupInfo.notSaveMsg = 1;

                List<GroupMember> allMembers = data.members;
                List<GroupMember> admins = new ArrayList<>();
                Iterator<GroupMember> iterator = allMembers.iterator();
                while (iterator.hasNext()){
                    GroupMember member = iterator.next();
                    // The creator gets role 1 and is the only admin. The same member objects go
                    // into both JSON lists, so members also shows the creator with role 1.
                    if (member.userId.equals(data.creater)){
                        member.role = 1;
                        admins.add(member);
                    }
                }

                Gson gson = new Gson();
                groupInfo.members = gson.toJson(allMembers);
                groupInfo.admins = gson.toJson(admins);

                groupInfoDao.insert(groupInfo);

                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();

                ConversationBean conversationBean = new ConversationBean();
                conversationBean.conId = data.groupId;
                conversationBean.chatType = CHAT_TYPE_GROUP;
                // createDate is stored as a string in both rows.
                conversationBean.time = "" + data.createDate;
                conversationBean.isTip = true;

                conversationBeanDao.insert(conversationBean);


                if (mView != null){
                    mView.createGroup(data.members,groupIcon,data.groupId);
                }
            }
        });

    }

    /**
     * An empty icon path does nothing. Success is reported only when exactly one local row exists
     * for the group.
     */
    public void createGroupIcon(Context context, List<GroupMember> members, String groupIcon, String groupId) {
        if (!TextUtils.isEmpty(groupIcon)){
            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();

                        List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();

                        if (list != null && list.size() == 1){

                            final GroupInfo groupInfo = list.get(0);

                            if (mView != null){
                                mView.createGroupSucess(groupId,groupInfo.creater);
                            }
                        }
                    }catch (Exception e){
                        //为保证不因为未获取到数据库里面的数据造成的异常，这里需要将异常捕获
                    }


                }
            });
        }

    }

    public void offline() {
        try {
            // Errors are only logged.
            SocketManager.getInstance().offline("");
        }catch (PushMessageException e){
            e.printStackTrace();
        }
    }

    /**
     * Every message still in status 0 is marked 2, and so is every conversation whose last send
     * state is 0. Conversations change only when at least one message was pending. The open chat
     * is told through a local broadcast.
     */
    public void editeMessageSendFaild() {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    List<MessageBean> list = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.Status.eq(0)).list();

                    ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                    List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.LastSendState.eq(0)).list();

                    if (list != null && list.size() > 0){
                        Iterator<MessageBean> msgIterator = list.iterator();
                        while (msgIterator.hasNext()){
                            MessageBean messageBean = msgIterator.next();
                            Log.e("splash","mark Failed = " + messageBean.body);
                            messageBean.status = 2;
                        }
                        messageBeanDao.updateInTx(list);

                        if (conversationBeans != null && conversationBeans.size() > 0){

                            Iterator<ConversationBean> conIterator = conversationBeans.iterator();
                            while (conIterator.hasNext()){
                                ConversationBean bean = conIterator.next();
                                bean.lastSendState = 2;

                            }
                            conversationBeanDao.updateInTx(conversationBeans);

                        }

                        // 發送廣播給正在聊天的頁面通知更改消息狀態
                        String chattingConId = SharedPrefsHelper.getValue("chattingConId","");

                        // No broadcast is sent when no chat is open.
                        if (!TextUtils.isEmpty(chattingConId)){
                            Intent intent = new Intent("co.jaldalio.chatapp_broadcast_message_send_faild");

                            intent.putExtra("conId",chattingConId);

                            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });


    }

    /**
     * 从数据库重新读取该会话并填充显示信息后刷新列表项
     */
    public void refreshListItemData(String conId,List<ConversationBean> conversationBeans) {
        // Types 103, 105 and 120 are all filled from friend data. Nothing reaches the view unless
        // exactly one row matches conId.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                List<ConversationBean> list = MyApplication.getInstance().getDaoSession().getConversationBeanDao().queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                if (list != null && list.size() == 1){
                    ConversationBean bean = list.get(0);

                    switch (bean.chatType){
                        case CHAT_TYPE_PERSONAL:
                            List<FriendsInfo> beans = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(bean.conId)).list();
                            if (beans != null && beans.size() == 1) {
                                FriendsInfo friendsInfo = beans.get(0);
                                bean.conName = PersonNames.showFriend(friendsInfo.nickName, friendsInfo.specialNickName, friendsInfo.userId);
                                bean.conIcon = friendsInfo.icon;
                                bean.starLevel = friendsInfo.starLevel;
                            }
                            break;
                        case CHAT_TYPE_WALLET:
                            bean.conName =  MyApplication.getInstance().topActivity.getResources().getString(R.string.lumo_wallet);
                            bean.isBoundWorld = false;
                            bean.conIcon = "";
                            bean.starLevel = 0;
                            break;
                        case CHAT_TYPE_GROUP:
                            List<GroupInfo> groupInfos = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(bean.conId)).list();

                            if (groupInfos != null && groupInfos.size() == 1) {
                                GroupInfo groupInfo = groupInfos.get(0);
                                bean.conName = groupInfo.groupName;
                                bean.conIcon = groupInfo.groupIcon;
                                bean.starLevel = 0;
                            }
                            break;
                        case CHAT_TYPE_UMI:
                        case CHAT_TYPE_PUBLIC:
                        case CHAT_TYPE_BOT:
                            List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(bean.conId)).list();
                            if (friendsInfos != null && friendsInfos.size() == 1){
                                FriendsInfo friendsInfo = friendsInfos.get(0);
                                bean.conName = PersonNames.showFriend(friendsInfo.nickName, friendsInfo.specialNickName, friendsInfo.userId);
                                bean.conIcon = friendsInfo.icon;
                                bean.starLevel = friendsInfo.starLevel;
                            }
                            break;
                        case CHAT_TYPE_P2P:
                            fillP2pConversationDisplay(bean);
                            break;
                    }

                    if (mView != null){
                        mView.refreshListItemData(bean);
                    }
                }


            }
        });
    }

    public void insertListItemData(String conId){

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                List<ConversationBean> list = MyApplication.getInstance().getDaoSession().getConversationBeanDao().queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                if (list != null && list.size() == 1){
                    ConversationBean bean = list.get(0);

                    // Same fill as refreshListItemData, except that 105 is not matched and keeps
                    // its stored name and icon.
                    switch (bean.chatType){
                        case CHAT_TYPE_PERSONAL:
                            List<FriendsInfo> beans = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(bean.conId)).list();
                            if (beans != null && beans.size() == 1) {
                                FriendsInfo friendsInfo = beans.get(0);
                                bean.conName = PersonNames.showFriend(friendsInfo.nickName, friendsInfo.specialNickName, friendsInfo.userId);
                                bean.conIcon = friendsInfo.icon;
                                bean.starLevel = friendsInfo.starLevel;
                            }
                            break;
                        case CHAT_TYPE_WALLET:
                            bean.conName =  MyApplication.getInstance().topActivity.getResources().getString(R.string.lumo_wallet);
                            bean.isBoundWorld = false;
                            bean.conIcon = "";
                            bean.starLevel = 0;
                            break;
                        case CHAT_TYPE_GROUP:
                            List<GroupInfo> groupInfos = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(bean.conId)).list();

                            if (groupInfos != null && groupInfos.size() == 1) {
                                GroupInfo groupInfo = groupInfos.get(0);
                                bean.conName = groupInfo.groupName;
                                bean.conIcon = groupInfo.groupIcon;
                                bean.starLevel = 0;
                            }
                            break;
                        case CHAT_TYPE_UMI:
                        case CHAT_TYPE_BOT:
                            List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(bean.conId)).list();
                            if (friendsInfos != null && friendsInfos.size() == 1){
                                FriendsInfo friendsInfo = friendsInfos.get(0);
                                bean.conName = PersonNames.showFriend(friendsInfo.nickName, friendsInfo.specialNickName, friendsInfo.userId);
                                bean.conIcon = friendsInfo.icon;
                                bean.starLevel = friendsInfo.starLevel;
                            }
                            break;
                        case CHAT_TYPE_P2P:
                            fillP2pConversationDisplay(bean);
                            break;
                    }

                    if (mView != null){
                        mView.insertListItemData(bean);
                    }
                }


            }
        });
    }

    /**
     * Fallback chain for the title: the title from ext, then the localized label, then the literal
     * "P2P" when no activity is on top.
     */
    private void fillP2pConversationDisplay(ConversationBean bean) {
        String peerName = MessageManager.resolveP2pConversationTitle(bean.ext);
        if (!TextUtils.isEmpty(peerName)) {
            bean.conName = peerName;
        } else if (MyApplication.getInstance().topActivity != null) {
            bean.conName = MyApplication.getInstance().topActivity.getString(R.string.p2p_trade_chat);
        } else {
            bean.conName = "P2P";
        }
        bean.conIcon = "";
        bean.isBoundWorld = false;
        bean.starLevel = 0;
    }

    /**
     * 向服务器请求群信息，更新本地群数据后打开群聊；同一个群同时只请求一次
     */
    public void queryNetGroup(final String conId) {
        // add() returns false when the id is already present, so a second tap while the first
        // request is pending is dropped. An empty id returns before anything is added.
        if (TextUtils.isEmpty(conId) || !openingGroups.add(conId)) {
            return;
        }
        APIService.getGroupInfo(new Observer<GroupInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a network error the chat still opens, using whatever group data is already
                // stored locally.
                openingGroups.remove(conId);
                if (mView != null) {
                    mView.startGroupChat(conId);
                }
            }

            @Override
            public void onNext(GroupInfoModel groupInfoModel) {

                // With no view attached nothing can be shown, so the guard is released and the
                // response is ignored.
                if (mView == null) {
                    openingGroups.remove(conId);
                    return;
                }

                if (groupInfoModel != null) {

                    if (groupInfoModel.code == BaseModel.CODE_OK) {
                        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    GroupInfoModel.DataBean data = groupInfoModel.data;

                                    GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();

                                    List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();

                                    // Only an existing single local row is refreshed. If the group
                                    // has no row yet, nothing is inserted, but the chat is still
                                    // opened below.
                                    if (list != null && list.size() == 1) {

                                        GroupInfo info = list.get(0);
                                        info.groupId = data.groupId;
                                        info.inviteId = data.inviteId;
                                        info.groupName = data.groupName;
                                        info.groupIcon = TextUtils.isEmpty(data.groupIcon) ? "" : data.groupIcon;
                                        info.createDate = data.createDate;
                                        info.creater = data.creater;
                                        info.inviteValidate = data.inviteValidate;
                                        info.announcement = data.announcement;
                                        info.haveName = data.haveName;
                                        info.receiveMsg = data.receiveMsg;
                                        info.isTop = data.isTop;
                                        info.msgSwitch = data.msgSwitch;
                                        info.notAllowMemberAddEachOther = data.notAllowMemberAddEachOther;
                                        info.notAllowMemberAutoDelMsg = data.notAllowMemberAutoDelMsg;
                                        info.openStatus = data.openStatus;
                                        info.notSaveMsg = data.notSaveMsg;
                                        info.newMemberViewHistory = data.newMemberViewHistory;
                                        info.emojiReply = data.emojiReply;
                                        info.maxMembers = data.maxMembers;

                                        List<GroupInfoModel.DataBean.MembersBean> members = data.members;//所有成员
                                        List<GroupInfoModel.DataBean.MembersBean> admins = data.admins;//非普通成员
                                        List<GroupInfoModel.DataBean.MembersBean> removeUsers = data.removedUsers;//被踢

                                        String memberStr = new Gson().toJson(members);
                                        String adminsStr = new Gson().toJson(admins);
                                        String removeUsersStr = new Gson().toJson(removeUsers);
                                        info.members = memberStr;
                                        info.admins = adminsStr;
                                        info.removedUsers = removeUsersStr;

                                        groupInfoDao.update(info);

                                    }

                                    Log.e("splash", "数据插入成功");
                                    if (mView != null) {
                                        mView.startGroupChat(conId);
                                    }

                                } catch (Exception e) {
                                    if (mView != null) {
                                        mView.startGroupChat(conId);
                                    }
                                } finally {
                                    // This runs on both the success and the exception path. The
                                    // guard is released only once the local update is finished,
                                    // not when the response arrives.
                                    openingGroups.remove(conId);
                                }
                            }
                        });//end task
                    } else if (groupInfoModel.code == 335) {
                        openingGroups.remove(conId);
                        MessageManager.dissloveGroup(conId);
                        mView.startChatFail(groupInfoModel.msg);
                    } else {
                        openingGroups.remove(conId);
                        mView.startChatFail(groupInfoModel.msg);
                    }
                } else {
                    // A null response fails with an empty message.
                    openingGroups.remove(conId);
                    mView.startChatFail("");
                }



            }
        },conId);//end getGroupInfo
    }


    /**
     * Every failure (JSON building, a missing or non-object ack, a parse error) goes through
     * notifyCreateMeetingFailed. The view therefore always gets createMeeting with either the
     * server response or code 500, as long as a view is attached.
     */
    public void createMeeting(final String roomName) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                BaseCommand<CreateMeetingChannel> body = new BaseCommand<>();
                body.cmd = "CreateMeeting";

                CreateMeetingChannel channel = new CreateMeetingChannel(roomName);
                body.data = channel;

                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(body));
                    Log.e("createMeeting", "参数：" + jsonObject);

                    SocketManager.getInstance().sendMsg("meeting", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {

                            try {
                                // The first ack argument must be a JSONObject; anything else
                                // counts as a failure.
                                if (args == null || args.length == 0 || !(args[0] instanceof JSONObject)){
                                    notifyCreateMeetingFailed();
                                    return;
                                }
                                Log.e("createMeeting",args[0].toString());

                                MeetingResponse model = new Gson().fromJson(args[0].toString(),MeetingResponse.class);

                                if (model == null){
                                    notifyCreateMeetingFailed();
                                    return;
                                }

                                if (mView != null){
                                    mView.createMeeting(model);
                                }

                            }catch (Exception e){
                                notifyCreateMeetingFailed();
                            }

                        }
                    });

                }catch (Exception e){
                    notifyCreateMeetingFailed();
                }

            }
        });
    }

    /**
     * Same flow as createMeeting. Every failure reaches joinMeeting on the view with code 500.
     */
    public void joinMeeting(final String meetingNumber, final String meetingPwd) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                BaseCommand<JoinMeetingChannel> body = new BaseCommand<>();
                body.cmd = "JoinMeeting";

                JoinMeetingChannel channel = new JoinMeetingChannel(meetingNumber,meetingPwd);
                body.data = channel;

                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(body));
                    Log.e("joinMeeting", "参数：" + jsonObject);

                    SocketManager.getInstance().sendMsg("meeting", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {

                            try {
                                if (args == null || args.length == 0 || !(args[0] instanceof JSONObject)){
                                    notifyJoinMeetingFailed();
                                    return;
                                }

                                Log.e("joinMeeting",args[0].toString());

                                MeetingResponse model = new Gson().fromJson(args[0].toString(),MeetingResponse.class);
                                if (model == null){
                                    notifyJoinMeetingFailed();
                                    return;
                                }

                                if (mView != null){
                                    mView.joinMeeting(model);
                                }

                            }catch (Exception e){
                                notifyJoinMeetingFailed();
                            }

                        }
                    });

                }catch (Exception e){
                    notifyJoinMeetingFailed();
                }

            }
        });
    }

    /**
     * Builds a response with code 500 so failures go through the same callback as success. Nothing
     * is sent when no view is attached.
     */
    private void notifyCreateMeetingFailed() {
        if (mView != null){
            MeetingResponse model = new MeetingResponse();
            model.code = 500;
            mView.createMeeting(model);
        }
    }

    private void notifyJoinMeetingFailed() {
        if (mView != null){
            MeetingResponse model = new MeetingResponse();
            model.code = 500;
            mView.joinMeeting(model);
        }
    }
}
