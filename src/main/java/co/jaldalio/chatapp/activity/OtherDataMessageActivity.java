/*
 * Forwards a file, image or text message to a conversation the user picks, or sends a
 * meeting-summary text to several conversations. initView sets up the list and registers a local
 * broadcast receiver, and initData reads the payload from the intent and asks the presenter for
 * the conversation table, whose rows come back through showQueryData. Three paths show the loading
 * state and hand the payload to the presenter: a tap on one row, a multi-select confirmed in
 * ForwardDialog, or a broadcast carrying chosen ids. The presenter reports through sending,
 * sendSuccess or sendFail, and sendSuccess and sendFail close the screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.ForwadrMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IOtherDataMessageView;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.SelectIcon;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.presenter.OtherDataMessagePresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.ForwardDialog;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 转发消息
 */
public class OtherDataMessageActivity extends BaseActivity<IOtherDataMessageView, OtherDataMessagePresenter>
        implements IOtherDataMessageView, ForwadrMessageAdapter.OnItemClickListener {
    @BindView(R.id.tv_cacel)
    ImageView tvCacel;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_select_more)
    TextView tvSelectMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.et_label_name)
    EditText etLabelName;
    @BindView(R.id.tv_create_new_chat)
    TextView tvCreateNewChat;
    @BindView(R.id.rl_create_new_chat)
    RelativeLayout rlCreateNewChat;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;//转发列表控件
    @BindView(R.id.rl_progress)
    LinearLayout rlProgress;//发送进度条父布局
    @BindView(R.id.progressbar)
    ProgressBar progressBar;//进度条
    @BindView(R.id.tv_progress)
    TextView tvProgress;//进度百分比
    private ForwadrMessageAdapter mAdapter;//适配器
    private ConversationBean mSelectedBean;//选中的item数据
    private String mReceiveId;//接收Id
    private String mConId;//会话Id
    private String type;//转发消息类型
    private String text;//文本消息
    private MessageFileBean messageFileBean;//文件消息数据
    private MessageImageBean messageImageBean;//图片消息数据
    /**
     * Only filled in meeting mode, with one outgoing text message built in initData; the
     * multi-select dialog and the new-chat screen forward this list.
     */
    private List<ChatMessageBean> mList;//纪要映射消息数据
    private List<ConversationBean> selectedList;//选中列表
    private boolean isHaveSelectThis = false;
    /**
     * From the "isMeeting" extra, default false; when true, multi-select is offered, the text is
     * wrapped into mList, and a successful forward does not open MainActivity.
     */
    private boolean isMeeting;

    @Override
    protected OtherDataMessagePresenter createPresenter() {
        return new OtherDataMessagePresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        registRecevier();//广播注册
        mAdapter = new ForwadrMessageAdapter();
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // The presenter gets this context before initData runs its first query.
        mPresenter.setThisContext(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // A missing extra reads as null (false for isMeeting); which of messageFileBean,
        // messageImageBean and text is non-null decides the send path in onItemCLick.
        if (getIntent() != null) {
            messageFileBean = (MessageFileBean) getIntent().getSerializableExtra("MessageFileBean");//文件
            messageImageBean = (MessageImageBean) getIntent().getSerializableExtra("MessageImageBean");//图片
            text = getIntent().getStringExtra("text");//文本消息
            type = getIntent().getStringExtra("type");//消息类型
            isMeeting = getIntent().getBooleanExtra("isMeeting", false);//映射消息
        }
        // The query result arrives later through showQueryData, not as a return value.
        mPresenter.queryConversationTable();
        if (isMeeting) {
            tvSelectMore.setVisibility(View.VISIBLE);
            // The null check keeps a repeated initData from adding a second copy of the message.
            if (mList == null) {
                mList = new ArrayList<>();
                ChatMessageBean chatMessage = new ChatMessageBean();
                chatMessage.type = ChatMsgType.TYPE_RIGHT_TEXT;
                JsonObject content = new JsonObject();
                // The body is JSON text holding the text under "content"; with text "hi" it
                // becomes {"content":"hi"}.
                content.addProperty("content", text);
                chatMessage.body = content.toString();
                // sendTime is epoch milliseconds as a decimal string, senderId is the saved
                // "userId" preference (empty if unset), and a random UUID gives the message a
                // fresh msgId.
                chatMessage.sendTime = System.currentTimeMillis() + "";
                chatMessage.senderId = SharedPrefsHelper.getValue("userId", "");
                chatMessage.msgId = UUID.randomUUID().toString();
                chatMessage.conType = MsgType.CHAT_TYPE_PERSONAL;
                mList.add(chatMessage);
            }
        } else {
            tvSelectMore.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemCLick(ConversationBean bean) {
        List<SelectIcon> selectedPersons = new ArrayList<>();
        SelectIcon selectI = new SelectIcon(bean.conIcon, bean.conId, bean.conName);
        selectedPersons.add(selectI);
        // Loading stays shown until sendSuccess or sendFail dismisses it.
        showLoading();
        // A file takes precedence over an image and an image over text, so only the first non-null
        // payload is sent. The target counts as a group only when chatType equals CHAT_TYPE_GROUP.
        if (messageFileBean != null) {
            mPresenter.sendFileMessage(messageFileBean, bean.chatType == MsgType.CHAT_TYPE_GROUP, bean.conId);
        } else if (messageImageBean != null) {
            mPresenter.sendImageMessage(messageImageBean, bean.chatType == MsgType.CHAT_TYPE_GROUP, bean.conId);
        } else {
            mPresenter.sendTextMessage(text, bean.chatType == MsgType.CHAT_TYPE_GROUP, bean.conId);
        }
    }


    @Override
    public void showQueryData(final List<ConversationBean> dataList) {
        // Adapter changes must happen on the UI thread; runOnUiThread runs the block at once if
        // already there and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setNewData(dataList);
            }
        });
    }


    @Override
    public void sendFail(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(OtherDataMessageActivity.this, message);
                // The screen closes on failure as well, so the user must start the forward again.
                finish();
            }
        });
    }

    @Override
    public void sendSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(OtherDataMessageActivity.this, getResources().getString(R.string.forward_sucess));
                // A normal forward returns the user to MainActivity, while a meeting forward only
                // closes and goes back to the caller.
                if (!isMeeting) {
                    startActivity(new Intent(OtherDataMessageActivity.this, MainActivity.class));
                }
                finish();
            }
        });
    }

    /**
     * 发送文件的进度
     */
    @Override
    public void sending(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A value of 100 is skipped, so the panel keeps its last value until sendSuccess
                // or sendFail closes the screen; for example, 40 shows "40%" and sets the bar to
                // 40.
                if (progress != 100) {
                    rlProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText(progress + "%");
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_forwardmessage;
    }

    @OnClick({R.id.rl_create_new_chat, R.id.tv_create_new_chat, R.id.tv_cacel, R.id.tv_select_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cacel:
                onBackPressed();
                break;
            // The first tap turns on selection mode and relabels the button as complete. The next
            // tap, if at least one conversation is picked, turns selection off, restores the
            // button and opens ForwardDialog. With nothing picked, that tap does nothing and
            // selection stays on.
            case R.id.tv_select_more:
                if (mAdapter.isShowSelector) {
                    // Stored in the field so the dialog's send listener can still reach the
                    // selection after the adapter leaves selection mode.
                    selectedList = mAdapter.getSelectedList();
                    if (selectedList.size() > 0) {
                        final List<SelectIcon> selectedPersons = new ArrayList<>();
                        for (ConversationBean bean : selectedList) {
                            SelectIcon selectI = new SelectIcon(bean.conIcon, bean.conId, bean.conName);
                            selectedPersons.add(selectI);
                        }
                        mAdapter.showSelecter(false);
                        tvSelectMore.setText(R.string.select_more);
                        tvSelectMore.setTextColor(ContextCompat.getColor(this, R.color._070808));
                        tvSelectMore.setBackgroundResource(R.drawable.bg_nav_edit_pill);
                        final ForwardDialog forwardDialog = new ForwardDialog(this);
                        forwardDialog.setSelectPersons(selectedPersons);
                        forwardDialog.setMessage(mList);
                        forwardDialog.setCancleOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                forwardDialog.dismiss();
                            }
                        }, getResources().getString(R.string.cancel));
                        forwardDialog.setEnsureOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLoading();
                                forwardDialog.dismiss();
                                // Sends every message in mList to each selected conversation, and
                                // the result comes back through sendSuccess or sendFail.
                                mPresenter.sendMessageList(OtherDataMessageActivity.this, selectedList, mList);
                            }
                        }, getResources().getString(R.string.send));
                        forwardDialog.show();
                    }
                } else {
                    mAdapter.showSelecter(true);
                    tvSelectMore.setText(R.string.complete);
                    tvSelectMore.setTextColor(ContextCompat.getColor(this, R.color.them_bg_white));
                    tvSelectMore.setBackgroundResource(R.drawable.shape_blue_c22_bg);
                }
                break;
            case R.id.tv_create_new_chat:
            case R.id.rl_create_new_chat:
                // mList travels as a Serializable extra and is null outside meeting mode; the
                // receiver below handles the forward.choice broadcast that carries chosen ids.
                startActivity(new Intent(this, ForwardChoiceContactActivity.class)
                        .putExtra("messageData", (Serializable) mList));
                break;
        }
    }

    //选择转发对象的监听广播
    private BroadcastReceiver mReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is added to the filter in registRecevier, so other intents do not
            // reach here.
            if (intent.getAction().equals("co.jaldalio.chatapp.forward.choice")) {
                boolean isGroup = intent.getBooleanExtra("isGroup", false);
                // selectPersonIds may hold several comma-separated ids. "a,b" takes the list path
                // and sends mList, while "a" sends the single file, image or text payload to that
                // one id. An empty or missing value does nothing.
                String receiveId = intent.getStringExtra("selectPersonIds");
                Log.e("upload", "receiveId = " + receiveId);
                if (!TextUtils.isEmpty(receiveId)) {
                    mReceiveId = receiveId;
                    // Only showLoading is posted to the UI thread; the presenter call below runs
                    // where onReceive runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading();
                        }
                    });
                    if (receiveId.contains(",")) {
                        mPresenter.sendMessageList(OtherDataMessageActivity.this, receiveId, isGroup, mList);
                    } else {
                        mPresenter.sendSingleMessage(messageFileBean, messageImageBean, text, receiveId, isGroup);
                    }
                }
            }
        }
    };


    /**
     * Local broadcasts stay inside this app; the receiver is registered from initView and removed
     * in onDestroy.
     */
    private void registRecevier() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.forward.choice");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceive, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceive != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceive);
        }

    }
}
