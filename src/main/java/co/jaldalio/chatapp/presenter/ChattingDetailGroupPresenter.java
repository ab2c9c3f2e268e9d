/*
 * Backs the group chat settings screen. Each public method takes a group id, which serves both as
 * GroupInfo.groupId and as ConversationBean.conId, and keeps the server and the local greenDAO
 * tables in step. The mute, pin, leave and icon actions call APIService first. They change local
 * rows only after an onNext whose code equals BaseModel.CODE_OK, so an error or a rejected request
 * leaves local data as it was. Lookups and history clearing run in tasks on ThreadUtil's fixed
 * pool and report back through the attached view. Changing the icon is a chain: fetch upload
 * credentials, upload the file, send the returned key to the server, then store that key locally.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IChattingDetailGroup;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.net.GroupTimeline;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.List;

import rx.Observer;

public class ChattingDetailGroupPresenter extends BasePresenter<IChattingDetailGroup> {
    /**
     * 查询群信息
     */
    public void queryGroupInfo(final String conId) {
        // Runs the lookup in a pool task and calls showGroupInfo from that task. The view is told
        // only when exactly one GroupInfo row has this id, so no match or duplicate rows produce
        // no callback.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught and dropped, so a failed lookup simply produces no
                // callback.
                try {
                    GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                    List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
                    if (groupInfos != null && groupInfos.size() == 1) {
                        GroupInfo groupInfo = groupInfos.get(0);
                        mView.showGroupInfo(groupInfo);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    /**
     * 设置群消息提醒
     * @param isChecked 当前按钮状态（选中：不提醒，未选中：提醒）
     */
    public void checkedReceiveMsg(final String conId, final boolean isChecked) {
        // The server gets an inverted flag because checked means muted: isChecked true sends 0 and
        // false sends 1. onError and onCompleted do nothing, so local rows change only on a
        // CODE_OK reply.
        APIService.setGroupInfoReceiveMsg(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    // Local writes happen in a pool task after the reply, and both tables mirror
                    // the value sent. For example, isChecked true gives GroupInfo.receiveMsg 0 and
                    // ConversationBean.isTip false.
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            /** 更新本地数据 */
                            GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
                            // Each table is updated only when exactly one row matches. The two
                            // updates are independent, so a missing group row does not stop the
                            // conversation update.
                            if (groupInfoList != null && groupInfoList.size() == 1) {
                                GroupInfo groupInfo = groupInfoList.get(0);
                                groupInfo.receiveMsg = isChecked ? 0 : 1;
                                groupInfoDao.update(groupInfo);
                            }

                            List<ConversationBean> conversationBeanList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                            if (conversationBeanList != null && conversationBeanList.size() == 1) {
                                ConversationBean conversationBean = conversationBeanList.get(0);
                                conversationBean.isTip = isChecked ? false : true;
                                conversationBeanDao.update(conversationBean);
                            }
                        }
                    });
                }
            }
        }, conId, isChecked ? 0 : 1 );
    }

    /**
     * 设置群置顶
     * @param isChecked 当前按钮状态（选中：置顶，未选中：不置顶）
     */
    public void checkedTopChat(final String conId, final boolean isChecked) {
        // Pinning maps directly, unlike muting: isChecked true sends 1, stores GroupInfo.isTop 1
        // and sets ConversationBean.isTop true.
        APIService.setGroupInfoIsTop(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Every exception is caught around both updates, so an exception in
                            // the group update also skips the conversation update.
                            try {
                                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                                List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
                                if (groupInfoList != null && groupInfoList.size() == 1) {
                                    GroupInfo groupInfo = groupInfoList.get(0);
                                    groupInfo.isTop = isChecked ? 1 : 0;
                                    groupInfoDao.update(groupInfo);
                                }

                                List<ConversationBean> conversationBeanList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                                if (conversationBeanList != null && conversationBeanList.size() == 1) {
                                    ConversationBean conversationBean = conversationBeanList.get(0);
                                    conversationBean.isTop = isChecked ? true : false;
                                    conversationBeanDao.update(conversationBean);
                                }
                            } catch (Exception e) {
                                //ignore
                            }
                        }
                    });
                }
            }
        }, conId, isChecked ? 1 : 0 );
    }

    /**
     * 清空聊天记录
     */
    public void clearChatMessageContent(final String conId) {
        // No server request is made here. GroupTimeline.get().clearGroup is called first, then
        // stored messages are deleted and the conversation summary is reset. The view is notified
        // last, from the same pool task.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                /** 清空GroupTimeline */
                GroupTimeline.get().clearGroup(conId);

                /** 删除本地聊天记录 */
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                List<MessageBean> messageBeanList = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId)).list();
                if (messageBeanList != null && messageBeanList.size() > 0) {
                    // deleteInTx removes all matching messages in one transaction, and the size
                    // check skips the call when the group has no messages.
                    messageBeanDao.deleteInTx(messageBeanList);
                }

                /** 更新会话列表记录，置空 */
                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                List<ConversationBean> conversationBeanList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                // The conversation row is kept but reset. time becomes the current epoch
                // milliseconds as a string, so the entry still has a timestamp after clearing.
                // isTop and isTip are not touched, so pin and mute settings survive the clear.
                if (conversationBeanList != null && conversationBeanList.size() == 1) {
                    ConversationBean conversationBean = conversationBeanList.get(0);
                    conversationBean.lastMsgContent = "";
                    conversationBean.lastMsgId = "";
                    conversationBean.unreadCount = 0;
                    conversationBean.totalCount = 0;
                    conversationBean.draftMsg = "";
                    conversationBean.lastSendState = 3;
                    conversationBean.time = "" + System.currentTimeMillis();
                    conversationBeanDao.update(conversationBean);
                }

                if (mView != null) {
                    mView.clearChatMessageSuccess();
                }
            }
        });
    }

    /**
     * 删除并退出群聊
     */
    public void deleteAndQuitGroup(final String conId) {
        // The server must confirm the exit before anything local is removed. On a CODE_OK reply,
        // the messages, the group row and the conversation row are deleted in that order.
        APIService.exitGroup(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {
                // These deletes run directly inside onNext rather than in a pool task, so they
                // execute on whatever thread APIService delivers the reply on.
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    /** 删除聊天记录 */
                    MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    List<MessageBean> messageBeanList = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId)).list();
                    if (messageBeanList != null && messageBeanList.size() > 0) {
                        messageBeanDao.deleteInTx(messageBeanList);
                    }

                    /** 删除群信息 */
                    GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                    List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
                    if (groupInfoList != null && groupInfoList.size() == 1) {
                        groupInfoDao.delete(groupInfoList.get(0));
                    }

                    /** 删除会话列表 */
                    ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                    List<ConversationBean> conversationBeanList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                    if (conversationBeanList != null && conversationBeanList.size() == 1) {
                        conversationBeanDao.delete(conversationBeanList.get(0));
                    }

                    // The view is told of success even when no group or conversation row matched,
                    // because each delete is guarded on its own.
                    mView.deleteAndQuitSucess();
                }
            }
        }, conId);
    }

    /**
     * 上传图片获取key，再传给服务器，更新数据库
     * @param filePath 图片路径
     * @param conId 群id
     */
    public void uploadImage(final String filePath, final String conId) {
        // A null or empty path returns before any network request, and nothing is reported to the
        // view.
        if (TextUtils.isEmpty(filePath)) return;

        // The first step fetches upload credentials. A non-OK code or null data ends the chain
        // with no callback.
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AWSAuthBean authBean) {
                if (authBean != null && authBean.code == BaseModel.CODE_OK && authBean.data != null) {
                    // authBean.data configures AwsNetManager for this upload, and filePath is sent
                    // with the arguments 5 and null as given. Progress and failure callbacks do
                    // nothing, so only onSuccess continues the chain.
                    AwsNetManager
                            .getInstance(MyApplication.getInstance(), authBean.data)
                            .uploadFile(filePath,
                                    5,
                                    null,
                                    new AwsNetManager.OnProgressListener() {

                                        @Override
                                        public void onProgress(int progress) {
                                            //上传进度
                                        }

                                        @Override
                                        public void onSuccess(String key, String eTag) {
                                            // An empty key stops the chain, so neither the server
                                            // nor the local row receives an empty icon value.
                                            if (!TextUtils.isEmpty(key)) {
                                                uploadGroupIconSucess(key, conId);
                                            }
                                        }

                                        @Override
                                        public void onFailed() {}
                                    });
                }
            }
        });
    }

    /**
     * 更新群图标
     */
    private void uploadGroupIconSucess(final String objecyKey, final String conId) {
        // The final step sends the upload key with the group id. On CODE_OK that same key, not the
        // local file path, is stored in GroupInfo.groupIcon and passed to uploadImageSucess.
        APIService.setGroupInfoGroupIcon(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null) {
                    if (baseModel.code == BaseModel.CODE_OK) {
                        GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                        List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
                        // This runs in the observer callback without a pool task. Only a single
                        // matching row is updated, but an attached view is told of success whether
                        // or not a row matched.
                        if (groupInfoList != null && groupInfoList.size() == 1) {
                            GroupInfo groupInfo = groupInfoList.get(0);
                            groupInfo.groupIcon = objecyKey;
                            groupInfoDao.update(groupInfo);
                        }

                        if (mView != null) {
                            mView.uploadImageSucess(objecyKey);
                        }
                    }
                }
            }
        }, conId, objecyKey);
    }
}
