/*
 * Lets the user pick people from a group's member list for a group voice or video call and hands
 * their ids back to the caller with setResult. The launching intent supplies groupId and
 * currentMemberId, and the presenter's results arrive through the ISelectJoinVoiceOrVideoView
 * callbacks, most of which switch to the UI thread themselves. A selection lives in the check
 * flags of the person rows in list and tempList, which are kept in step by userId, and every
 * change rebuilds the horizontal avatar strip from list. Confirming either returns the ids
 * directly or, when currentMemberId is set, asks the presenter to add only the new ones. A local
 * group-call-end broadcast for this group closes the screen.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.ChoiceContactAdapter;
import co.jaldalio.chatapp.adapter.ChoiceSearchContactAdapter;
import co.jaldalio.chatapp.adapter.IconAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISelectJoinVoiceOrVideoView;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;
import co.jaldalio.chatapp.model.SelectIcon;
import co.jaldalio.chatapp.presenter.SelectJoinVoiceOrVideoPresenter;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.CustomLinearLayoutManager;
import co.jaldalio.chatapp.view.MySideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * 群聊选择联系人界面
 */
public class SelectJoinVoiceOrVideoActivity extends BaseActivity<ISelectJoinVoiceOrVideoView, SelectJoinVoiceOrVideoPresenter> implements ISelectJoinVoiceOrVideoView {

    @BindView(R.id.btn_alltext_right)
    Button btnAlltextRight;
    @BindView(R.id.tv_alltext_center)
    TextView tvAlltextCenter;
    @BindView(R.id.tv_alltext_right)
    TextView tvAlltextRight;
    @BindView(R.id.choice_contact_rv)
    RecyclerView choiceContactRv;
    @BindView(R.id.iv_choicecontact)
    ImageView ivChoicecontact;
    @BindView(R.id.icon_rv)
    RecyclerView iconRv;
    @BindView(R.id.rl_select_all)
    RelativeLayout rlSelectAll;
    @BindView(R.id.choice_search_rv)
    RecyclerView choiceSearchRv;
    @BindView(R.id.friends_search_Sb)
    MySideBar friendsSearchSb;
    @BindView(R.id.rl_search_contact)
    RelativeLayout rlSearchContact;
    @BindView(R.id.friends_Sb)
    MySideBar friendsSb;
    @BindView(R.id.view_diver)
    View viewDiver;
    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.ll_selector_headicon)
    LinearLayout llSelectorHeadicon;
    @BindView(R.id.tv_no_recent_tip)
    TextView tvNoRecentTip;
    @BindView(R.id.rl_no_contact)
    RelativeLayout rlNoContact;
    @BindView(R.id.flowlayout)
    TagFlowLayout flowlayout;
    @BindView(R.id.et_choice_search)
    EditText etChoiceSearch;
    @BindView(R.id.ll_card_search)
    LinearLayout llCardSearch;
    @BindView(R.id.rl_friend_list)
    RelativeLayout rlFriendList;
    @BindView(R.id.ll_tag_contact)
    LinearLayout llTagContact;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.tv_alltext_cancle)
    TextView tvAlltextCancle;

    private String userId;
    /**
     * Decides which way the next tap on the select-all row goes; it is flipped only at the end of
     * that tap, so single toggles and avatar taps never reset it.
     */
    private boolean isSelectAll;
    private IconAdapter iconAdapter;
    private ChoiceContactAdapter choiceContactAdapter;
    private ChoiceSearchContactAdapter choiceSearchContactAdapter;
    /**
     * Rows of the full contact list: headers and person rows told apart by item type. It is handed
     * to the contact adapter at construction and later filled in place, which is why
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<FriendsiItemEntity> list;
    /**
     * Cleared and refilled by showSearchList rather than reassigned, because the search adapter
     * was built on this instance.
     */
    private List<FriendsiItemEntity> tempList;//搜索之后临时存放的集合
    /**
     * Scratch list rebuilt from list before each nine-person check and on confirm; on the add path
     * it is also trimmed of ids already in currentMemberId.
     */
    private List<FriendListBean.DataBean.FriendsListBean> selectPersonBeans;
    /**
     * Latest members from showGroups, kept so that a search can be run against them together with
     * currentMemberId.
     */
    private List<GroupMember> groupMember = new ArrayList<>();
    /**
     * 侧边栏定位时的滚动偏移量
     */
    private int offset;
    /**
     * Group whose members are listed; also compared with the groupId extra of the call-end
     * broadcast.
     */
    private String groupId;
    /**
     * Comma-separated ids treated as already joined, or empty; when it is non-empty, confirming
     * sends an add request instead of returning the picks directly.
     */
    private String currentMemberId;

    @Override
    protected SelectJoinVoiceOrVideoPresenter createPresenter() {
        return new SelectJoinVoiceOrVideoPresenter();
    }

    /**
     * Reads the intent extras before anything uses them, registers the receiver that onDestroy
     * unregisters and starts the member request. The adapters are bound to list and tempList here,
     * so both lists must exist before getContactList or showSearchList fill them.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra("groupId");
            currentMemberId = getIntent().getStringExtra("currentMemberId");
        }
        registerMyBroadCastRecever();
        //标题
        tvAlltextCenter.setText(getResources().getString(R.string.select_contact));
        // Must be created before the adapters below are built on it; tempList likewise.
        list = new ArrayList<>();
        tempList = new ArrayList<>();
        //右侧按钮
        btnAlltextRight.setVisibility(View.VISIBLE);
        tvAlltextRight.setVisibility(View.GONE);
        userId = SharedPrefsHelper.getValue("userId", "");
        // Uses the groupId just read from the intent, and needs mPresenter to exist already;
        // showGroups is the callback that takes member lists.
        mPresenter.getGroupMember(groupId);
        //联系人
        choiceContactRv.setLayoutManager(new LinearLayoutManager(SelectJoinVoiceOrVideoActivity.this));
        choiceContactAdapter = new ChoiceContactAdapter(list);
        choiceContactRv.setAdapter(choiceContactAdapter);
        //搜索联系人
        choiceSearchRv.setLayoutManager(new LinearLayoutManager(SelectJoinVoiceOrVideoActivity.this));
        choiceSearchContactAdapter = new ChoiceSearchContactAdapter(tempList);
        choiceSearchRv.setAdapter(choiceSearchContactAdapter);
        //选中的icon
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        // A horizontal strip of avatars for the people currently checked; its data is the list
        // that the rebuild code clears and refills.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconRv.setLayoutManager(linearLayoutManager);
        iconAdapter = new IconAdapter();
        iconRv.setAdapter(iconAdapter);
        //点击头像取消选择
        iconAdapter.setOnItemClickListener(new OnItemClickListener() {
            // Tapping an avatar unchecks that userId in both lists and drops the avatar. It
            // ignores isClick and leaves isSelectAll as it is, so the next select-all tap still
            // goes the same way as before.
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The position indexes the icon adapter's own data, not list or tempList.
                SelectIcon selectIcon = (SelectIcon) iconAdapter.getData().get(position);
                for (FriendsiItemEntity bean : list) {
                    if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        if (selectIcon.userId.equals(bean.getFriendsListBean().userId)) {
                            bean.getFriendsListBean().setCheck(false);
                        }
                    }
                }
                for (FriendsiItemEntity bean : tempList) {
                    if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        if (selectIcon.userId.equals(bean.getFriendsListBean().userId)) {
                            bean.getFriendsListBean().setCheck(false);
                        }
                    }
                }
                iconAdapter.getData().remove(position);
                iconAdapter.notifyDataSetChanged();
                choiceContactAdapter.notifyDataSetChanged();
                choiceSearchContactAdapter.notifyDataSetChanged();
                // When the last avatar is gone the strip hides and the placeholder icon shows
                // again, matching the rebuild code in the other handlers.
                if (iconAdapter.getData().size() == 0) {
                    llSelectorHeadicon.setVisibility(View.GONE);
                    ivChoicecontact.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sjvoiceandvideo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created here, so the limit checks and the confirm handler rely on initData having run
        // before any tap.
        selectPersonBeans = new ArrayList<>();
        // Typing alone never searches: an emptied box switches back to the full list, and a search
        // runs only on the keyboard's search action or an Enter key-down.
        etChoiceSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the empty case acts; any remaining search results stay in tempList until
                // the next search.
                if (s.toString().length() == 0) {
                    //显示全部联系人
                    showAllList();
                }
            }
        });
        etChoiceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for plain IME actions, so it is checked before its key code is
                // read; Enter is matched on key-down only, so one press doesn't search twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String searchText = etChoiceSearch.getText().toString();
                    if (!TextUtils.isEmpty(searchText)) {
                        //隐藏键盘
                        ToolUtils.hideKeyboard(etChoiceSearch);
                        // Searches the stored groupMember list, so results depend on showGroups
                        // having delivered; showSearchList is the view callback that takes search
                        // results.
                        mPresenter.getSearchList(groupMember, searchText, currentMemberId);
                    } else {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                    }

                    // Returning true consumes the action even for an empty box, so only the toast
                    // appears and no default editor handling follows.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent through that manager inside
     * this app reach the receiver.
     */
    private void registerMyBroadCastRecever() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatappgroup_call_end");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy; this pairs with the registration made in initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Assigned as a field initializer, so it already exists when initView registers it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // The action string must match the one added to the filter in
            // registerMyBroadCastRecever exactly.
            if ("co.jaldalio.chatappgroup_call_end".equals(action)) {
                String groupId = intent.getStringExtra("groupId");
                //正在选择联系人时本群通话已结束，直接关闭界面
                if (SelectJoinVoiceOrVideoActivity.this.groupId.equals(groupId)) {
                    // The comparison reads the field groupId, which the local variable shadows
                    // here; only a call end for this screen's group finishes it.
                    finish();
                }
            }
        }
    };

    /**
     * Swaps the search panel for the full list; selections survive because they live in the row
     * flags, not in the views.
     */
    private void showAllList() {
        rlSearchContact.setVisibility(View.GONE);
        rlFriendList.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the sorted rows to list, fills the letter side bar and installs the row click
     * handler; with no rows it hides the list and side bar and shows the empty-friends tip
     * instead.
     */
    @Override
    public void getContactList(List<FriendsiItemEntity> friendsiItemEntities, HashMap<String, Integer> mMapIndex, List<String> mItems) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends rather than replaces, so each call adds to whatever rows are already
                // shown.
                list.addAll(friendsiItemEntities);
                llProgress.setVisibility(View.GONE);
                if (list.size() > 0) {
                    friendsSb.setLetters(mItems);
                    tvNoRecentTip.setVisibility(View.GONE);
                    choiceContactAdapter.notifyDataSetChanged();
                    /**
                     * 侧滑
                     */
                    friendsSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
                        @Override
                        public void onLetterTouching(boolean touching) {

                        }

                        @Override
                        public void onLetterChanged(String letter, int position, float y) {

                            // mMapIndex maps a letter to an adapter position: if B maps to 5,
                            // touching B scrolls row 5 to the top, shifted by offset. Letters with
                            // no entry leave the list where it is.
                            if (mMapIndex != null && mMapIndex.containsKey(letter)) {
                                Integer toPosition = mMapIndex.get(letter);
                                PhoneUtil.getDisplayWidth(getApplicationContext());
                                LinearLayoutManager layoutManager = (LinearLayoutManager) choiceContactRv.getLayoutManager();
                                layoutManager.scrollToPositionWithOffset(toPosition, offset);
                            }
                        }
                    });
                    // The click handler is attached only when rows exist, so an empty list never
                    // gets one.
                    showAdapter();
                } else {
                    friendsSb.setVisibility(View.GONE);
                    choiceContactRv.setVisibility(View.GONE);
                    tvNoRecentTip.setVisibility(View.VISIBLE);
                    tvNoRecentTip.setText(getResources().getString(R.string.empty_friends_tip));
                }
            }
        });
    }

    /**
     * Shows the search panel with the results and locks rows already chosen in the main list.
     * Inside the Runnable, list means this parameter, which shadows the field.
     */
    @Override
    public void showSearchList(List<FriendsiItemEntity> list, HashMap<String, Integer> hashMap, List<String> mItems) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlFriendList.setVisibility(View.GONE);
                rlSearchContact.setVisibility(View.VISIBLE);
                // Refilled in place, so the search adapter, built on tempList, sees the new rows.
                tempList.clear();
                tempList.addAll(list);
                if (tempList.size() > 0) {
                    friendsSearchSb.setVisibility(View.VISIBLE);
                    choiceSearchRv.setVisibility(View.VISIBLE);
                    friendsSearchSb.setLetters(mItems);
                    // Each person row starts clickable; one whose userId is checked in the main
                    // adapter's data becomes checked but locked. Example: if u3 is checked in the
                    // full list, the u3 search row shows as checked and taps on it change nothing.
                    for (FriendsiItemEntity bean : tempList) {
                        if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            bean.getFriendsListBean().setClick(true);
                            if (choiceContactAdapter.getData().size() > 0) {
                                for (FriendsiItemEntity bean2 : choiceContactAdapter.getData()) {
                                    if (bean2.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                        if (bean2.getFriendsListBean().isCheck() && bean2.getFriendsListBean().userId.equals(bean.getFriendsListBean().userId)) {
                                            bean.getFriendsListBean().setCheck(true);
                                            bean.getFriendsListBean().setClick(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    tvNoRecentTip.setVisibility(View.GONE);
                    choiceSearchContactAdapter.notifyDataSetChanged();
                    /**
                     * 侧滑
                     */
                    friendsSearchSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
                        @Override
                        public void onLetterTouching(boolean touching) {

                        }

                        @Override
                        public void onLetterChanged(String letter, int position, float y) {

                            if (hashMap != null && hashMap.containsKey(letter)) {
                                Integer toPosition = hashMap.get(letter);
                                PhoneUtil.getDisplayWidth(getApplicationContext());
                                LinearLayoutManager layoutManager = (LinearLayoutManager) choiceSearchRv.getLayoutManager();
                                layoutManager.scrollToPositionWithOffset(toPosition, offset);
                            }
                        }
                    });
                    showSearchAdapter();
                } else {
                    friendsSearchSb.setVisibility(View.GONE);
                    choiceSearchRv.setVisibility(View.GONE);
                    tvNoRecentTip.setVisibility(View.VISIBLE);
                    tvNoRecentTip.setText(getResources().getString(R.string.empty_searchfriends_tip));
                }
            }
        });
    }

    /**
     * Replaces the stored members in place, then has the presenter sort them with currentMemberId;
     * unlike the other callbacks it does not switch to the UI thread itself.
     */
    @Override
    public void showGroups(List<GroupMember> gm) {
        groupMember.clear();
        groupMember.addAll(gm);
        mPresenter.sortList(groupMember, currentMemberId);
    }

    //向群里中其他人推送消息
    @Override
    public void addMemberSendSucess(String memberIds) {
        // Runs after an add request succeeds. It returns the added ids under the same
        // selectPersonId key as the direct path, reusing the launching intent, so the caller reads
        // one extra in both cases.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("voiceChat", "group, 此次添加的人员 ---" + memberIds);
                Intent updateIntent = getIntent();
                updateIntent.putExtra("selectPersonId", memberIds);
                setResult(Activity.RESULT_OK, updateIntent);
                finish();
            }
        });
    }

    /**
     * Wraps the base dismissLoading on the UI thread; it ends the loading view shown before the
     * add request.
     */
    @Override
    public void dismisLoadding() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * res_str is a string resource id, resolved with getString on the UI thread.
     */
    @Override
    public void showMsg(int res_str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(SelectJoinVoiceOrVideoActivity.this, getString(res_str));
            }
        });
    }

    /**
     * Scratch list used to rebuild the avatar strip: cleared, refilled from list, then added to
     * the adapter data that was cleared just before.
     */
    private List<SelectIcon> selectIcons = new ArrayList<>();

    /**
     * Click handler for search rows. It mirrors showAdapter but reads the row from tempList and
     * copies the new check state into list by userId; the nine-person count and the avatar rebuild
     * still come from list.
     */
    private void showSearchAdapter() {
        /**
         * 项中嵌套的子控件
         */
        choiceSearchContactAdapter.addChildClickViewIds(R.id.rl_card_item, R.id.iv_selected);
        choiceSearchContactAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int id = view.getId();
                if (id == R.id.iv_selected || id == R.id.rl_card_item) {
                    FriendsiItemEntity friendsiItemEntity = tempList.get(position);
                    if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        FriendListBean.DataBean.FriendsListBean friendsListBean = friendsiItemEntity.getFriendsListBean();
                        // Locked rows skip selection entirely but still get the refreshes at the
                        // end of the handler.
                        if (friendsListBean.isClick()) {
                            selectPersonBeans.clear();
                            for (FriendsiItemEntity item : list) {
                                if (item.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                    if (item.getFriendsListBean().isClick() && item.getFriendsListBean().isCheck()) {
                                        selectPersonBeans.add(item.getFriendsListBean());
                                    }
                                }
                            }
                            // Same nine-person rule as in showAdapter, counted over list before
                            // the toggle, so search hits add to the same total as picks in the
                            // full list.
                            if (!friendsListBean.isCheck() && selectPersonBeans.size() >= 9) {
                                ToastUtil.shortToast(SelectJoinVoiceOrVideoActivity.this, getResources().getString(R.string.groupvideo_most_tip));
                            } else {
                                friendsListBean.setCheck(!friendsListBean.isCheck());

                                //同步list
                                for (FriendsiItemEntity bean : list) {
                                    // Matched by userId, since the search rows and the full-list
                                    // rows are separate entries.
                                    if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                        if (bean.getFriendsListBean().userId.equals(friendsListBean.userId)) {
                                            bean.getFriendsListBean().setCheck(friendsListBean.isCheck());
                                        }
                                    }
                                }
                                // Rebuilt from list, not tempList, so the strip shows every
                                // checked clickable person, not just the current search hits.
                                iconAdapter.getData().clear();
                                selectIcons.clear();
                                for (FriendsiItemEntity bean : list) {
                                    if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                        if (bean.getFriendsListBean().isClick() && bean.getFriendsListBean().isCheck()) {   //过滤已经加入的群成员
                                            SelectIcon selectIcon = new SelectIcon();
                                            selectIcon.icon = bean.getFriendsListBean().icon;
                                            selectIcon.userId = bean.getFriendsListBean().userId;
                                            selectIcons.add(selectIcon);
                                        }
                                    }
                                }
                                iconAdapter.addData(selectIcons);
                                iconAdapter.notifyDataSetChanged();
                                if (iconAdapter.getData().size() >= 1) {
                                    llSelectorHeadicon.setVisibility(View.VISIBLE);
                                    ivChoicecontact.setVisibility(View.GONE);
                                } else {
                                    llSelectorHeadicon.setVisibility(View.GONE);
                                    ivChoicecontact.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The whole main list is refreshed because the synced row may sit anywhere
                        // in it; only the tapped search row is refreshed.
                        choiceContactAdapter.notifyDataSetChanged();
                        choiceSearchContactAdapter.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    /**
     * Click handler for rows of the full list: it toggles the row, copies the new state into
     * tempList by userId, then rebuilds the avatar strip from list.
     */
    private void showAdapter() {
        /**
         * 项中嵌套的子控件
         */
        choiceContactAdapter.addChildClickViewIds(R.id.rl_card_item, R.id.iv_selected);
        choiceContactAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int id = view.getId();
                if (id == R.id.iv_selected || id == R.id.rl_card_item) {
                    FriendsiItemEntity friendsiItemEntity = list.get(position);
                    if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        FriendListBean.DataBean.FriendsListBean friendsListBean = friendsiItemEntity.getFriendsListBean();
                        // Rows with isClick false can't be toggled; the tap only triggers the
                        // refreshes below.
                        if (friendsListBean.isClick()) {
                            selectPersonBeans.clear();
                            for (FriendsiItemEntity item : list) {
                                if (item.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                    if (item.getFriendsListBean().isClick() && item.getFriendsListBean().isCheck()) {
                                        selectPersonBeans.add(item.getFriendsListBean());
                                    }
                                }
                            }
                            // The count is taken before the toggle below, from `list` only. While
                            // nine are checked, checking another only shows the limit tip;
                            // unchecking always goes through.
                            if (!friendsListBean.isCheck() && selectPersonBeans.size() >= 9) {
                                ToastUtil.shortToast(SelectJoinVoiceOrVideoActivity.this, getResources().getString(R.string.groupvideo_most_tip));
                            } else {
                                friendsListBean.setCheck(!friendsListBean.isCheck());
                                //同步tempList
                                for (FriendsiItemEntity bean : tempList) {
                                    // Keeps an open search panel showing the same check state as
                                    // the full list.
                                    if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                        if (bean.getFriendsListBean().userId.equals(friendsListBean.userId)) {
                                            bean.getFriendsListBean().setCheck(friendsListBean.isCheck());
                                        }
                                    }
                                }
                                // The strip is cleared and rebuilt after every toggle instead of
                                // adding or removing one avatar, so it always matches the flags in
                                // list.
                                iconAdapter.getData().clear();
                                selectIcons.clear();
                                for (FriendsiItemEntity bean : list) {
                                    if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                        if (bean.getFriendsListBean().isClick() && bean.getFriendsListBean().isCheck()) {   //过滤已经加入的群成员
                                            SelectIcon selectIcon = new SelectIcon();
                                            selectIcon.icon = bean.getFriendsListBean().icon;
                                            selectIcon.userId = bean.getFriendsListBean().userId;
                                            selectIcons.add(selectIcon);
                                        }
                                    }
                                }
                                iconAdapter.addData(selectIcons);
                                iconAdapter.notifyDataSetChanged();
                                if (iconAdapter.getData().size() >= 1) {
                                    llSelectorHeadicon.setVisibility(View.VISIBLE);
                                    ivChoicecontact.setVisibility(View.GONE);
                                } else {
                                    llSelectorHeadicon.setVisibility(View.GONE);
                                    ivChoicecontact.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Every search row is refreshed because the synced row's position in
                        // tempList is unknown; only the tapped main row is refreshed.
                        choiceSearchContactAdapter.notifyDataSetChanged();
                        choiceContactAdapter.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    /**
     * Handles confirm, cancel and select-all; all three read and write the shared flags in list
     * and tempList.
     */
    @OnClick({R.id.tv_alltext_cancle, R.id.btn_alltext_right, R.id.rl_select_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Collects the checked clickable rows of list and joins their ids with a trailing
            // comma: picks u1 and u2 give "u1,u2,".
            case R.id.btn_alltext_right://确定
                selectPersonBeans.clear();
                StringBuilder stringBuilder = new StringBuilder();
                for (FriendsiItemEntity itemEntity : list) {
                    if (itemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        if (itemEntity.getFriendsListBean().isClick() && itemEntity.getFriendsListBean().isCheck()) {
                            selectPersonBeans.add(itemEntity.getFriendsListBean());
                            stringBuilder.append(itemEntity.getFriendsListBean().userId).append(",");
                        }
                    }
                }
                if (selectPersonBeans.size() > 0) {
                    if (TextUtils.isEmpty(currentMemberId)) {
                        // Checked again here because select-all can check more than nine rows
                        // without the per-tap limit.
                        if (selectPersonBeans.size() > 9) {
                            ToastUtil.shortToast(this, getResources().getString(R.string.groupvideo_most_tip));
                        } else {
                            // Drops the trailing comma, so "u1,u2," becomes "u1,u2"; the builder
                            // is non-empty here because at least one id was appended.
                            String userIds = stringBuilder.substring(0, stringBuilder.toString().length() - 1);
                            Log.e("voiceChat", "group, 首次添加的人员 ---" + userIds);
                            Intent updateIntent = getIntent();
                            updateIntent.putExtra("selectPersonId", userIds);
                            setResult(Activity.RESULT_OK, updateIntent);
                            finish();
                        }
                    } else {
                        // The limit is checked before existing members are removed, so ten picks
                        // that include two current members are still refused.
                        if (selectPersonBeans.size() > 9) {
                            ToastUtil.shortToast(this, getResources().getString(R.string.groupvideo_most_tip));
                        } else {
                            /**
                             * 过滤已经加入的
                             */
                            if (currentMemberId.contains(",")) {
                                // 多个成员
                                String[] memberIds = this.currentMemberId.split(",");
                                // Removes every pick whose id appears in currentMemberId. Example:
                                // currentMemberId "u1,u2" and picks u2, u3 leave only u3 to send.
                                for (int i = 0; i < memberIds.length; i++) {
                                    ListIterator<FriendListBean.DataBean.FriendsListBean> listIterator = selectPersonBeans.listIterator();
                                    while (listIterator.hasNext()) {
                                        final FriendListBean.DataBean.FriendsListBean next = listIterator.next();
                                        if (next != null) {
                                            if (next.userId.equals(memberIds[i])) {
                                                listIterator.remove();
                                            }
                                        }
                                    }
                                }
                            } else {
                                //只是一个成员，没有","
                                ListIterator<FriendListBean.DataBean.FriendsListBean> listIterator = selectPersonBeans.listIterator();
                                // With no comma, the whole currentMemberId is compared as a single
                                // id.
                                while (listIterator.hasNext()) {
                                    final FriendListBean.DataBean.FriendsListBean next = listIterator.next();
                                    if (next != null) {
                                        if (next.userId.equals(this.currentMemberId)) {
                                            listIterator.remove();
                                        }
                                    }
                                }
                            }

                            /**
                             * 过滤之后还有数据
                             */
                            if (selectPersonBeans.size() > 0) {
                                // Reached only when at least one pick is new; if every pick was
                                // already a member, nothing is sent and no message is shown.
                                StringBuilder stringBuilderlast = new StringBuilder();
                                for (FriendListBean.DataBean.FriendsListBean bean : selectPersonBeans) {
                                    stringBuilderlast.append(bean.userId).append(",");
                                }
                                String userIdslast = stringBuilderlast.substring(0, stringBuilderlast.toString().length() - 1);
                                // The loading view stays up until dismisLoadding runs or
                                // addMemberSendSucess finishes the screen.
                                showLoading();
                                mPresenter.sendAddMemberRequst(userIdslast);
                            }
                        }
                    }
                } else {
                    // An empty pick shows the at-least-one toast only on the direct path; with
                    // currentMemberId set, confirming with nothing checked does nothing.
                    if (TextUtils.isEmpty(currentMemberId)) {
                        ToastUtil.shortToast(this, getResources().getString(R.string.groupvideo_least_one));
                    }
                }
                break;
            // Finishes without setResult, so the caller gets the default cancelled result.
            case R.id.tv_alltext_cancle:
                finish();
                break;
            // Sets the check flag on every person row in both lists, locked rows included, and
            // applies no nine-person limit; the confirm step enforces it.
            case R.id.rl_select_all:    //全选
                if (isSelectAll) {
                    ivSelectAll.setImageResource(R.drawable.icon_chat_bingo_normal);
                    for (FriendsiItemEntity bean : list) {
                        if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            bean.getFriendsListBean().setCheck(false);
                        }
                    }
                    for (FriendsiItemEntity bean : tempList) {
                        if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            bean.getFriendsListBean().setCheck(false);
                        }
                    }
                } else {
                    ivSelectAll.setImageResource(R.drawable.icon_chat_bingo_selected);
                    for (FriendsiItemEntity bean : list) {
                        if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            bean.getFriendsListBean().setCheck(true);
                        }
                    }
                    for (FriendsiItemEntity bean : tempList) {
                        if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            bean.getFriendsListBean().setCheck(true);
                        }
                    }
                }
                //刷新adapter
                iconAdapter.getData().clear();
                // Only rows with isClick true get avatars, so locked rows checked by select-all
                // stay out of the strip and out of the confirmed ids.
                selectIcons.clear();
                for (FriendsiItemEntity bean : list) {
                    if (bean.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        if (bean.getFriendsListBean().isClick() && bean.getFriendsListBean().isCheck()) {   //过滤已经加入的群成员
                            SelectIcon selectIcon = new SelectIcon();
                            selectIcon.icon = bean.getFriendsListBean().icon;
                            selectIcon.userId = bean.getFriendsListBean().userId;
                            selectIcons.add(selectIcon);
                        }
                    }
                }
                iconAdapter.addData(selectIcons);
                iconAdapter.notifyDataSetChanged();
                if (iconAdapter.getData().size() >= 1) {
                    llSelectorHeadicon.setVisibility(View.VISIBLE);
                    ivChoicecontact.setVisibility(View.GONE);
                } else {
                    llSelectorHeadicon.setVisibility(View.GONE);
                    ivChoicecontact.setVisibility(View.VISIBLE);
                }
                choiceContactAdapter.notifyDataSetChanged();
                choiceSearchContactAdapter.notifyDataSetChanged();
                // Flipped after all the work, so the next tap on the row reverses this one.
                isSelectAll = !isSelectAll;
                break;
            default:
                break;
        }
    }

}
