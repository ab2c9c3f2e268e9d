/*
 * Shows a group's members in a checkable list and, after a confirmation dialog, either makes the
 * checked members admins (when the intent extra `type` equals "admin") or removes them (any other
 * value). `initView` reads `groupId` and `type` from the intent, registers the group-dissolved
 * receiver and asks the presenter for the list. The presenter answers through the
 * `ISelectMembersView` callbacks. `showMemberlist` caches the full list, search replaces the
 * adapter data via `showSearchList`, and clearing the query restores the cache. Confirming goes
 * through `addAminlist` or `removeList`, then `updateMember`, then `updateSuccess`, which closes
 * the screen; a dissolved group sends the user to `MainActivity` instead.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.SelectMemberAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISelectMembersView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.presenter.SelectMmbersPresenter;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.PersonNames;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.List;

public class SelectGroupMembersActivity extends BaseActivity<ISelectMembersView, SelectMmbersPresenter> implements ISelectMembersView {
    @BindView(R.id.tv_alltext_cancle)
    AppCompatTextView tvAlltextCancle;
    @BindView(R.id.tv_alltext_center)
    AppCompatTextView tvAlltextCenter;
    @BindView(R.id.tv_alltext_right)
    AppCompatTextView tvAlltextRight;
    @BindView(R.id.btn_alltext_right)
    Button btnAlltextRight;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.choice_member_rv)
    RecyclerView choiceMemberRv;
    @BindView(R.id.member_refresh)
    SwipeRefreshLayout memberRefresh;
    /**
     * Created in `initData`, so it must exist before `showMemberlist` or `showSearchList` runs,
     * since both write to it.
     */
    private SelectMemberAdapter selectMemberAdapter;
    /**
     * `type` picks the branch in `addAdmin`, the confirm listener and `updateSuccess`: "admin"
     * adds admins and anything else removes members. Both stay null if the intent lacks the
     * extras.
     */
    private String groupId, type;
    private boolean isSearch;
    private CustomDialog customDialog;
    /**
     * Full, unfiltered list from the last `showMemberlist`; search filters it, and clearing the
     * query puts it back into the adapter.
     */
    private List<GroupMember> mMemberList;

    @Override
    protected SelectMmbersPresenter createPresenter() {
        return new SelectMmbersPresenter();
    }

    @Override
    protected void initView() {

        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        tvAlltextCenter.setText(getResources().getString(R.string.select_group_member));
        tvAlltextRight.setVisibility(View.GONE);
        // The toolbar's right button becomes a pill-shaped "OK" of 72×43 dp converted to pixels,
        // with 16 sp text; the plain right text view is hidden in its place.
        btnAlltextRight.setText(getResources().getString(R.string.normal_ok));
        ViewGroup.LayoutParams cancelParams = btnAlltextRight.getLayoutParams();
        cancelParams.width = DensityUtil.dip2px(this, 72f);
        cancelParams.height = DensityUtil.dip2px(this, 43f);
        btnAlltextRight.setLayoutParams(cancelParams);
        btnAlltextRight.setBackgroundResource(R.drawable.bg_nav_complete_pill);
        btnAlltextRight.setTextSize(16);
        btnAlltextRight.setVisibility(View.VISIBLE);
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra("groupId");
            type = getIntent().getStringExtra("type");
        }
        // Registered here and unregistered in `onDestroy`; the same action string is checked again
        // in `onReceive`.
        final IntentFilter intentFilter = new IntentFilter("co.jaldalio.chatapp_dissolve_group");
        LocalBroadcastManager.getInstance(this).registerReceiver(dissolveGroupReceiver, intentFilter);
        // The loading indicator stays up until `showMemberlist`, `showError`, `timeOut` or
        // `showNetError` dismisses it.
        showLoading();
        mPresenter.getMemberList(groupId, type);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        choiceMemberRv.setLayoutManager(new LinearLayoutManager(this));
        selectMemberAdapter = new SelectMemberAdapter();
        choiceMemberRv.setAdapter(selectMemberAdapter);
        memberRefresh.setRefreshing(false);
        memberRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls `getNetGroupInfo`, not `getMemberList`; the spinner is
                // stopped in `showMemberlist`, `timeOut` and `showNetError`.
                mPresenter.getNetGroupInfo(groupId, type);
            }
        });
        memberRefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing only reveals the clear icon; filtering waits for the search action. An
                // empty field restores the cached full list, but only once a non-empty list has
                // been loaded.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                } else {
                    if (mMemberList != null && mMemberList.size() > 0) {
                        selectMemberAdapter.setNewInstance(mMemberList);
                    }
                    ivDeleteText.setVisibility(View.GONE);
                }
            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Accepts the keyboard's search action or a hardware Enter key-down. Returning
                // true consumes the event even when the field is empty and only the "please input"
                // toast is shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String searchWord = edSearch.getText().toString();
                    if (!TextUtils.isEmpty(searchWord)) {
                        ToolUtils.hideKeyboard(edSearch);
                        isSearch = true;
                        // Filters the cached full list rather than the adapter's current data; the
                        // presenter delivers the result to `showSearchList`.
                        mPresenter.getSearchList(searchWord, mMemberList);
                    } else {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                    }
                    return true;
                }
                return false;
            }
        });
        initListener();
    }

    private void initListener() {
        // Tapping the card or the check icon has the same effect: it flips that item's check flag.
        selectMemberAdapter.addChildClickViewIds(R.id.rl_card_item, R.id.iv_selected);
        selectMemberAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.iv_selected || id == R.id.rl_card_item) {
                    List<GroupMember> data = selectMemberAdapter.getData();
                    // `position` indexes the adapter's current data, which may be a search result
                    // instead of the full list.
                    data.get(position).setCheck(!data.get(position).isCheck());
                    selectMemberAdapter.notifyItemChanged(position);
                }
            }
        });

    }


    @Override
    protected int getLayout() {
        return R.layout.activity_select_members;
    }

    @OnClick({R.id.tv_alltext_cancle, R.id.btn_alltext_right, R.id.iv_delete_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alltext_cancle:
                finish();
                break;
            case R.id.btn_alltext_right:
                // Builds two comma-joined strings in the same order from checked items in the
                // currently shown data only. For example, checked members A (id 7) and B (id 9)
                // give names "A,B" and ids "7,9". Members hidden by a search filter are not
                // scanned.
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder userIds = new StringBuilder();
                for (GroupMember mGroupMemberInfo : selectMemberAdapter.getData()) {
                    if (mGroupMemberInfo.isCheck()) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(",");
                        }
                        if (userIds.length() > 0) {
                            userIds.append(",");
                        }
                        // The display name comes from `PersonNames.show` using nickname, umiId and
                        // userId. The ids string uses `userId` alone.
                        stringBuilder.append(PersonNames.show(mGroupMemberInfo.nickName, mGroupMemberInfo.umiId, mGroupMemberInfo.userId));
                        userIds.append(mGroupMemberInfo.userId);
                    }
                }
                // With nothing checked no dialog opens and the button does nothing.
                if (stringBuilder.length() > 0) {
                    addAdmin(stringBuilder.toString(), userIds.toString());
                }
                break;
            case R.id.iv_delete_text:
                // Clearing the text fires `afterTextChanged` with empty input, which restores the
                // full list and hides the icon.
                edSearch.setSelection(edSearch.length());
                edSearch.setText("");
                ivDeleteText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * `nick` is only shown in the dialog text; `userIds` is what is sent to the presenter.
     */
    private void addAdmin(String nick, String userIds) {
        // The dialog is created once and reused; its text and both listeners are set again on
        // every call, so they always reflect the latest selection.
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
        }
        if(type.equals("admin")){
            customDialog.setDetial(getResources().getString(R.string.add_admin_tip,nick));
        }else{
            customDialog.setDetial(getResources().getString(R.string.remove_member_tip,nick));
        }

        customDialog.setCancleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        }, getResources().getString(R.string.cancel)).setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                // Loading stays up until `addAdmins` or `removeMember` reports a failure, or
                // `updateSuccess` runs.
                showLoading();
                if(type.equals("admin")){
                    mPresenter.addAminlist(userIds,groupId);
                }else{
                    mPresenter.removeList(userIds,groupId);
                }
            }
        }, getResources().getString(R.string.tv_ensure));
        customDialog.show();

    }

    @Override
    public void showError() {
        // Posted to the UI thread because the presenter may call back from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(SelectGroupMembersActivity.this, getResources().getString(R.string.load_failed));
            }
        });
    }

    @Override
    public void showMemberlist(List<GroupMember> resultList) {
        // Stops the refresh spinner, caches the result as the full list and replaces the adapter
        // data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (memberRefresh != null) {
                    memberRefresh.setRefreshing(false);
                }
                dismissLoading();
                mMemberList = resultList;
                selectMemberAdapter.setNewInstance(mMemberList);

            }
        });

    }

    @Override
    public void timeOut() {
        // Unlike the callbacks wrapped in `runOnUiThread`, this touches views directly, so it must
        // be invoked on the UI thread; the same holds for `showNetError`, `showSearchList`,
        // `addAdmins` and `removeMember`.
        if (memberRefresh != null) {
            memberRefresh.setRefreshing(false);
        }
        dismissLoading();
        ToastUtil.showCenter(SelectGroupMembersActivity.this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showNetError() {
        if (memberRefresh != null) {
            memberRefresh.setRefreshing(false);
        }
        dismissLoading();
        ToastUtil.showCenter(SelectGroupMembersActivity.this, getResources().getString(R.string.net_error));
    }

    @Override
    public void groupDissolved(String msg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped once the activity is finishing or destroyed, so a late callback does not
                // start `MainActivity` twice.
                if (!SelectGroupMembersActivity.this.isFinishing() && !SelectGroupMembersActivity.this.isDestroyed()) {
                    dismissLoading();
                    // Shows the server message when present, otherwise the default "group
                    // dissolved" text.
                    ToastUtil.showCenter(SelectGroupMembersActivity.this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.the_group_be_dissolve) : msg);
                    startActivity(new Intent(SelectGroupMembersActivity.this, MainActivity.class));
                    SelectGroupMembersActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void showSearchList(List<GroupMember> list) {
        // Only the displayed data changes; `mMemberList` keeps the full list for when the query is
        // cleared.
        selectMemberAdapter.setNewInstance(list);
    }

    @Override
    public void addAdmins(BaseModel model, String memberIds) {
        // On success the same ids are passed to `updateMember`, and `updateSuccess` follows. On
        // failure loading is dismissed and the server's `msg` is shown.
        if (model.isCode()) {
            mPresenter.updateMember(type,groupId, memberIds);
        } else {
            dismissLoading();
            ToastUtil.showCenter(this, model.msg);
        }
    }

    @Override
    public void removeMember(BaseModel model,String memberIds) {
        if (model.isCode()) {
            mPresenter.updateMember(type,groupId, memberIds);
        } else {
            dismissLoading();
            ToastUtil.showCenter(this, model.msg);

        }
    }

    @Override
    public void updateSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if(type.equals("admin")){
                    // Uses the application context because the activity finishes right after
                    // showing the toast.
                    ToastUtil.showCenter(MyApplication.getInstance(),getResources().getString(R.string.add_success));
                }else{
                    ToastUtil.showCenter(MyApplication.getInstance(),getResources().getString(R.string.removed_success));
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before `super.onDestroy()`, matching the registration in `initView`.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dissolveGroupReceiver);
        super.onDestroy();
    }

    /**
     * Handles the dissolved-group broadcast the same way as `groupDissolved`, but always with the
     * default message and without dismissing loading.
     */
    private final BroadcastReceiver dissolveGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())) {
                if (!SelectGroupMembersActivity.this.isFinishing() && !SelectGroupMembersActivity.this.isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenter(SelectGroupMembersActivity.this, getResources().getString(R.string.the_group_be_dissolve));
                            startActivity(new Intent(SelectGroupMembersActivity.this, MainActivity.class));
                            SelectGroupMembersActivity.this.finish();
                        }
                    });
                }
            }
        }
    };

}
