/*
 * Loads the locally stored file messages, newest first, and gives the view a flat list of those
 * whose file is still on the device, each with sender and receiver names. The work runs on the
 * shared thread pool. The current user's id and nickname come from shared preferences, and the
 * other party's name comes from the local friend table. The view gets null when there are no file
 * messages at all, and an empty list when messages exist but none of their files are present.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IFileSelectView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.FileSelectFileItem;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FileSelectPresenter extends BasePresenter<IFileSelectView> {

    public void queryMessageFile(){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();

                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                String userId = SharedPrefsHelper.getValue("userId", "");
                String nickname =SharedPrefsHelper.getValue("nickName", "");
                // Only MSG_TYPE_210_FILE messages are read, ordered by SendTime descending, so the
                // list reaches the view newest first.
                List<MessageBean> longList = messageBeanDao.queryBuilder()
                        .where(MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_210_FILE))
                        .orderDesc(MessageBeanDao.Properties.SendTime)
                        .list();

                if(longList != null && longList.size()>0) {
                    Log.e("splash", "filelist = " + longList.toString());
                    List<FileSelectFileItem> filelist = new ArrayList<>();
                    for (int i = 0; i < longList.size(); i++) {

                        MessageBean bean = longList.get(i);
                        // The message body is JSON describing the file. A body that parses to null
                        // is skipped.
                        MessageFileBean base = new Gson().fromJson(bean.getBody(), MessageFileBean.class);
                        if (base == null) continue;
                        // A file counts as available when its recorded path exists or when
                        // OpenFileUtil.haveFile finds it by message id and file name. Messages
                        // failing both checks are left out.
                        if (OpenFileUtil.isFileExist(base.filePath) || OpenFileUtil.haveFile(bean.msgId,base.fileName)) {
                            FileSelectFileItem fileitem = new FileSelectFileItem();

                            fileitem.setMsgId(bean.msgId);
                            fileitem.setFileUrl(base.fileUrl);
                            fileitem.setFilePath(base.filePath);
                            fileitem.setFileName(base.fileName);
                            fileitem.setFileSize(base.fileSize);
                            fileitem.setFileMd5(base.fileMd5);

                            fileitem.setSendTime(bean.getSendTime());
                            try {
                                // For an incoming file the current user is the receiver, and the
                                // sender name comes from the friend table. If there is not exactly
                                // one match, the group-chat string from the top activity's
                                // resources is used instead. Outgoing files mirror this for the
                                // receiver. A message matching neither id gets no names.
                                if (bean.getReceiverId().equals(userId)) {
                                    fileitem.setReceiverName(nickname);
                                    List<FriendsInfo> infoList = friendsInfoDao.queryBuilder()
                                            .where(FriendsInfoDao.Properties.UserId.eq(bean.getSenderId())).list();
                                    if(infoList != null && infoList.size() == 1){
                                        fileitem.setSendName(infoList.get(0).getNickName());
                                    }else{
                                        //好友里没有
                                        fileitem.setSendName(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.friendlist_qunchat));
                                    }
                                } else if (bean.getSenderId().equals(userId)) {
                                    fileitem.setSendName(nickname);

                                    List<FriendsInfo> infoList = friendsInfoDao.queryBuilder()
                                            .where(FriendsInfoDao.Properties.UserId.eq(bean.getReceiverId())).list();
                                    if(infoList != null && infoList.size() == 1){
                                        fileitem.setReceiverName(infoList.get(0).getNickName());
                                    }else{
                                        fileitem.setReceiverName(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.friendlist_qunchat));
                                    }
                                }
                            } catch (Exception e) {

                            }
                            filelist.add(fileitem);
                        }
                    }
                    // mView is checked before the callback, which runs on the pool thread.
                    if(mView!=null)
                        mView.setListData(filelist);
                }else{
                    if(mView!=null)
                        mView.setListData(null);
                }
            }
        });
    }
}
