/*
 * Searches one conversation's message history. initData reads the conversation id and group flag
 * from the launching intent and asks QueryChatMessagePresenter for data. The presenter answers
 * through the IQueryChatMessageView callbacks, which switch to the main thread before touching
 * views. Enter in the search box runs a keyword search shown in recyclerView. The file tab
 * switches to fileRv, and the date tab opens a picker limited to the first and last message times.
 * Choosing a date or a keyword hit sends a local broadcast with conId plus sendTime or msgId, then
 * closes the screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FileListAdapter;
import co.jaldalio.chatapp.adapter.QueryKeyworsAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IQueryChatMessageView;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.FileListEnty;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.presenter.QueryChatMessagePresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the keyword adapter's click interface, so a tapped hit comes back to onItemClick with
 * its message id.
 */
public class QueryChatMessageActivity extends BaseActivity<IQueryChatMessageView, QueryChatMessagePresenter> implements IQueryChatMessageView, QueryKeyworsAdapter.OnItemClicListener{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.file_fv)
    RecyclerView fileRv;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_chat_content)
    TextView tvChatContent;
    @BindView(R.id.tv_file)
    TextView tvFile;
    @BindView(R.id.tv_cacel)
    TextView tvCacel;
    @BindView(R.id.tv_photot_video)
    TextView tvPhototVideo;
    @BindView(R.id.ll_select_two)
    LinearLayout llSelectTwo;
    /**
     * Conversation id from the "conId" extra. Every presenter query receives it, and it is copied
     * into outgoing intents and broadcasts.
     */
    private String mConId;

    private QueryKeyworsAdapter mAdapter;
    private FileListAdapter fileListAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Chooses between group and friend queries in the presenter, and is copied into mAdapter in
     * initData.
     */
    private boolean isGroup;

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity alive.
     */
    private MyHandler mHandler;
    /**
     * Both stay null until haveStartAndLastCalender runs. showTimePicker needs both to be set
     * before it builds a picker.
     */
    private Calendar startCalender;   //第一条聊天记录
    private Calendar lastCalender;    //最后一条聊天记录

    /**
     * Set by haveNoFile. Once true, the file tab shows a toast instead of the file list.
     */
    private boolean isNoFile;         //是否没有文件类型消息记录

    /**
     * Set to 1 by the file tab. Set back to 0 by a keyword search or by emptying the box.
     * afterTextChanged reads it to choose which list to show.
     */
    private int isSearchFile;

    @Override
    protected QueryChatMessagePresenter createPresenter() {
        return new QueryChatMessagePresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mHandler = new MyHandler(this);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // screen.
        registerThisReceiver();
        edSearch. addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text hides the two-tab bar and clears old keyword hits, and
                // isSearchFile picks the list. Example: the file tab sets isSearchFile to 1, then
                // showFileList writes the "file" label into the box. This callback then sees
                // non-empty text and shows fileRv.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                    llSelectTwo.setVisibility(View.GONE);
                    // setNewData(null) empties the keyword list so stale hits are not shown while
                    // the user edits the query.
                    mAdapter.setNewData(null);
                    if(isSearchFile == 1){
                        recyclerView.setVisibility(View.GONE);
                        fileRv.setVisibility(View.VISIBLE);
                    }else {
                        recyclerView.setVisibility(View.VISIBLE);
                        fileRv.setVisibility(View.GONE);
                    }

                } else {
                    // Emptying the box, for example through iv_delete_text, leaves file mode, so
                    // the next query shows keyword results again.
                    isSearchFile = 0;
                    ivDeleteText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    llSelectTwo.setVisibility(View.VISIBLE);
                    fileRv.setVisibility(View.GONE);

                }
            }
        });
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // An Enter key-down event starts a keyword search; returning false lets the EditText
                // still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Reset so that keyword results, not the file list, are what the watcher shows
                    // for this text.
                    isSearchFile = 0;
                    mPresenter.searchContainsInMessage(mConId, isGroup, edSearch.getText().toString());
                    hideKeyBoard();
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QueryKeyworsAdapter();
        // Starts empty and is filled only by showFileGroup or showFileFriend.
        fileListAdapter = new FileListAdapter(new ArrayList<>());
        mAdapter.setOnItemClicListener(this);
        recyclerView.setAdapter(mAdapter);
        fileRv.setAdapter(fileListAdapter);
        fileListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FileListEnty fileListEnty = fileListAdapter.getData().get(position);
                // a content row is a file message
                if(fileListEnty.itemType == FileListEnty.TYPE_CONTENT){
                    MessageBean bean = fileListEnty.dataBean;
                    // The message body holds the file metadata as JSON. Its fields become the
                    // extras OpenFileActivity is started with.
                    MessageFileBean fileBean = new Gson().fromJson(bean.body, MessageFileBean.class);
                    Intent intent = new Intent(QueryChatMessageActivity.this, OpenFileActivity.class);
                    intent.putExtra("fileName", fileBean.fileName);
                    intent.putExtra("fileSize", fileBean.fileSize);
                    intent.putExtra("fileMd5", fileBean.fileMd5);
                    intent.putExtra("msgId", bean.msgId);
                    intent.putExtra("mConID", mConId);
                    intent.putExtra("chatmessagebean", new ChatMessageBean(bean));
                    intent.putExtra("filePath", fileBean.filePath);
                    intent.putExtra("downUrl", fileBean.fileUrl);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // This method uses mAdapter, so initView must already have created it.
        mConId = intent.getStringExtra("conId");
        isGroup = intent.getBooleanExtra("isGroup", false);
        mAdapter.isGroup = isGroup;

        // Results come back through haveStartAndLastCalender, showFileGroup or showFileFriend, and
        // haveNoFile.
        mPresenter.queryMessageTable(mConId, isGroup);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_querychatmessage;
    }

    /**
     * One action shows the "no related history" toast. The forward-success action closes this
     * screen.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("co.jaldalio.chatapp.showNoRelated")) {
                showNoRelated();
            }else if(intent.getAction().equals("co.jaldalio.chatappforward_success_intent")){
                finish();
            }
        }
    };

    private void registerThisReceiver(){
        IntentFilter intentFilter  = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.showNoRelated");
        intentFilter.addAction("co.jaldalio.chatappforward_success_intent");
        // 注册本地广播
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void startImageVideoActivity() {
        Intent intent = new Intent(this, ShowImageVideoActivity.class);
        intent.putExtra("conId", mConId);
        startActivity(intent);
    }

    //时间选择器
    private void showTimePicker() {
        hideKeyBoard();
        // The bounds come from haveStartAndLastCalender. Until the presenter has reported them,
        // the user gets a toast instead of a picker.
        if (startCalender != null && lastCalender != null) { // 时间选择器
            TimePickerView pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // The chosen date is sent as epoch milliseconds, then the screen closes.
                    sendMessageDataBroadcast(date.getTime());
                }
            }).setRangDate(startCalender, lastCalender)
                    .setCancelColor(getResources().getColor(R.color.color_appeal))
                    .setSubmitColor(getResources().getColor(R.color.color_appeal))
                    .setSubmitColor(getResources().getColor(R.color.color_appeal))
                    .setBgColor(getResources().getColor(R.color.whiteordark_color))
                    .setTitleBgColor(getResources().getColor(R.color.colorPrimary))
                    .setTextColorCenter(getResources().getColor(R.color.fragment_personal_nick_name))
                    .build();
            pvCustomTime.show();
        } else {
            ToastUtil.showCenter(this, getString(R.string.no_text_message_in_this_current_session));
        }
    }

    /*
     * 发广播告诉聊天界面，该跳转到那个时间
     * */
    private void sendMessageDataBroadcast(long time) {
        // sendMessageMsgIdBroadCast uses the same action. The two differ only in carrying sendTime
        // or msgId.
        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_message_local_send_time");
        intent.putExtra("conId", mConId);
        intent.putExtra("sendTime", time);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        // Closing right after the broadcast takes the user back to the previous screen in the back
        // stack.
        finish();

    }

    private void sendMessageMsgIdBroadCast(String msgId) {
        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_message_local_send_time");
        intent.putExtra("conId", mConId);
        intent.putExtra("msgId", msgId);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        finish();
    }

    public void hideKeyBoard() {//隐藏键盘
        // Uses the search box's window token, so the keyboard hides whichever view currently has
        // focus in that window.
        inputMethodManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
    }

    @OnClick({R.id.fl_content, R.id.iv_delete_text, R.id.tv_chat_content, R.id.tv_file, R.id.tv_photot_video, R.id.tv_cacel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_content:
                hideKeyBoard();
                break;
            case R.id.iv_delete_text:// 一键删除
                // Emptying the text runs the watcher's empty branch, which resets isSearchFile and
                // shows the tabs again.
                edSearch.setText("");
                break;
            case R.id.tv_cacel:
                onBackPressed();
                break;
            case R.id.tv_chat_content:// 选择聊天日期
                showTimePicker();
                break;
            case R.id.tv_file:// 文件
                // isNoFile is set only after the presenter reports no file messages. Before that,
                // the tab opens the list even if it will stay empty.
                if(isNoFile){
                    ToastUtil.showCenter(this, getString(R.string.no_file_message_in_this_current_session));
                    return;
                }
                // Must be set before showFileList, because the setText there fires the watcher,
                // which reads this flag.
                isSearchFile = 1;
                showFileList();
                break;
            case R.id.tv_photot_video:// 图片视频
                startImageVideoActivity();
                break;
        }
    }

    /*
     * 显示文件搜索
     * */
    private void showFileList(){
        hideKeyBoard();
        // Filling the box makes the watcher treat the screen as searching and show fileRv.
        edSearch.setText(getResources().getString(R.string.file));
        ivDeleteText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        fileRv.setVisibility(View.VISIBLE);
        llSelectTwo.setVisibility(View.GONE);
    }

    @Override
    public void showQueryMessageFriend(List<MessageBean> messageList, String queryText, FriendsInfo friendinfo) {
        // Views are touched only on the main thread, so the presenter can call this from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileRv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Friend data and keyword go in before setNewData, so the rows bound by setNewData
                // can use them to show the sender and highlight the match.
                mAdapter.setFriendInfo(friendinfo);
                mAdapter.setKeywordsText(queryText);
                mAdapter.setNewData(messageList);
            }
        });

    }

    @Override
    public void showQueryMessageGroup(List<MessageBean> messageList, String queryText, List<GroupMember> groupMemberList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileRv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                mAdapter.setGroupMember(groupMemberList);
                mAdapter.setKeywordsText(queryText);
                mAdapter.setNewData(messageList);
            }
        });

    }

    @Override
    public void showNoRelated() {
        // Called both by the presenter and by the local broadcast, so it posts to the main looper
        // instead of assuming the calling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(QueryChatMessageActivity.this, getString(R.string.no_related_chat_history_found));
            }
        });

    }

    @Override
    public void haveStartAndLastCalender(Calendar startCalender, Calendar lastCalender) {
        // Stored only; showTimePicker reads both later as the picker's range.
        this.startCalender = startCalender;
        this.lastCalender = lastCalender;
    }

    @Override
    public void showFileGroup(List<FileListEnty> fileList, List<GroupMember> groupMemberList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Member data goes in before the list, so rows bound by setNewData can resolve
                // senders.
                fileListAdapter.setGroupMember(groupMemberList);
                fileListAdapter.setNewData(fileList);
            }
        });
    }

    @Override
    public void showFileFriend(List<FileListEnty> fileList, FriendsInfo friendsInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileListAdapter.setFriendInfo(friendsInfo);
                fileListAdapter.setNewData(fileList);
            }
        });
    }

    @Override
    public void haveNoFile() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set on the main thread, where onViewClicked reads it.
                isNoFile = true;
            }
        });
    }

    @Override
    public void onItemClick(String msgId) {
        // A keyword hit jumps the chat to that message by id and closes this screen.
        sendMessageMsgIdBroadCast(msgId);
    }

    static class MyHandler extends Handler {
        /**
         * get() returns null once the activity has been collected.
         */
        WeakReference<QueryChatMessageActivity> mWeakReference;

        public MyHandler(QueryChatMessageActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消广播注册
        if(broadcastReceiver != null){
            // Pairs with registerThisReceiver in initView, so broadcasts stop reaching a destroyed
            // screen.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }
}
