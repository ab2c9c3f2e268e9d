/*
 * Shows one conversation's image and video messages, grouped by formatted send time, and lets the
 * user select several of them to delete, download or forward. onResume starts
 * queryConversationData on a pool thread, which reads the messages from the local database, groups
 * them into dataList and posts the result to the adapter through showQueryData. Selection mode is
 * switched by changeSelected, and only when notSaveMsg is 0. Deleting removes the rows, repairs
 * the conversation's last-message summary if needed, broadcasts the removed ids in-process and
 * reloads. Downloading resolves a target path under the download directory, fetches remote files
 * through OssNetManager or hands local ones straight to the media scan, and only the last item's
 * completion closes the loading state.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.ShowImageVideoAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.ImageVideoModel;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the adapter's item listener so that tapping a thumbnail opens the full-screen viewer
 * through onItemClick.
 */
public class ShowImageVideoActivity extends BaseNormalActivity implements ShowImageVideoAdapter.OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_delete_select)
    ImageView ivDeleteSelect;
    @BindView(R.id.iv_foward_select)
    ImageView ivFowardSelect;
    @BindView(R.id.iv_down_select)
    ImageView ivDownSelect;
    @BindView(R.id.rl_selector_bootom)
    RelativeLayout rlSelectorBootom;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;


    /**
     * Conversation id from the "conId" extra, used for every query, for the delete broadcast and
     * for the forward extra.
     */
    private String mConId;
    private ShowImageVideoAdapter mAdapter;
    /**
     * onActivityResult shows the forward-success toast only for this request code combined with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD = 20;
    /**
     * Rebuilt from scratch on each query on a worker thread; createNewData and addInnerData append
     * to it while it is being built.
     */
    private List<ImageVideoModel> dataList;
    /**
     * Read with default 0, so a missing extra allows selection; it is also passed on to the detail
     * viewer.
     */
    private int notSaveMsg;//为1阅后即焚不允许保存转存删除等操作

    @Override
    protected int getLayout() {
        return R.layout.activity_showimagevideo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        InsetHelper.applyBottomInset(rlSelectorBootom);

        mConId = getIntent().getStringExtra("conId");
        notSaveMsg = getIntent().getIntExtra("notSaveMsg",0);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mAdapter = new ShowImageVideoAdapter();
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

    }

    /**
     * Posts to the UI thread because its caller runs on a pool thread. An empty list hides both
     * the right button and the list and shows the empty layout instead.
     */
    private void showQueryData(List<ImageVideoModel> dataList) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvRight.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);
                rlEmpty.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
                mAdapter.setNewData(dataList);
            }
        });
    }

    /**
     * Runs two queries on a pool thread, one for image messages and one for video messages, each
     * ascending by Id. It merges them, re-sorts the whole set newest first, and groups the result
     * before showing it.
     */
    private void queryConversationData(String conId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MessageBeanDao mMessageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

                List<MessageBean> messageListImage = mMessageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_201_IMAGE)).orderAsc(MessageBeanDao.Properties.Id).list();
                List<MessageBean> messageListVideo = mMessageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_203_VIDEO)).orderAsc(MessageBeanDao.Properties.Id).list();
                List<MessageBean> messageList = new ArrayList<>();
                messageList.addAll(messageListImage);
                messageList.addAll(messageListVideo);

                Collections.sort(messageList, new Comparator<MessageBean>() {//倒叙排序
                    @Override
                    public int compare(MessageBean o1, MessageBean o2) {
                        // Descending by id, so the image and video lists, which were each
                        // ascending, interleave into one newest-first sequence.
                        return (int) (o2.id - o1.id);
                    }
                });
                // Only neighbouring messages whose formatted send-time strings are equal share a
                // group. For example, formatted times A, A, B, A in list order give three groups:
                // the first two messages, then the third, then the fourth. Each group's time is
                // the sendTime of its first, highest-id message.
                dataList = new ArrayList<>();
                String strTimeCopy = "";
                for (int i = 0; i < messageList.size(); i++) {
                    MessageBean bean = messageList.get(i);
                    String strTime = TimeUtil.getFormatStringByMillisecond(bean.sendTime);
                    // The first message has no predecessor to compare with, so it always opens a
                    // group.
                    if (i == 0) {
                        createNewData(bean);
                    } else {
                        if (strTimeCopy.equals(strTime)) {
                            addInnerData(bean);
                        } else {
                            createNewData(bean);
                        }
                    }
                    strTimeCopy = strTime;
                }
                // Groups stay newest first, but the items inside each group are re-sorted
                // ascending by localId, so each group reads oldest to newest.
                for (ImageVideoModel model : dataList) {
                    Collections.sort(model.dataList, new Comparator<ChatMessageBean>() {//正序排列
                        @Override
                        public int compare(ChatMessageBean o1, ChatMessageBean o2) {
                            return (int) (o1.localId - o2.localId);
                        }
                    });
                }
                showQueryData(dataList);

            }

            // Starts a new group holding just this message and appends it to dataList.
            private void createNewData(MessageBean bean) {
                ImageVideoModel model = new ImageVideoModel();
                model.time = bean.sendTime;
                model.dataList = new ArrayList<>();
                model.dataList.add(new ChatMessageBean(bean));
                dataList.add(model);
            }

            // Appends to the most recent group. It is only reached for i > 0, after createNewData
            // has already added at least one group.
            private void addInnerData(MessageBean bean) {
                dataList.get(dataList.size() - 1).dataList.add(new ChatMessageBean(bean));
            }
        });
    }

    /**
     * On a pool thread, looks up the conversation row by mConId and takes the first result. It
     * deletes each selected message by localId and notes whether any deleted msgId was the
     * conversation's lastMsgId.
     */
    private void removeSelectedItem(List<ChatMessageBean> dataList) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                List<ConversationBean> listConbean = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(mConId)).list();
                ConversationBean conBean = listConbean.get(0);
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                boolean isRemove = false;
                deleteMsgId = "";
                for (int i = 0; i < dataList.size(); i++) {
                    ChatMessageBean bean = dataList.get(i);
                    messageBeanDao.deleteByKey(bean.localId);
                    // Once any deleted message matches, isRemove stays true for the rest of the
                    // loop.
                    isRemove = isRemove || conBean.lastMsgId.equals(bean.msgId);
                    // Builds a comma-joined id string without a trailing comma; msgIds a, b and c
                    // give "a,b,c".
                    if (i == dataList.size() - 1) {
                        deleteMsgId += bean.msgId;
                    } else {
                        deleteMsgId += bean.msgId + ",";
                    }
                }
                if (isRemove) {//删除的是最后一条消息，查询下一条作为最后一条消息
                    // Runs after all deletions so that its query only sees the messages that
                    // remain.
                    changeConversationLastMsg(mConId, conversationBeanDao, conBean, messageBeanDao);
                }
                // The broadcast goes out before the reload, and the list is then rebuilt from the
                // database by queryConversationData.
                sendDeleteMsgIdsNotify(deleteMsgId);
                queryConversationData(mConId);
            }
        });

    }

    /**
     * Reset to empty at the start of every removal and filled by removeSelectedItem's loop.
     */
    String deleteMsgId = "";

    /**
     * Sends a local broadcast carrying the conversation id and the joined ids so other in-process
     * receivers can drop those messages. It then calls changeSelected on the UI thread, which
     * leaves selection mode, since the delete bar is only shown while selection is on.
     */
    private void sendDeleteMsgIdsNotify(String deleteMsgIds) {
        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_message_delete_message_video");
        intent.putExtra("conId", mConId);
        intent.putExtra("deleteMsgIds", deleteMsgIds);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeSelected();
            }
        });
    }

    /**
     * Null or empty input does nothing and shows no loading indicator. For each item it picks a
     * source (localPath if set, else url) and a target path, then calls downloadFile item by item.
     */
    public void downSelectItem(List<ChatMessageBean> selectedList) {
        if (selectedList != null && selectedList.size() > 0) {
            showLoading();
            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < selectedList.size(); i++) {
                        String url = "";
                        String localUrl = "";
                        ChatMessageBean bean = selectedList.get(i);
                        switch (bean.type) {
                            case ChatMsgType.TYPE_LEFT_IMAGE:
                            case ChatMsgType.TYPE_RIGHT_IMAGE:
                                MessageImageBean imageBean = new Gson().fromJson(bean.body, MessageImageBean.class);
                                // A target is only computed when there is no localPath. For an
                                // image whose url starts with "http", the target becomes
                                // conId/msgId.jpg instead of the url.
                                if (TextUtils.isEmpty(imageBean.localPath)){
                                    url = downloadTarget(imageBean.url);
                                    if(imageBean.url.startsWith("http")){
                                        url = downloadTarget(bean.conId+"/"+bean.msgId+".jpg");
                                    }
                                }
                                localUrl = TextUtils.isEmpty(imageBean.localPath)?imageBean.url:imageBean.localPath;
                                break;
                            case ChatMsgType.TYPE_LEFT_VIDEO:
                            case ChatMsgType.TYPE_RIGHT_VIDEO:
                                MessageVideoBean videoBean = new Gson().fromJson(bean.body, MessageVideoBean.class);

                                // Videos use the url itself as the target name, with no special
                                // case for "http". Message types other than these four leave both
                                // url and localUrl empty.
                                if (TextUtils.isEmpty(videoBean.localPath)){
                                    url = downloadTarget(videoBean.url);
                                }
                                localUrl = TextUtils.isEmpty(videoBean.localPath)?videoBean.url:videoBean.localPath;
                                break;
                        }
                        downloadFile(localUrl,url, i, selectedList);
                    }

                }
            });
        }
    }

    /**
     * Places name under the base path plus "/DownloadFiles/". If the canonical target lies inside
     * the canonical base directory, base + name is kept, subfolders included, so "c1/m9.jpg" stays
     * as is. Otherwise, or when canonicalisation throws, only the last path segment is kept, so
     * "../x.jpg" becomes base + "x.jpg".
     */
    private String downloadTarget(String name) {
        String base = Constact.getDownloadBasePath() + "/DownloadFiles/";
        try {
            String dir = new File(base).getCanonicalPath();
            String target = new File(base + name).getCanonicalPath();
            if (target.startsWith(dir + File.separator)) {
                return base + name;
            }
        } catch (IOException e) {
            // use the plain file name below
        }
        return base + new File(name).getName();
    }

    private void downloadFile(String localUrl,String url, int index, List<ChatMessageBean> selectedList) {
        // The OSS URL of the source decides the branch; the chosen item is fetched by index from
        // the same list that is used for the last-item check.
        String ossFileUrl = OssNetManager.getOssUrl(localUrl);
        ChatMessageBean chatMessageBean = selectedList.get(index);
        // Only a source whose OSS URL starts with "http" is fetched. Any other source is treated
        // as already on disk, and the precomputed target path, or the source itself when no target
        // was computed, is handed to the media scan.
        if(ossFileUrl.startsWith("http")){
            // Only the callback of the last selected item closes the loading indicator, shows the
            // toast and leaves selection mode. Callbacks for earlier items show nothing on screen.
            OssNetManager.downLoadFile(localUrl,url, new OssNetManager.OnDownloadProgressListener() {
                @Override
                public void onSuccess(String localPath) {
                    // The media scan receives the path reported by the download rather than the
                    // precomputed target.
                    notifyMediaToPictures(localPath, chatMessageBean);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (index == (selectedList.size() - 1)) {
                                dismissLoading();
                                ToastUtil.showCenter(ShowImageVideoActivity.this, getString(R.string.download_sucess));
                                changeSelected();
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (index == (selectedList.size() - 1)) {
                                dismissLoading();
                                ToastUtil.showCenter(ShowImageVideoActivity.this, getString(R.string.download_fail));
                                changeSelected();
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }else {
            // An empty url means a localPath existed, so that local file is scanned directly.
            notifyMediaToPictures(TextUtils.isEmpty(url) ? localUrl : url, chatMessageBean);
            if (index == (selectedList.size() - 1)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtil.showCenter(ShowImageVideoActivity.this, getString(R.string.download_sucess));
                        changeSelected();
                    }
                });
            }
        }
    }

    /**
     * Any type other than the two image types is parsed as a video body so that its duration can
     * go to the media scan.
     */
    private void notifyMediaToPictures(String filePath, ChatMessageBean bean) {
        if (bean.type != ChatMsgType.TYPE_LEFT_IMAGE && bean.type != ChatMsgType.TYPE_RIGHT_IMAGE) {
            MessageVideoBean videoBean = new Gson().fromJson(bean.body, MessageVideoBean.class);
            BitmapUtils.videoNotifyToPicture(filePath, videoBean.duration);
            return;
        }
        BitmapUtils.imageNotifyToPicture(filePath);
    }

    /**
     * Scans the remaining messages newest first by Id and uses the first one with a non-empty
     * msgId. It copies that message's id, type and a summary text into conBean, saves it, and
     * stops. If no message qualifies, conBean is neither changed nor saved.
     */
    private void changeConversationLastMsg(String conId, ConversationBeanDao conversationBeanDao, ConversationBean conBean, MessageBeanDao messageBeanDao) {
        String userId = SharedPrefsHelper.getValue("userId", "");
        List<MessageBean> list = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId)).orderDesc(MessageBeanDao.Properties.Id).list();
        for (MessageBean bean : list) {
            if (TextUtils.isEmpty(bean.msgId)) {
                continue;
            }
            conBean.lastMsgId = bean.msgId;
            conBean.lastMsgType = bean.type;
            String toastStr = makeLastMsg(conId, bean);
            // Text messages use their content, and the listed media types use a localized label,
            // each after the sender prefix. Any other type keeps the previous lastMsgContent.
            switch (conBean.lastMsgType) {
                case MsgType.MSG_TYPE_200_TEXT:
                    MessageTextBean textBean = new Gson().fromJson(bean.body, MessageTextBean.class);
                    conBean.lastMsgContent = toastStr + textBean.content;
                    break;
                case MsgType.MSG_TYPE_201_IMAGE:
                    conBean.lastMsgContent = toastStr + getResources().getString(R.string.con_last_message_image);
                    break;
                case MsgType.MSG_TYPE_202_VOICE:
                    conBean.lastMsgContent = toastStr + getResources().getString(R.string.con_last_message_voice);
                    break;
                case MsgType.MSG_TYPE_203_VIDEO:
                    conBean.lastMsgContent = toastStr + getResources().getString(R.string.con_last_message_video);
                    break;
                case MsgType.MSG_TYPE_215_SHARED:
                    conBean.lastMsgContent = toastStr + getResources().getString(R.string.con_last_message_link);
                    break;
                case MsgType.MSG_TYPE_204_LOCATION:
                    conBean.lastMsgContent = toastStr + getResources().getString(R.string.con_last_message_location);
                    break;
                case MsgType.MSG_TYPE_205_CARD:
                    conBean.lastMsgContent = toastStr + getResources().getString(R.string.con_last_message_carte);
                    break;
                default:
                    break;
            }
            // Messages sent by the current user take the read flag from MessageManager and their
            // own status. Messages from others get the fixed values 0 and 3.
            if (bean.senderId.equals(userId)) {
                conBean.lastMsgFlag = MessageManager.listReadFlag(bean);
                conBean.lastSendState = bean.status;
            } else {
                conBean.lastMsgFlag = 0;
                conBean.lastSendState = 3;
            }
            conversationBeanDao.update(conBean);
            break;
        }
    }

    /**
     * For group chats, returns "nickName:" for the sender, found by looking up the group by conId
     * and parsing its members JSON. It returns an empty string if the sender is not listed or if
     * the chat is not a group.
     */
    private String makeLastMsg(String conId, MessageBean bean) {
        String toastStr = "";
        if (bean.conType == MsgType.CHAT_TYPE_GROUP) {
            GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
            List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
            GroupInfo groupInfo = list.get(0);
            List<GroupMember> groupMembers = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
            }.getType());
            for (GroupMember member : groupMembers) {
                if (bean.senderId.equals(member.userId)) {
                    toastStr = member.nickName + ":";
                    break;
                }
            }
        } else {
            toastStr = "";
        }
        return toastStr;
    }

    /**
     * Delete needs a non-empty selection and a confirmation. Download passes the selection
     * straight through, since downSelectItem ignores an empty one. Forward leaves selection mode
     * before it reads the selection for the extra.
     */
    @OnClick({R.id.iv_back, R.id.tv_right, R.id.iv_delete_select, R.id.iv_down_select, R.id.iv_foward_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                changeSelected();
                break;
            case R.id.iv_delete_select:
                if (mAdapter.getSelectedData().size() > 0) {

                    AreYouSureDialog areYouSureDialog = new AreYouSureDialog(this);
                    areYouSureDialog.setContent(getString(R.string.are_you_sure_delete_selected));
                    areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                        @Override
                        public void onClick() {
                            removeSelectedItem(mAdapter.getSelectedData());
                        }
                    });
                    areYouSureDialog.show();

                }
                break;

            case R.id.iv_down_select:
                downSelectItem(mAdapter.getSelectedData());
                break;
            case R.id.iv_foward_select:
                if (mAdapter.getSelectedData().size() > 0) {
                    changeSelected();
                    Intent intent = new Intent(this, ForwardMessageActivity.class);
                    intent.putExtra("conId", mConId);
                    intent.putExtra("messageData", (Serializable) mAdapter.getSelectedData());
                    // The result comes back to onActivityResult, which only shows a toast.
                    startActivityForResult(intent, REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD);

                }
                break;
        }
    }

    /**
     * Toggles selection mode and does nothing while notSaveMsg is not 0. So burn-after-reading
     * conversations never enter selection mode, and the completion paths that call this change
     * nothing there.
     */
    private void changeSelected() {
        if(notSaveMsg==0){
            // The adapter's showSelector flag is the single source of the current mode; the bottom
            // bar and the right button's text and background follow it.
            if (mAdapter.showSelector) {
                rlSelectorBootom.setVisibility(View.GONE);
                mAdapter.changeSelected(false);
                tvRight.setText(getString(R.string.select));
                tvRight.setTextColor(ContextCompat.getColor(this, R.color.allways_color));
                tvRight.setBackgroundResource(R.drawable.bg_topview_complete);
            } else {
                rlSelectorBootom.setVisibility(View.VISIBLE);
                mAdapter.changeSelected(true);
                tvRight.setText(getString(R.string.cancel));
                tvRight.setTextColor(ContextCompat.getColor(this, R.color.allways_color));
                tvRight.setBackground(null);
            }
        }
    }

    @Override
    public void onItemClick(View view, ChatMessageBean data) {
        showLoading();
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageBean> mBeanList = new ArrayList<>();
                for (ImageVideoModel model : mAdapter.getData()) {
                    for (ChatMessageBean bean : model.dataList) {
                        mBeanList.add(bean);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Intent intent = new Intent(ShowImageVideoActivity.this, MessageDetailActivity.class);
                        intent.putExtra("conId", "");
                        intent.putExtra("dataList", (Serializable) mBeanList);
                        intent.putExtra("msgId", data.msgId);
                        intent.putExtra("isShowMore", false);
                        intent.putExtra("notSaveMsg",notSaveMsg);
                        startActivity(intent);
                    }
                });
            }
        });


    }

    @Override
    protected void onResume() {
        // Rebuilds the list every time the screen returns to the foreground, including the first
        // time it is shown.
        super.onResume();
        queryConversationData(mConId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD&&resultCode==RESULT_OK){
            ToastUtil.showCenter(this, getString(R.string.forward_sucess));
        }
    }
}
