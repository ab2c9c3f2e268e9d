/*
 * Lists the user's groups page by page and lets one be picked. initView reads the optional
 * forwarded-message list from the intent, sets up the adapter and asks the presenter for page 0.
 * The presenter answers through getMyGroupList, which appends rows and records whether the last
 * page was reached; onLoadMore uses that flag to request the next page or to end loading. A tap
 * either opens a forward confirmation dialog, when messages were passed in, or returns the group
 * id to the caller and closes.
 */
package co.jaldalio.chatapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.ChoiceGroupAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChoiceGroupView;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.SelectIcon;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.presenter.ChoiceGroupPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.dialog.ForwardDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群聊
 */
public class ChoiceGroupActivity extends BaseActivity<IChoiceGroupView,ChoiceGroupPresenter> implements IChoiceGroupView, OnLoadMoreListener {


    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.choice_group_rv)
    RecyclerView choiceGroupRv;


    @BindView(R.id.tv_no_recent_tip)
    TextView tvNoRecentTip;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.rl_no_group)
    RelativeLayout rlNogroup;

    private String friendId;
    private FriendInfo.DataBean cardBean;
    private ChoiceGroupAdapter choiceGroupAdapter;
    /**
     * Reused selection list for the forward dialog. It is cleared on each tap, so it holds exactly
     * the one group that was tapped.
     */
    private List<SelectIcon> selcetIcons = new ArrayList<>();
    private Dialog dialog;
    /**
     * Messages to forward, from the messageBean extra. Null means the screen was opened only to
     * pick a group.
     */
    private  List<ChatMessageBean> mList;
    private boolean isLastPage;//是否是最后一页
    /**
     * Zero-based page counter sent to the presenter. If an empty page arrives while it is still 0,
     * the user has no groups.
     */
    private int pageSize;
    private String personCard;
    private String person;

    @Override
    protected ChoiceGroupPresenter createPresenter() {
        return new ChoiceGroupPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_choicegroup;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        personCard = getResources().getString(R.string.private_card);
        person = getResources().getString(R.string.person);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        if (getIntent() != null) {
            friendId = getIntent().getStringExtra("friendId");
            mList = (List<ChatMessageBean>) getIntent().getSerializableExtra("messageBean");

        }

        tvNormal.setText(getResources().getString(R.string.select_group_chat));

        choiceGroupRv.setLayoutManager(new LinearLayoutManager(this));
        // The progress view stays visible until the first getMyGroupList callback hides it.
        llProgress.setVisibility(View.VISIBLE);

        choiceGroupAdapter = new ChoiceGroupAdapter(this);
        choiceGroupRv.setAdapter(choiceGroupAdapter);
        // The adapter's load-more module calls onLoadMore when the list is scrolled to its end.
        choiceGroupAdapter.getLoadMoreModule().setOnLoadMoreListener(this);


        // The first request uses page 0, the counter's default value.
        mPresenter.getMyGroupList(pageSize);

        choiceGroupAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                String groupId = choiceGroupAdapter.getData().get(position).getGroupId();
                String groupName = choiceGroupAdapter.getData().get(position).groupName;
                    if(mList != null){
                            selcetIcons.clear();
                            SelectIcon selcetIcon = new SelectIcon();
                            selcetIcon.icon = choiceGroupAdapter.getData().get(position).groupIcon;
                            selcetIcon.nickName = groupName;
                            selcetIcon.userId = choiceGroupAdapter.getData().get(position).groupId;
                            selcetIcons.add(selcetIcon);
                            // The group is wrapped as a SelectIcon, with its id in userId, because
                            // the forward dialog takes a list of selected recipients.
                            showDialog(mList, selcetIcons,groupId);
                    }else {
                        // With no messages to forward, the caller gets isSend true and the group
                        // id on the original intent, and the screen closes.
                        setResult(RESULT_OK, getIntent().putExtra("isSend", true).putExtra("groupId", groupId));
                        finish();
                    }
            }
        });
    }

    /**
     * Cancel only dismisses the dialog. Send dismisses it, sends a local broadcast with the group
     * id and isGroup true, sets the same result as a plain pick and finishes.
     */
    private void showDialog(List<ChatMessageBean> messageBean, List<SelectIcon> selcetIcons, final String groupId) {
        ForwardDialog dialog = new ForwardDialog(ChoiceGroupActivity.this);
        dialog.setSelectPersons(selcetIcons);
        dialog.setMessage(messageBean);

        dialog.setCancleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, getResources().getString(R.string.cancel));

        dialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Because LocalBroadcastManager is used, only receivers registered in this process
                // for that action receive the broadcast.
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("co.jaldalio.chatapp.forward.choice")
                        .putExtra("selectPersonIds", groupId)
                        .putExtra("isGroup", true));
                setResult(RESULT_OK, getIntent().putExtra("isSend", true).putExtra("groupId", groupId));
                finish();
            }
        }, getResources().getString(R.string.send));

        dialog.show();
    }

    /**
     * Example: page 0 arrives with isLastPage false; scrolling to the end raises pageSize to 1 and
     * requests page 1. Once a callback has set isLastPage true, further scrolling only shows the
     * end-of-list footer.
     */
    @Override
    public void onLoadMore() {
        if (!isLastPage) {
            pageSize++;
            mPresenter.getMyGroupList(pageSize);
        } else {
            choiceGroupAdapter.getLoadMoreModule().loadMoreEnd(true);
        }
    }

    @Override
    public void getFriendInfo(FriendInfo info) {
         llProgress.setVisibility(View.GONE);
        if (info.getData() != null) {
            cardBean = info.getData();

        }
    }

    @Override
    public void getMyGroupList(final List<GroupInfo> groupFriendBean, final boolean isLastPage) {
        // The work is posted to the UI thread because views are changed here and the callback may
        // arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChoiceGroupActivity.this.isLastPage = isLastPage;
                llProgress.setVisibility(View.GONE);
                // A non-empty page is appended, and the load-more footer is reset so another page
                // can be requested.
                if (groupFriendBean != null && groupFriendBean.size() > 0) {
                    rlNogroup.setVisibility(View.GONE);
                    tvNoRecentTip.setVisibility(View.GONE);
                    choiceGroupAdapter.addData(groupFriendBean);
                    choiceGroupAdapter.getLoadMoreModule().loadMoreComplete();
                }else {
                    // An empty first page shows the empty-group state and hides the list. An empty
                    // later page only ends loading and keeps the rows already shown.
                    if (pageSize == 0) {
                        rlNogroup.setVisibility(View.VISIBLE);
                        tvNoRecentTip.setVisibility(View.VISIBLE);
                        tvNoRecentTip.setText(getResources().getString(R.string.empty_group_tip));
                        choiceGroupRv.setVisibility(View.GONE);
                    } else {
                        choiceGroupAdapter.getLoadMoreModule().loadMoreEnd(true);
                    }
                }
            }
        });
    }

    /**
     * The back arrow closes the screen without setting a result.
     */
    @OnClick(R.id.iv_normal_back)
    public void onViewClicked() {
        finish();
    }
}
