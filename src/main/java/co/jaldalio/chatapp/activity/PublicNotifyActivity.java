package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.PublicNotifyAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IPublicNotifyView;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.PublicNotifyPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox of a notice conversation (chatType 105, opened with its "conId"): the notice cards,
 * newest first with day tags, 20 a page. A card opens its article; the search box filters the
 * cards by title or summary. Opening the inbox marks it read.
 */
public class PublicNotifyActivity extends BaseActivity<IPublicNotifyView, PublicNotifyPresenter> implements IPublicNotifyView {

    private static final int PAGE_SIZE = 20;

    @BindView(R.id.et_public_search)
    EditText etPublicSearch;
    @BindView(R.id.ll_public_search)
    LinearLayout llPublicSearch;
    @BindView(R.id.iv_search_delete)
    ImageView ivSearchDelete;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_unreadcount)
    TextView tvUnreadCount;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_name_chat)
    TextView tvNameChat;
    @BindView(R.id.ll_name_chat)
    LinearLayout llNameChat;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_background_image)
    ImageView ivBackgroundImage;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;

    private String conId;
    private PublicNotifyAdapter adapter;
    private int page;
    /** The loaded pages, kept aside while search results are shown. */
    private List<ChatMessageBean> pagedData;
    private boolean searching;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayout() {
        return R.layout.activity_public_notify;
    }

    @Override
    protected PublicNotifyPresenter createPresenter() {
        return new PublicNotifyPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        conId = getIntent().getStringExtra("conId");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PublicNotifyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(View.inflate(this, R.layout.item_empty_data, null));
        adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadNextPage);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        adapter.setOnItemClickListener((a, view, position) -> {
            ChatMessageBean item = adapter.getData().get(position);
            if (item.type != MsgType.MSG_TYPE_400_PUBLIC) {
                return;
            }
            try {
                MessagePublicBean notice = new Gson().fromJson(item.body, MessagePublicBean.class);
                if (notice != null && !TextUtils.isEmpty(notice.articleId)) {
                    startActivity(new Intent(this, ArticleActivity.class)
                            .putExtra("articleId", notice.articleId)
                            .putExtra("publicId", notice.publicId));
                }
            } catch (Exception ignored) {
            }
        });
        initSearch();
    }

    private void initSearch() {
        etPublicSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivSearchDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() == 0) {
                    endSearch();
                }
            }
        });
        etPublicSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                String key = etPublicSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    ToolUtils.hideKeyboard(etPublicSearch);
                    List<ChatMessageBean> data = searching ? pagedData : new ArrayList<>(adapter.getData());
                    mPresenter.queryPublic(data, conId, key);
                }
                return true;
            }
            return false;
        });
        ivSearchDelete.setOnClickListener(v -> etPublicSearch.setText(""));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(conId)) {
            finish();
            return;
        }
        registerReceiver();
        page = 0;
        mPresenter.queryConversationData(conId);
        mPresenter.queryMessageTable(conId, page, null);
        mPresenter.queryUnreadCount(conId);
        mPresenter.beforeSendHaveRead(conId, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this inbox is open its notices raise no alert.
        if (!TextUtils.isEmpty(conId)) {
            SharedPrefsHelper.putValue("chattingConId", conId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPrefsHelper.putValue("chattingConId", "");
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.rl_back) {
            finish();
        }
    }

    private void loadNextPage() {
        if (searching) {
            adapter.getLoadMoreModule().loadMoreEnd(true);
            return;
        }
        List<ChatMessageBean> data = adapter.getData();
        ChatMessageBean last = data.isEmpty() ? null : data.get(data.size() - 1);
        final int requested = ++page;
        mPresenter.queryMessageTable(conId, requested, last);
        // An empty page gets no answer from the presenter, so the footer is closed here.
        handler.postDelayed(() -> {
            if (page == requested && adapter.getLoadMoreModule().isLoading()) {
                page--;
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
        }, 1500);
    }

    /** Only notice cards (400) and day tags (600) have rows. */
    private List<ChatMessageBean> rowsOf(List<ChatMessageBean> list) {
        List<ChatMessageBean> rows = new ArrayList<>();
        if (list != null) {
            for (ChatMessageBean bean : list) {
                if (bean != null && (bean.type == MsgType.MSG_TYPE_400_PUBLIC || bean.type == ChatMsgType.TYPE_TIME_ALERT)) {
                    rows.add(bean);
                }
            }
        }
        return rows;
    }

    @Override
    public void queryToList(List<ChatMessageBean> chatMessageBeanList, int queriedPage) {
        runOnUiThread(() -> {
            if (isFinishing() || queriedPage != page) {
                return;
            }
            int messages = 0;
            for (ChatMessageBean bean : chatMessageBeanList) {
                if (bean.type != ChatMsgType.TYPE_TIME_ALERT) {
                    messages++;
                }
            }
            List<ChatMessageBean> rows = rowsOf(chatMessageBeanList);
            if (queriedPage == 0) {
                adapter.setNewInstance(rows);
            } else {
                adapter.addData(rows);
            }
            adapter.getLoadMoreModule().loadMoreComplete();
            adapter.getLoadMoreModule().setEnableLoadMore(messages == PAGE_SIZE);
        });
    }

    @Override
    public void showQueryFail() {
        runOnUiThread(() -> {
            adapter.getLoadMoreModule().loadMoreFail();
            ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
        });
    }

    @Override
    public void showSearchPublic(List<ChatMessageBean> chatMessageBeanList, List<ChatMessageBean> message) {
        runOnUiThread(() -> {
            if (isFinishing() || etPublicSearch.getText().length() == 0) {
                return;
            }
            if (!searching) {
                pagedData = chatMessageBeanList;
                searching = true;
            }
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            adapter.setNewInstance(rowsOf(message));
        });
    }

    private void endSearch() {
        if (!searching) {
            return;
        }
        searching = false;
        adapter.setNewInstance(pagedData == null ? new ArrayList<>() : pagedData);
        pagedData = null;
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    public void reciverNewMessage(ChatMessageBean chatMessageBean) {
        runOnUiThread(() -> {
            if (chatMessageBean.type != MsgType.MSG_TYPE_400_PUBLIC) {
                return;
            }
            // The newest notice goes on top; while searching it waits with the loaded pages.
            if (searching) {
                pagedData.add(0, chatMessageBean);
            } else {
                adapter.addData(0, chatMessageBean);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    public void updateItem(MessageBean bean) {
        runOnUiThread(() -> {
            List<ChatMessageBean> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (bean.msgId != null && bean.msgId.equals(data.get(i).msgId)) {
                    adapter.setData(i, new ChatMessageBean(bean));
                    break;
                }
            }
        });
    }

    @Override
    public void refreshView(List<ChatMessageBean> conversationBeans) {
        runOnUiThread(() -> {
            if (searching) {
                pagedData = conversationBeans;
            } else {
                adapter.setNewInstance(conversationBeans);
            }
        });
    }

    @Override
    public void updataConsationFriend(FriendsInfo friendsInfo) {
        runOnUiThread(() -> tvNameChat.setText(TextUtils.isEmpty(friendsInfo.getSpecialNickName())
                ? friendsInfo.getNickName() : friendsInfo.getSpecialNickName()));
    }

    @Override
    public void showBgImageUrl(String backgroundUrl) {
        if (TextUtils.isEmpty(backgroundUrl)) {
            return;
        }
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if ("default".equals(backgroundUrl)) {
                ivBackgroundImage.setImageDrawable(null);
                ivBackgroundImage.setBackgroundColor(ContextCompat.getColor(this, R.color.chat_content_color));
            } else {
                Glide.with(this).load(OssNetManager.getOssUrl(backgroundUrl)).into(ivBackgroundImage);
            }
        });
    }

    @Override
    public void loadFail() {
        runOnUiThread(() -> ToastUtil.showCenter(this, getResources().getString(R.string.net_error)));
    }

    @Override
    public void showUnReadCount(int count) {
        runOnUiThread(() -> {
            if (tvUnreadCount == null) {
                return;
            }
            if (count > 0) {
                tvUnreadCount.setText(count > 99 ? "99+" : String.valueOf(count));
                tvUnreadCount.setVisibility(View.VISIBLE);
            } else {
                tvUnreadCount.setVisibility(View.GONE);
            }
        });
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.notify.new.message");
        filter.addAction("co.jaldalio.chatapp_broadcast_updata_message");
        filter.addAction("co.jaldalio.chatapp_broadcast_message_delete_message_video");
        filter.addAction("co.jaldalio.chatapp_broadcast_clear_message_content");
        filter.addAction("co.jaldalio.chatapp_broadcast_show_chatting_unread_count");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String msgConId = intent.getStringExtra("conId");
            if ("co.jaldalio.chatapp.notify.new.message".equals(action)) {
                if (conId.equals(msgConId)) {
                    mPresenter.reciverNewMessage(intent.getStringExtra("msgId"));
                }
                mPresenter.queryUnreadCount(conId);
            } else if ("co.jaldalio.chatapp_broadcast_updata_message".equals(action)) {
                String msgId = intent.getStringExtra("msgId");
                if (!TextUtils.isEmpty(msgId)) {
                    mPresenter.updateThrenRefresh(adapter.getData(), msgId);
                }
            } else if ("co.jaldalio.chatapp_broadcast_message_delete_message_video".equals(action)) {
                String deleteIds = intent.getStringExtra("deleteMsgIds");
                if (conId.equals(msgConId) && !TextUtils.isEmpty(deleteIds)) {
                    mPresenter.deleteThrenRefresh(new ArrayList<>(searching ? pagedData : adapter.getData()), deleteIds);
                }
            } else if ("co.jaldalio.chatapp_broadcast_clear_message_content".equals(action)) {
                if (conId.equals(msgConId)) {
                    pagedData = null;
                    searching = false;
                    adapter.setNewInstance(new ArrayList<>());
                }
            } else if ("co.jaldalio.chatapp_broadcast_show_chatting_unread_count".equals(action)) {
                showUnReadCount(intent.getIntExtra("showingUnRead", 0));
            }
        }
    };

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
