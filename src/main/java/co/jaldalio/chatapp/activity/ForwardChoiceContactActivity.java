/*
 * Lets the user pick contacts to forward chat messages to, or to share with a single contact when
 * no messages were passed in. The presenter loads the friend list into getContactList and search
 * results into showSearchList, both run on the UI thread. Two lists, list and tempList, back the
 * full-list and search adapters, and tick states are copied between them by userId. A horizontal
 * avatar strip of selected people is rebuilt from list after each tap. Confirm gathers the ticked
 * entries of list into a comma-joined id string and ends in a local broadcast with action
 * "co.jaldalio.chatapp.forward.choice", sent either directly or from a ForwardDialog, then
 * finishes.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.ChoiceContactAdapter;
import co.jaldalio.chatapp.adapter.ChoiceSearchContactAdapter;
import co.jaldalio.chatapp.adapter.IconAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChoiceContactView;
import co.jaldalio.chatapp.model.AllTag;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;
import co.jaldalio.chatapp.model.SelectIcon;
import co.jaldalio.chatapp.presenter.ChoiceContactPresenter;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.CustomLinearLayoutManager;
import co.jaldalio.chatapp.view.MySideBar;
import co.jaldalio.chatapp.view.dialog.ForwardDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that is also its presenter's view: ChoiceContactPresenter pushes data back through the
 * IChoiceContactView callbacks implemented below, and click handlers read the shared lists and
 * fields declared here.
 */
public class ForwardChoiceContactActivity extends BaseActivity<IChoiceContactView, ChoiceContactPresenter> implements IChoiceContactView {

    @BindView(R.id.tv_alltext_cancle)
    TextView tvAlltextCancle;
    @BindView(R.id.tv_alltext_center)
    TextView tvAlltextCenter;
    @BindView(R.id.tv_alltext_right)
    TextView tvAlltextRight;
    @BindView(R.id.btn_alltext_right)
    Button btnAlltextRight;
    @BindView(R.id.et_choice_search)
    EditText etChoiceSearch;
    @BindView(R.id.rl_friend_list)
    RelativeLayout rlFriendList;
    @BindView(R.id.friends_Sb)
    MySideBar friendsSb;
    @BindView(R.id.choice_contact_rv)
    RecyclerView choiceContactRv;
    @BindView(R.id.rl_no_contact)
    RelativeLayout rlNoContact;
    @BindView(R.id.rl_search_contact)
    RelativeLayout rlSearchContact;
    @BindView(R.id.friends_search_Sb)
    MySideBar friendsSearchSb;
    @BindView(R.id.choice_search_rv)
    RecyclerView choiceSearchRv;
    @BindView(R.id.tv_no_recent_tip)
    TextView tvNoRecentTip;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.rl_create_new_chat)
    RelativeLayout rlCreateNewChat;
    @BindView(R.id.view_diver)
    View viewDiver;
    @BindView(R.id.friend_refresh)
    SwipeRefreshLayout friendRefresh;
    @BindView(R.id.icon_rv)
    RecyclerView iconRv;
    @BindView(R.id.ll_selector_headicon)
    LinearLayout llSelectorHeadicon;
    @BindView(R.id.iv_choicecontact)
    ImageView ivChoicecontact;
    @BindView(R.id.ll_card_search)
    LinearLayout llCardSearch;

    /**
     * Backs the horizontal strip of selected avatars; its data is cleared and refilled on every
     * tick in either list and trimmed when an avatar is tapped.
     */
    private IconAdapter iconAdapter;
    private boolean createGroup;
    /**
     * Same instance handed to choiceContactAdapter in initView, so it is only ever cleared and
     * refilled, never reassigned, or the adapter would keep showing the old list.
     */
    private List<FriendsiItemEntity> list;
    /**
     * Same instance handed to choiceSearchContactAdapter, with the same rule that it is mutated in
     * place so the search adapter stays bound to it.
     */
    private List<FriendsiItemEntity> tempList;
    /**
     * Scratch list rebuilt from the ticked entries of list each time a row is toggled, then
     * appended to the cleared icon adapter data.
     */
    private List<SelectIcon> selectIcons = new ArrayList<>();
    private ChoiceContactAdapter choiceContactAdapter;
    /**
     * Recipients collected when the confirm button is pressed; cleared at the start of each press
     * so repeated presses do not accumulate.
     */
    private List<SelectIcon> selectPersons;
    private ChoiceSearchContactAdapter choiceSearchContactAdapter;
    private boolean isSearch;
    private String title;
    /**
     * Messages to forward, read from the "messageData" extra; when null the confirm button takes
     * the single-contact share path instead of showing the dialog.
     */
    private List<ChatMessageBean> mList;
    /**
     * Only written by getFriendInfo, which leaves the previous value in place when the response
     * carries no data.
     */
    private FriendInfo.DataBean cardBean;
    private boolean isSingle;
    private boolean selectorPerson;
    private String friendId;
    private int offset;
    /**
     * Request code for ChoiceGroupActivity, matched in onActivityResult.
     */
    private final static int CHOICEGROUP = 0X0DE;

    @Override
    protected ChoiceContactPresenter createPresenter() {
        return new ChoiceContactPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_choicecontact;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        if (getIntent() != null) {
            // Unchecked cast of the serialized extra; when the extra is absent this yields null,
            // which later selects the share path in onViewClicked.
            mList = (List<ChatMessageBean>) getIntent().getSerializableExtra("messageData");
        }
        tvAlltextCenter.setText(getResources().getString(R.string.select_contact));
        tvAlltextRight.setVisibility(View.GONE);
        btnAlltextRight.setText(getResources().getString(R.string.normal_ok));
        btnAlltextRight.setVisibility(View.VISIBLE);
        // The progress view stays visible until getContactList, onTimeOut or getContactFail hides
        // it.
        llProgress.setVisibility(View.VISIBLE);

        list = new ArrayList<>();
        tempList = new ArrayList<>();
        choiceContactRv.setLayoutManager(new LinearLayoutManager(this));
        // Adapters are built around the lists before any data arrives; later callbacks fill the
        // lists and call notifyDataSetChanged.
        choiceContactAdapter = new ChoiceContactAdapter(list);
        choiceContactRv.setAdapter(choiceContactAdapter);

        choiceSearchRv.setLayoutManager(new LinearLayoutManager(this));
        choiceSearchContactAdapter = new ChoiceSearchContactAdapter(tempList);
        choiceSearchRv.setAdapter(choiceSearchContactAdapter);

        // Asynchronous load; the result comes back through getContactList, or through onTimeOut or
        // getContactFail.
        mPresenter.getFriendList();
        CustomLinearLayoutManager iconLayoutManager = new CustomLinearLayoutManager(this);
        iconLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconRv.setLayoutManager(iconLayoutManager);
        iconAdapter = new IconAdapter();
        iconRv.setAdapter(iconAdapter);
        // Tapping an avatar in the strip deselects that user in both the full and search lists,
        // matched by userId, then drops the avatar. When the strip becomes empty, the strip is
        // hidden and ivChoicecontact is shown again.
        iconAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The SelectIcon is read before the removal below, because its userId is needed
                // for matching in both loops.
                SelectIcon selectIcon = iconAdapter.getData().get(position);
                for (FriendsiItemEntity entity : list) {
                    if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE && selectIcon.userId.equals(entity.getFriendsListBean().userId)) {
                        entity.getFriendsListBean().setCheck(false);
                    }
                }
                // The same user may also appear in the current search results, so tempList is
                // unticked too, keeping both views consistent.
                for (FriendsiItemEntity entity : tempList) {
                    if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE && selectIcon.userId.equals(entity.getFriendsListBean().userId)) {
                        entity.getFriendsListBean().setCheck(false);
                    }
                }
                iconAdapter.getData().remove(position);
                iconAdapter.notifyDataSetChanged();
                choiceContactAdapter.notifyDataSetChanged();
                choiceSearchContactAdapter.notifyDataSetChanged();

                if (iconAdapter.getData().size() == 0) {
                    llSelectorHeadicon.setVisibility(View.GONE);
                    ivChoicecontact.setVisibility(View.VISIBLE);
                }
            }
        });

        friendRefresh.setRefreshing(false);
        // Pull-to-refresh asks the presenter for a network reload; the spinner is stopped in
        // getContactList or in either failure callback.
        friendRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getNetFriendList();
            }
        });
        friendRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectPersons = new ArrayList<>();
        etChoiceSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    showAllList();
                }
            }
        });

        etChoiceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the search action; non-empty text hides the keyboard and starts a search
                // whose results arrive in showSearchList. Empty text only shows a toast. Returning
                // true consumes the action in both cases.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_ENTER)) {
                    String result = etChoiceSearch.getText().toString();
                    if (!TextUtils.isEmpty(result)) {
                        ToolUtils.hideKeyboard(etChoiceSearch);
                        mPresenter.getSearchList(result);
                    } else {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns from search mode to the full list by hiding the empty and search panels; it does not
     * touch the tick states.
     */
    private void showAllList() {
        rlNoContact.setVisibility(View.GONE);
        rlSearchContact.setVisibility(View.GONE);
        rlFriendList.setVisibility(View.VISIBLE);
    }

    @Override
    public void getFriendInfo(FriendInfo info) {
        if (info.getData() != null) {
            cardBean = info.getData();
        }
    }

    @Override
    public void getContactList(List<FriendsiItemEntity> beans, HashMap<String, Integer> hashMap, List<String> headString) {
        // Wrapped in runOnUiThread so every view and adapter change below runs on the main thread,
        // whichever thread the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the contents of the adapter-bound list in place.
                list.clear();
                list.addAll(beans);
                llProgress.setVisibility(View.GONE);
                if (friendRefresh != null)
                    friendRefresh.setRefreshing(false);

                // Clearing the search box fires afterTextChanged with empty text, which calls
                // showAllList and switches back to the full-list panel after a reload.
                if (etChoiceSearch != null)
                    etChoiceSearch.setText("");

                // With entries, every person row is marked clickable and the side bar gets the
                // section letters. hashMap maps a letter to its adapter position, so touching "B"
                // when hashMap holds B→7 scrolls row 7 to the top with zero offset. With no
                // entries, the empty panel and the empty-friends tip are shown instead.
                if (list.size() > 0) {
                    rlNoContact.setVisibility(View.GONE);
                    choiceContactRv.setVisibility(View.VISIBLE);
                    friendsSb.setVisibility(View.VISIBLE);
                    friendsSb.setLetters(headString);
                    for (FriendsiItemEntity entity : list) {
                        if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            entity.getFriendsListBean().setClick(true);
                        }
                    }
                    tvNoRecentTip.setVisibility(View.GONE);
                    choiceContactAdapter.notifyDataSetChanged();
                    friendsSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
                        @Override
                        public void onLetterTouching(boolean touching) {

                        }

                        @Override
                        public void onLetterChanged(String letter, int position, float y) {
                            if (hashMap != null && hashMap.containsKey(letter)) {
                                Integer integer = hashMap.get(letter);
                                PhoneUtil.getDisplayWidth(getApplicationContext());
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) choiceContactRv.getLayoutManager();
                                linearLayoutManager.scrollToPositionWithOffset(integer, 0);
                            }
                        }
                    });
                    // Registers the full-list click listener; it runs on every successful load, so
                    // the listener is set again each time.
                    showAdapter();
                } else {
                    rlNoContact.setVisibility(View.VISIBLE);
                    friendsSb.setVisibility(View.GONE);
                    choiceContactRv.setVisibility(View.GONE);
                    tvNoRecentTip.setVisibility(View.VISIBLE);
                    tvNoRecentTip.setText(getResources().getString(R.string.empty_friends_tip));
                }
            }
        });
    }
    
    @Override
    public void showSearchList(List<FriendsiItemEntity> list, HashMap<String, Integer> hashMap, List<String> headString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Search results always switch the screen to the search panel, even when they are
                // empty.
                rlFriendList.setVisibility(View.GONE);
                rlSearchContact.setVisibility(View.VISIBLE);

                tempList.clear();
                tempList.addAll(list);
                friendsSearchSb.setVisibility(View.GONE);
                if (tempList.size() > 0) {
                    rlNoContact.setVisibility(View.GONE);
                    friendsSearchSb.setVisibility(View.VISIBLE);
                    friendsSearchSb.setLetters(headString);
                    // For each person in the results, marks it clickable and ticks it if the same
                    // userId is already ticked in the full list. For example, with user "a" ticked
                    // in the full list and results "a" and "b", "a" shows ticked and "b" stays
                    // unticked. This is a nested scan, so the cost is results times full-list
                    // size.
                    for (FriendsiItemEntity entity : tempList) {
                        if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            entity.getFriendsListBean().setClick(true);
                            if (choiceContactAdapter.getData().size() > 0) {
                                for (FriendsiItemEntity itemEntity : choiceContactAdapter.getData()) {
                                    if (itemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE
                                            && itemEntity.getFriendsListBean().isCheck()
                                            && itemEntity.getFriendsListBean().userId.equals(entity.getFriendsListBean().userId)) {
                                        entity.getFriendsListBean().setCheck(true);
                                    }
                                }
                            }
                        }
                    }

                    tvNoRecentTip.setVisibility(View.GONE);
                    choiceSearchContactAdapter.notifyDataSetChanged();
                    friendsSearchSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
                        @Override
                        public void onLetterTouching(boolean touching) {

                        }

                        @Override
                        public void onLetterChanged(String letter, int position, float y) {
                            // Letter positions come from the hashMap delivered with the search
                            // results, so they index into choiceSearchRv, not the full list.
                            if (hashMap != null && hashMap.containsKey(letter)) {
                                Integer integer = hashMap.get(letter);
                                PhoneUtil.getDisplayWidth(getApplicationContext());
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) choiceSearchRv.getLayoutManager();
                                linearLayoutManager.scrollToPositionWithOffset(integer, 0);
                            }
                        }
                    });
                    showSearchAdapter();
                } else {
                    // No matches leaves the search panel visible with the no-contact view and the
                    // empty-search tip.
                    rlNoContact.setVisibility(View.VISIBLE);
                    friendsSearchSb.setVisibility(View.GONE);
                    tvNoRecentTip.setVisibility(View.VISIBLE);
                    tvNoRecentTip.setText(getResources().getString(R.string.empty_searchfriends_tip));
                }
            }
        });
    }

    /**
     * On timeout the spinner and progress view stop and a toast is shown; list and tempList keep
     * their previous contents.
     */
    @Override
    public void onTimeOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (friendRefresh != null) {
                    friendRefresh.setRefreshing(false);
                }
                llProgress.setVisibility(View.GONE);
                ToastUtil.showCenter(MyApplication.getInstance(), getResources().getString(R.string.request_time_out));
            }
        });
    }

    /**
     * Same handling as a timeout except for the message; existing data is left as it was.
     */
    @Override
    public void getContactFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (friendRefresh != null) {
                    friendRefresh.setRefreshing(false);
                }
                llProgress.setVisibility(View.GONE);
                ToastUtil.showCenter(MyApplication.getInstance(), getResources().getString(R.string.load_failed));
            }
        });
    }

    private void showSearchAdapter() {
        // Both the selector icon and the whole row toggle the same selection.
        choiceSearchContactAdapter.addChildClickViewIds(R.id.iv_selected, R.id.rl_card_item);
        choiceSearchContactAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_selected:
                    case R.id.rl_card_item:
                        // The position indexes tempList directly; non-person rows fall through the
                        // type check and do nothing.
                        FriendsiItemEntity entity = tempList.get(position);
                        if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            FriendListBean.DataBean.FriendsListBean friendsListBean = entity.getFriendsListBean();
                            // Flips the tick on the search entry, then copies the new state to the
                            // matching userId in the full list, so confirm, which reads only list,
                            // sees it.
                            friendsListBean.setCheck(!friendsListBean.isCheck());
                            for (FriendsiItemEntity itemEntity : list) {
                                if (itemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE && itemEntity.getFriendsListBean().userId.equals(friendsListBean.userId)) {
                                    itemEntity.getFriendsListBean().setCheck(friendsListBean.isCheck());
                                }
                            }
                            choiceContactAdapter.notifyDataSetChanged();
                            choiceSearchContactAdapter.notifyDataSetChanged();

                            // The strip is rebuilt from list rather than tempList, so it keeps
                            // selections made outside the current search and follows full-list
                            // order. Each name prefers specialNickName and falls back to nickName
                            // when that is empty.
                            iconAdapter.getData().clear();
                            selectIcons.clear();
                            for (FriendsiItemEntity itemEntity : list) {
                                if (itemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE && itemEntity.getFriendsListBean().isCheck()) {
                                    SelectIcon selectIcon = new SelectIcon();
                                    selectIcon.icon = itemEntity.getFriendsListBean().icon;
                                    selectIcon.userId = itemEntity.getFriendsListBean().userId;
                                    selectIcon.nickName = TextUtils.isEmpty(itemEntity.getFriendsListBean().specialNickName) ? itemEntity.getFriendsListBean().nickName : itemEntity.getFriendsListBean().specialNickName;
                                    selectIcons.add(selectIcon);
                                }
                            }
                            iconAdapter.addData(selectIcons);
                            iconAdapter.notifyDataSetChanged();
                            // Shows the strip when at least one person is selected; otherwise the
                            // strip is hidden and ivChoicecontact is shown.
                            if (iconAdapter.getData().size() >= 1) {
                                llSelectorHeadicon.setVisibility(View.VISIBLE);
                                ivChoicecontact.setVisibility(View.GONE);
                            } else {
                                llSelectorHeadicon.setVisibility(View.GONE);
                                ivChoicecontact.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }
        });
    }

    private void showAdapter() {
        choiceContactAdapter.addChildClickViewIds(R.id.iv_selected, R.id.rl_card_item);
        choiceContactAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_selected:
                    case R.id.rl_card_item:
                        // The position indexes list, the data of choiceContactAdapter; only person
                        // rows react.
                        FriendsiItemEntity entity = list.get(position);
                        if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            FriendListBean.DataBean.FriendsListBean friendsListBean = entity.getFriendsListBean();
                            friendsListBean.setCheck(!friendsListBean.isCheck());
                            for (FriendsiItemEntity itemEntity : tempList) {
                                if (itemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE && itemEntity.getFriendsListBean().userId.equals(friendsListBean.userId)) {
                                    itemEntity.getFriendsListBean().setClick(friendsListBean.isClick());
                                }
                            }
                            choiceSearchContactAdapter.notifyDataSetChanged();
                            choiceContactAdapter.notifyDataSetChanged();

                            // Same rebuild as in the search listener: the icon data and
                            // selectIcons are cleared, then refilled from every ticked person in
                            // list.
                            iconAdapter.getData().clear();
                            selectIcons.clear();
                            for (FriendsiItemEntity itemEntity : list) {
                                if (itemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE && itemEntity.getFriendsListBean().isCheck()) {
                                    SelectIcon selectIcon = new SelectIcon();
                                    selectIcon.icon = itemEntity.getFriendsListBean().icon;
                                    selectIcon.userId = itemEntity.getFriendsListBean().userId;
                                    selectIcon.nickName = TextUtils.isEmpty(itemEntity.getFriendsListBean().specialNickName) ? itemEntity.getFriendsListBean().nickName : itemEntity.getFriendsListBean().specialNickName;
                                    selectIcons.add(selectIcon);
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
                        break;
                }
            }
        });
    }

    /**
     * Handles cancel, the button for starting a new chat, and confirm.
     */
    @OnClick({R.id.tv_alltext_cancle, R.id.btn_alltext_right, R.id.rl_create_new_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alltext_cancle:
                finish();
                break;
            case R.id.rl_create_new_chat:
                // Hands the messages to ChoiceGroupActivity under "messageBean" and waits for its
                // result in onActivityResult.
                Intent intent = new Intent(view.getContext(), ChoiceGroupActivity.class);
                intent.putExtra("messageBean", (Serializable) mList);
                startActivityForResult(intent, CHOICEGROUP);
                break;
            case R.id.btn_alltext_right:
                selectPersons.clear();
                StringBuilder stringBuilder = new StringBuilder();
                // Confirm collects ticked person rows of list only, copying both nickName and
                // specialNickName, and appends each userId with a trailing comma.
                for (FriendsiItemEntity itemEntity : list) {
                    if (itemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE
                            && itemEntity.getFriendsListBean().isCheck()) {
                        SelectIcon selectIcon = new SelectIcon();
                        selectIcon.userId = itemEntity.getFriendsListBean().userId;
                        selectIcon.icon = itemEntity.getFriendsListBean().icon;
                        selectIcon.nickName = itemEntity.getFriendsListBean().nickName;
                        selectIcon.specialNickName = itemEntity.getFriendsListBean().specialNickName;
                        selectPersons.add(selectIcon);
                        stringBuilder.append(itemEntity.getFriendsListBean().userId).append(",");
                    }
                }
                if (selectPersons.size() > 0) {
                    // Removes the last comma, so ids "12" and "34" give "12,34," and then "12,34".
                    // This is only reached when at least one id was appended, so the length is
                    // never zero here.
                    String messageTo = stringBuilder.substring(0, stringBuilder.toString().length() - 1);
                    // With messages, confirmation goes through the dialog. Without messages, more
                    // than one recipient is rejected with a toast, and exactly one sends the
                    // broadcast at once and closes the screen.
                    if (mList != null) {
                        createDialog(selectPersons, mList, messageTo);
                    } else {
                        if (selectPersons.size() > 1) {
                            ToastUtil.showCenter(this, getResources().getString(R.string.only_one_share_file));
                        } else {
                            Intent forwardIntent = new Intent("co.jaldalio.chatapp.forward.choice");
                            forwardIntent.putExtra("selectPersonIds", messageTo);
                            forwardIntent.putExtra("isGroup", false);
                            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(forwardIntent);
                            finish();
                        }
                    }
                } else {
                    // Pressing confirm with nothing ticked only shows a toast.
                    ToastUtil.showCenter(this, getResources().getString(R.string.please_choice_contact));
                }
                break;
        }
    }

    /**
     * Shows the chosen recipients and the messages in a ForwardDialog. Cancel only dismisses it
     * and leaves the selection intact. Send dismisses it, broadcasts the joined ids with isGroup
     * false, and finishes.
     */
    private void createDialog(List<SelectIcon> selectPersons, List<ChatMessageBean> mList, String messageTo) {
        ForwardDialog forwardDialog = new ForwardDialog(this);
        forwardDialog.setSelectPersons(selectPersons);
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
                forwardDialog.dismiss();
                // The broadcast carries only the recipient ids and the group flag, not the message
                // list shown in the dialog.
                Intent intent = new Intent("co.jaldalio.chatapp.forward.choice");
                intent.putExtra("selectPersonIds", messageTo);
                intent.putExtra("isGroup", false);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                finish();
            }
        }, getResources().getString(R.string.send));
        forwardDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data from ChoiceGroupActivity closes this screen as well; resultCode
        // is not checked.
        if (requestCode == CHOICEGROUP && data != null) {
            finish();
        }
    }

    /**
     * Required by IChoiceContactView; tag data is ignored on this screen.
     */
    @Override
    public void showAlltag(List<AllTag> datas) {

    }
}
