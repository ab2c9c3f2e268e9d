/*
 * Supports a file-search screen. queryMessageFile loads the locally available file messages into
 * content rows on the shared thread pool, and searchFile filters those rows by file name and adds
 * time-section headers. A section item is either a header that carries a title and no file, or a
 * content row that carries a FileSelectFileItem and an empty title. Names are resolved the same
 * way as in FileSelectPresenter, except that the friend lookup simply takes the first match.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.adapter.FileSelectSectionItem;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IFileSelectSearchView;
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
import co.jaldalio.chatapp.utils.TimeUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FileSelectSearchPresenter extends BasePresenter<IFileSelectSearchView> {

    /**
     * Returns null for zero; otherwise it returns itemCount placeholder rows with empty titles and
     * no content, alternating header at even and non-header at odd indexes. For example, 3 gives
     * header, item, header.
     */
    public List<FileSelectSectionItem> getSectionListData(int itemCount) {
        if (0 == itemCount) {
            return null;
        }
        List<FileSelectSectionItem> list = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            if (i % 2 == 0) {
                list.add(new FileSelectSectionItem(true, "", null));
            } else if (i % 2 == 1) {
                list.add(new FileSelectSectionItem(false, "", null));
            }
        }

        return list;
    }

    /**
     * Each entry of listdata must carry content, as the rows built by queryMessageFile do, because
     * getContent is used for every entry. Matching is a case-sensitive substring test on the file
     * name, so an empty input matches every file.
     */
    public void searchFile(String input, List<FileSelectSectionItem> listdata){
        List<FileSelectSectionItem> mreultlist = new ArrayList<>();

        if(listdata!=null && listdata.size()>0){
            String time = "";
            for(int i=0;i<listdata.size();i++){
              FileSelectSectionItem  item = listdata.get(i);
                FileSelectFileItem fileinfo = item.getContent();
                if(fileinfo.getFileName().contains(input)){
                    // time holds the title of the current section, and a header is added only when
                    // the title changes. Files sent in the current week go under "本周", and older
                    // ones go under TimeUtil.getYearMonth. Because the source is newest first,
                    // each title forms one run. Example: two files this week, then one from an
                    // earlier month, give a week header, two rows, a month header and one row.
                    if(TimeUtil.isSameWeekWithToday(fileinfo.getSendTime())){
                        if(!time.equals("本周")){
                            time = "本周";
                            mreultlist.add(new FileSelectSectionItem(true,time,null));
                        }
                    }else
                    if(!time.equals(TimeUtil.getYearMonth(fileinfo.getSendTime()))){
                        time = TimeUtil.getYearMonth(fileinfo.getSendTime());
                        mreultlist.add(new FileSelectSectionItem(true,time,null));
                    }

                    mreultlist.add(item);
                }
            }
            if(mView!=null){
                mView.showSearchData(mreultlist);
            }
        }else{
            // A null or empty source still sends an empty list, not null, to the view.
            if(mView!=null){
                mView.showSearchData(mreultlist);
            }
        }
    }

    public void queryMessageFile(){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();

                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                String userId = SharedPrefsHelper.getValue("userId", "");
                String nickname =SharedPrefsHelper.getValue("nickName", "");
                List<MessageBean> longList = messageBeanDao.queryBuilder()
                        .where(MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_210_FILE))
                        .orderDesc(MessageBeanDao.Properties.SendTime)
                        .list();
                // The view gets null when no file messages exist, and an empty list when none of
                // their files are on the device.
                if(longList != null && longList.size()>0) {
                    List<FileSelectSectionItem> itemList = new ArrayList<FileSelectSectionItem>();
                    for (int i = 0; i < longList.size(); i++) {
                        MessageBean bean = longList.get(i);
                        MessageFileBean base = new Gson().fromJson(bean.getBody(), MessageFileBean.class);
                        if (base == null) continue;
                        // A file counts as available if its recorded path exists or
                        // OpenFileUtil.haveFile finds it by message id and file name.
                        if (OpenFileUtil.isFileExist(base.filePath) || OpenFileUtil.haveFile(bean.getMsgId(), base.fileName)) {
                            FileSelectFileItem fileitem = new FileSelectFileItem();

                            fileitem.setMsgId(bean.msgId);
                            fileitem.setFileUrl(base.fileUrl);
                            fileitem.setFilePath(base.filePath);
                            fileitem.setFileName(base.fileName);
                            fileitem.setFileSize(base.fileSize);
                            fileitem.setFileMd5(base.fileMd5);

                            fileitem.setSendTime(bean.getSendTime());
                            try {
                                if (bean.getReceiverId().equals(userId)) {
                                    fileitem.setReceiverName(nickname);
                                    List<FriendsInfo> infoList = friendsInfoDao.queryBuilder()
                                            .where(FriendsInfoDao.Properties.UserId.eq(bean.getSenderId())).list();
                                    // Takes the first friend match without a size check. When no
                                    // friend matches, get(0) throws and the catch below leaves the
                                    // sender name unset, but the row is still added.
                                    fileitem.setSendName(infoList.get(0).getNickName());
                                } else if (bean.getSenderId().equals(userId)) {
                                    fileitem.setSendName(nickname);

                                    List<FriendsInfo> infoList = friendsInfoDao.queryBuilder()
                                            .where(FriendsInfoDao.Properties.UserId.eq(bean.getReceiverId())).list();
                                    fileitem.setReceiverName(infoList.get(0).getNickName());
                                }
                            } catch (Exception e) {

                            }
                            // Every loaded file becomes a non-header row with an empty title;
                            // headers are only created later by searchFile.
                            itemList.add(new FileSelectSectionItem(false, "", fileitem));

                        }
                    }
                    if(mView!=null)
                        mView.setListData(itemList);
                }else{
                    if(mView!=null)
                        mView.setListData(null);
                }
            }
        });
    }
}
