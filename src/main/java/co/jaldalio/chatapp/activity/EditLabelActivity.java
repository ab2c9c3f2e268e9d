/*
 * Shows a screen for creating a contact label, or for editing one passed in as the Serializable
 * extra "label", with a name field, a member list, an add-member link and a complete button.
 * Member rows reach the screen through showMember, which rebuilds the adapter, while
 * EditLabelPresenter.sortBean is fed the label's stored members, friends picked in
 * InviteFriendJoinGroupActivity, or both. Complete sends the name and rows to changeUserforTag,
 * and editSuccess or editFail reports the outcome. The label's labelBeans list is the shared
 * member record: the picker launch and onActivityResult read it, and removing a row trims it. A
 * local broadcast with success set to true also closes the screen.
 */
package co.jaldalio.chatapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.LabelMemberAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IEditLabelView;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.Label;
import co.jaldalio.chatapp.presenter.EditLabelPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements IEditLabelView, the view type that BaseActivity pairs with EditLabelPresenter.
 */
public class EditLabelActivity extends BaseActivity<IEditLabelView, EditLabelPresenter>
        implements IEditLabelView {
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.et_label_name)
    EditText etLabelName;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_label_count)
    TextView tvLabelCount;
    @BindView(R.id.tv_add_label)
    TextView tvAddLabel;
    @BindView(R.id.label_member_rv)
    RecyclerView labelMemberRv;

    /**
     * Null when no "label" extra was given, which the code treats as creating a new label; when
     * set, its labelBeans list is edited in place.
     */
    private Label label;//label项
    /**
     * Stays null until showMember runs, so pressing complete before any member list is shown
     * reports an empty member list.
     */
    private LabelMemberAdapter labelMemberAdapter;

    private MyBroadcastReceiver broadcastReceiver;

    @Override
    protected EditLabelPresenter createPresenter() {
        return new EditLabelPresenter();
    }

    /**
     * Closes the screen only when the broadcast carries success set to true; a missing extra reads
     * as false and the broadcast is ignored.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isSuccess = intent.getBooleanExtra("success", false);
            if (isSuccess) {
                finish();
            }
        }
    }

    /**
     * Request code for the member picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUESETCODE = 111;


    @Override
    protected int getLayout() {
        return R.layout.activity_editlabel;
    }

    @Override
    protected void initView() {

        if (getIntent() != null) {
            label = (Label) getIntent().getSerializableExtra("label");
        }
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);

        tvNormal.setText(getResources().getString(R.string.add_label));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(getResources().getString(R.string.complete));
        btnRight.setBackgroundResource(R.drawable.shape_blue_c22_bg);

        labelMemberRv.setLayoutManager(new LinearLayoutManager(this));
        tvLabelCount.setText(getResources().getString(R.string.label_member));

        // In edit mode the list is shown, and sortBean gets the stored members with no new picks;
        // in new-label mode the list stays hidden and complete starts unclickable until text is
        // typed or members are picked.
        if (label != null) {
            labelMemberRv.setVisibility(View.VISIBLE);
            mPresenter.sortBean(label.labelBeans, null);
            etLabelName.setText(label.labelTitle);

        } else {
            labelMemberRv.setVisibility(View.GONE);
            btnRight.setClickable(false);
        }

        // The clear icon shows only while the field has focus and holds text; losing focus always
        // hides it.
        etLabelName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || etLabelName.getText().toString().length() <= 0) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
            }
        });
        //监听edittext是否有输入事件
        etLabelName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Any non-empty text makes complete clickable, and emptying the field does not make it
            // unclickable again, so the empty-name check on click is what stops an unnamed save.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                    btnRight.setClickable(true);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
        

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, so it stays active for
        // the activity's lifetime.
        registBroadcastReceiver();
    }

    @OnClick({R.id.iv_normal_back, R.id.btn_right, R.id.iv_delete, R.id.tv_add_label})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_delete:
                etLabelName.setText("");
                ivDelete.setVisibility(View.GONE);
                break;
            case R.id.tv_add_label:
                // The picker is given the label's current members as GroupMember objects, an empty
                // list for a new label, together with the userId stored in SharedPrefsHelper,
                // which defaults to an empty string.
                List<GroupMember> groupMembers = new ArrayList<>();
                if (label != null) {
                    for (Label.LabelBean memberBean : label.labelBeans) {
                        groupMembers.add(new GroupMember(memberBean.userId, memberBean.nickName,
                                memberBean.icon));
                    }
                }
                startActivityForResult(new Intent(view.getContext(), InviteFriendJoinGroupActivity.class)
                        .putExtra("groupMembers", (Serializable) groupMembers)
                        .putExtra("masterId", (String) SharedPrefsHelper.getValue("userId", ""))
                        , REQUESETCODE);
                break;
            case R.id.btn_right:
                // The checks run in order: a trimmed non-empty name, then an adapter, then at
                // least one row. The last test counts every adapter row, header rows included.
                String labelName = etLabelName.getText().toString().trim();
                if (!TextUtils.isEmpty(labelName)) {
                    if (labelMemberAdapter != null) {
                        List<FriendsiItemEntity> groupMemberList = labelMemberAdapter.getData();
                        if (groupMemberList.size() > 0) {
                                if (label != null) {
                                    // A rename passes the old title first and the new name third.
                                    // For example, renaming "Work" to "Team" calls
                                    // changeUserforTag("Work", rows, "Team"), while keeping the
                                    // name "Work" calls changeUserforTag("Work", rows, "").
                                    if(labelName.equals(label.labelTitle)){//新名字和原来名字相同，切记
                                        mPresenter.changeUserforTag(labelName, groupMemberList,"");
                                    }else{
                                        mPresenter.changeUserforTag(label.labelTitle, groupMemberList,labelName);
                                    }
                                } else {
                                    mPresenter.changeUserforTag(labelName, groupMemberList,"");
                                }
                            } else {
                                ToastUtil.showCenter(this, getResources().getString(R.string.empty_label_member));
                            }
                    } else {
                        ToastUtil.showCenter(this, getResources().getString(R.string.empty_label_member));
                    }

                } else {
                    ToastUtil.showCenter(this, getResources().getString(R.string.empty_labelname));
                }
                break;
        }
    }

    @Override
    public void showMember(List<FriendsiItemEntity> list) {
        // The work is posted to the UI thread, so callers on any thread can deliver the list; each
        // call replaces the previous adapter and its click listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                labelMemberAdapter = new LabelMemberAdapter(list);
                labelMemberRv.setAdapter(labelMemberAdapter);
                labelMemberAdapter.addChildClickViewIds(R.id.right_romove, R.id.content);
                labelMemberAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.right_romove:  //移除
                                List<FriendsiItemEntity> contacts = new ArrayList<>();
                                contacts.clear();
                                if (!TextUtils.isEmpty(etLabelName.getText().toString())) {
                                    // The presenter's removeMember is called only when the name
                                    // field has text, and it gets the field's current text, which
                                    // may differ from the saved title. The local removal below
                                    // runs either way.
                                    mPresenter.removeMember(list.get(position).getFriendsListBean().userId, etLabelName.getText().toString());
                                }
                                //没有相同姓名的了，移除色块
                                FriendListBean.DataBean.FriendsListBean friendsListBean = list.get(position).getFriendsListBean();
                                // The removed member's bean is saved just above, because once this
                                // remove runs, position points at a different row.
                                list.remove(position);
                                // Looks for other member rows with the same headName. If
                                // none remain, the TYPE_LINE row whose line equals that headName is
                                // dropped too. For example, removing the only member under "B"
                                // also removes the "B" row.
                                for (FriendsiItemEntity friendsiItemEntity : list) {
                                    if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE && friendsiItemEntity.getFriendsListBean().headName.equals(friendsListBean.headName)) {
                                        contacts.add(friendsiItemEntity);
                                    }
                                }
                                if (contacts.size() == 0) {
                                    Iterator<FriendsiItemEntity> iterator = list.iterator();
                                    while (iterator.hasNext()) {
                                        FriendsiItemEntity friendsListBean1 = iterator.next();
                                        if (friendsListBean1.getItemType() == FriendsiItemEntity.TYPE_LINE && friendsListBean1.getLine().equals(friendsListBean.headName)) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                //从原来的数据源中删除该用户
                                if (label != null) {
                                    // Trimming label.labelBeans keeps the removed user out of the
                                    // members handed to the picker, and out of those passed to
                                    // sortBean after a later pick.
                                    List<Label.LabelBean> labelBeans = label.labelBeans;
                                    if (labelBeans.size() > 0) {
                                        Iterator<Label.LabelBean> iterator = labelBeans.iterator();
                                        while (iterator.hasNext()) {
                                            Label.LabelBean labelBean = iterator.next();
                                            if (labelBean.userId.equals(friendsListBean.userId)) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                }
                                // The whole list is redrawn because up to two rows may have gone:
                                // the member and its header.
                                labelMemberAdapter.notifyDataSetChanged();
                                break;
                            case R.id.content:  //跳转
                                //如果不是自己，跳转
                                if (!((String) SharedPrefsHelper.getValue("userId", "")).equals(list.get(position).getFriendsListBean().userId)) {
                                    // The stored userId defaults to an empty string. Tapping the
                                    // row whose userId equals the stored one does nothing, and any
                                    // other row opens FriendsInformationActivity with that row's
                                    // id.
                                    startActivity(new Intent(view.getContext(), FriendsInformationActivity.class)
                                            .putExtra("friendId", list.get(position).getFriendsListBean().userId));
                                }
                                break;
                        }
                    }
                });
            }
        });


    }


    @Override
    public void editSuccess() {
        // The toast and finish are posted to the UI thread, so the presenter may report success
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.label_edit_success));
                finish();
            }
        });

    }

    /**
     * Unlike editSuccess, this does not switch to the UI thread, and it leaves the screen open.
     */
    @Override
    public void editFail() {
        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.label_edit_fail));
    }

    //注册广播
    private void registBroadcastReceiver() {
        // LocalBroadcastManager limits delivery to broadcasts sent inside this app's process.
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);//注册广播
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册广播
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }


    /**
     * 与添加组员点击事件绑定
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only for this request code with RESULT_OK, and an empty or missing
        // selection changes nothing.
        if (requestCode == REQUESETCODE) {
            if (resultCode == Activity.RESULT_OK) {
                List<FriendListBean.DataBean.FriendsListBean> selectPersonBeans = (List<FriendListBean.DataBean.FriendsListBean>) data.getSerializableExtra("selectPersonBeans");
                if (selectPersonBeans != null && selectPersonBeans.size() > 0) {
                    btnRight.setClickable(true);

                    // In edit mode the picks are merged with the label's stored members; in
                    // new-label mode the hidden list is shown first and sortBean gets only the
                    // picks.
                    if (label != null) {
                        mPresenter.sortBean(label.labelBeans, selectPersonBeans);
                    } else {
                        labelMemberRv.setVisibility(View.VISIBLE);
                        mPresenter.sortBean(null, selectPersonBeans);
                    }

                }
            }
        }
    }


}
