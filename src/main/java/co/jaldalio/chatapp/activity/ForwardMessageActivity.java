/*
 * Lists the user's conversations and forwards the chat messages passed in as "messageData" to the
 * ones picked, then finishes with a result saying whether the conversation in "conId" was among
 * the recipients. A recipient is chosen in one of three ways: tap a single row and confirm
 * (sendSingleMessage), switch to multi-select and confirm (sendMessageList), or pick contacts on
 * ForwardChoiceContactActivity, which answers through a local broadcast of comma-separated ids.
 * The presenter reports back through showQueryData, setChatList, updataIsSelectThis and
 * sendComplete. The fields selectedList, mSelectedBean and mReceiveId record which path ran, and
 * sendComplete checks them in that order, so the single-row and broadcast paths both null
 * selectedList first.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import co.jaldalio.chatapp.adapter.ForwadrMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IForwardMessage;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.SelectIcon;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.presenter.ForwardMessagePresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.dialog.ForwardDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForwardMessageActivity extends BaseActivity<IForwardMessage, ForwardMessagePresenter>
        implements IForwardMessage, ForwadrMessageAdapter.OnItemClickListener {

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
    RecyclerView recyclerView;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;

    private ForwadrMessageAdapter mAdapter;
    private List<ConversationBean> selectedList;
    private List<ChatMessageBean> mList;
    private String mConId;
    private ConversationBean mSelectedBean;
    /**
     * Set by updataIsSelectThis and read only when the broadcast carried several comma-separated
     * ids.
     */
    private boolean isHaveSelectThis = false;
    /**
     * Raw id string from the last broadcast; sendComplete falls back to it only when selectedList
     * and mSelectedBean are both null.
     */
    private String mReceiveId;

    /**
     * Receives the recipients picked on ForwardChoiceContactActivity; it is registered in initView
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("co.jaldalio.chatapp.forward.choice")) {
                boolean isGroup = intent.getBooleanExtra("isGroup", false);
                String receivedIds = intent.getStringExtra("selectPersonIds");
                // A missing or empty id string is ignored, so nothing is sent and no state
                // changes.
                if (!TextUtils.isEmpty(receivedIds)) {
                    mReceiveId = receivedIds;
                    // Clearing an earlier multi-select list keeps sendComplete from taking its
                    // first branch for this send.
                    selectedList = null;
                    // "a,b" goes to the list send, while "a" goes to the single send; both pass
                    // the isGroup flag from the broadcast.
                    if (receivedIds.contains(",")) {
                        mPresenter.sendMessageList(ForwardMessageActivity.this, receivedIds, isGroup, mList);
                    } else {
                        mPresenter.sendSingleMessage(ForwardMessageActivity.this, receivedIds, isGroup, mList);
                    }
                }
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_forwardmessage;
    }

    @Override
    protected ForwardMessagePresenter createPresenter() {
        return new ForwardMessagePresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        // Registered before the list is built so a choice broadcast can be handled for the
        // activity's whole life.
        registRecevier();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ForwadrMessageAdapter();
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mConId = getIntent().getStringExtra("conId");
        // This list is what gets forwarded, shown in the dialogs, updated in place by setChatList
        // and returned as "newData".
        mList = (List<ChatMessageBean>) getIntent().getSerializableExtra("messageData");
        // The result arrives through showQueryData, which fills the adapter.
        mPresenter.queryConversationTable();
    }

    @Override
    public void showQueryData(final List<ConversationBean> dataList) {
        // runOnUiThread lets the presenter call this from any thread; on the main thread it runs
        // at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setNewData(dataList);
            }
        });
    }

    @Override
    public void sendComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tell the caller whether the current conversation was among the recipients
                Intent intent = new Intent();
                // The order matters: multi-select first, then a single tapped row, then the
                // broadcast ids.
                if (selectedList != null && selectedList.size() > 0) {
                    // "isSendThis" is rewritten on each pass and the loop stops at a match, so it
                    // ends true if any selected conId equals mConId, else it keeps the last bean's
                    // false.
                    for (ConversationBean bean : selectedList) {
                        boolean isThis = bean.conId.equals(mConId);
                        intent.putExtra("isSendThis", isThis);
                        if (isThis) {
                            intent.putExtra("newData", (Serializable) mList);
                            break;
                        }
                    }
                } else if (mSelectedBean != null) {
                    boolean isThis = mSelectedBean.conId.equals(mConId);
                    intent.putExtra("isSendThis", isThis);
                    if (isThis)
                        intent.putExtra("newData", (Serializable) mList);
                } else {
                    // With several ids a plain string compare cannot match, so the flag computed
                    // by updataIsSelectThis is used instead.
                    if (mReceiveId.contains(",")) {
                        intent.putExtra("isSendThis", isHaveSelectThis);
                        if (isHaveSelectThis)
                            intent.putExtra("newData", (Serializable) mList);
                    } else {
                        boolean isThis = mReceiveId.equals(mConId);
                        intent.putExtra("isSendThis", isThis);
                        if (isThis)
                            intent.putExtra("newData", (Serializable) mList);
                    }
                }
                llProgress.setVisibility(View.GONE);
                // "newData" is attached only when "isSendThis" is true, so the caller gets the
                // forwarded messages only for its own conversation.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void setChatList(int index, ChatMessageBean bean) {
        // Replaces the message at index in the shared list, so later dialogs and the "newData"
        // result carry the presenter's version.
        mList.set(index, bean);
    }

    @Override
    public void updataIsSelectThis(String conIds) {
        // TextUtils.equals treats two nulls as equal and compares the whole string, so "a,b"
        // matches only a mConId of exactly "a,b".
        isHaveSelectThis = TextUtils.equals(this.mConId, conIds);
    }

    @OnClick({R.id.tv_cacel, R.id.tv_select_more, R.id.rl_create_new_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cacel:
                onBackPressed();
                break;
            case R.id.tv_select_more:
                // The first tap turns on check boxes and relabels the button; the second tap
                // collects the checked rows.
                if (!mAdapter.isShowSelector) {
                    mAdapter.showSelecter(true);
                    tvSelectMore.setText(R.string.complete);
                    tvSelectMore.setTextColor(ContextCompat.getColor(ForwardMessageActivity.this, R.color.allways_color));
                    tvSelectMore.setBackgroundResource(R.drawable.shape_blue_c22_bg);
                } else {
                    selectedList = mAdapter.getSelectedList();
                    // With nothing checked the selector stays open and nothing happens.
                    if (selectedList.size() > 0) {
                        llProgress.setVisibility(View.VISIBLE);
                        List<SelectIcon> list = new ArrayList<>();
                        for (ConversationBean bean : selectedList) {
                            list.add(new SelectIcon(bean.conIcon, bean.conId, bean.conName));
                        }
                        llProgress.setVisibility(View.GONE);
                        ForwardDialog forwardDialog = new ForwardDialog(ForwardMessageActivity.this);
                        forwardDialog.setSelectPersons(list);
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
                                llProgress.setVisibility(View.VISIBLE);
                                forwardDialog.dismiss();
                                // selectedList stays set here, so sendComplete takes the
                                // multi-select branch.
                                mPresenter.sendMessageList(ForwardMessageActivity.this, selectedList, mList);
                            }
                        }, getResources().getString(R.string.send));
                        forwardDialog.show();
                        // Selection mode is reset as soon as the dialog opens, whether the user
                        // then sends or cancels.
                        mAdapter.showSelecter(false);
                        tvSelectMore.setText(R.string.select_more);
                        tvSelectMore.setTextColor(ContextCompat.getColor(ForwardMessageActivity.this, R.color._070808));
                        tvSelectMore.setBackgroundResource(R.drawable.bg_nav_edit_pill);
                    }
                }
                break;
            case R.id.rl_create_new_chat:
                // Recipients chosen there come back through the
                // "co.jaldalio.chatapp.forward.choice" broadcast, not an activity result.
                Intent intent = new Intent(this, ForwardChoiceContactActivity.class);
                intent.putExtra("messageData", (Serializable) mList);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemCLick(final ConversationBean bean) {
        List<SelectIcon> list = new ArrayList<>();
        list.add(new SelectIcon(bean.conIcon, bean.conId, bean.conName));
        final ForwardDialog forwardDialog = new ForwardDialog(ForwardMessageActivity.this);
        forwardDialog.setSelectPersons(list);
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
                // These fields change only on confirm, so cancelling the dialog leaves the earlier
                // send state intact.
                mSelectedBean = bean;
                selectedList = null;
                forwardDialog.dismiss();
                llProgress.setVisibility(View.VISIBLE);
                mPresenter.sendSingleMessage(ForwardMessageActivity.this, bean, mList);
                // Makes the confirm button ignore further taps once the send has started.
                view.setClickable(false);
            }
        }, getResources().getString(R.string.send));
        forwardDialog.show();
    }

    private void registRecevier() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.forward.choice");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceive, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceive is assigned where it is declared, so this check always passes.
        if (mReceive != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceive);
    }
}
