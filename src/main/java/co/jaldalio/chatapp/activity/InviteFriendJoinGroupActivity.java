/*
 * Shows the user's friend list so they can pick contacts to invite into a group, and returns the
 * picks to the calling screen. The presenter fetches the full list and any search results, and
 * calls back into getContactList and showSearchList, which fill the main list and the search list.
 * Rows already in the group (the masterId user and each entry in the groupMembers extra) start
 * checked and locked. Taps in either list keep both lists' check flags in step and rebuild the
 * strip of selected head icons. Confirm collects the checked, unlocked rows from the main list and
 * sends them back with setResult.
 */
package co.jaldalio.chatapp.activity;

import android.app.Activity;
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

import androidx.annotation.Nullable;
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
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;
import co.jaldalio.chatapp.model.SelectIcon;
import co.jaldalio.chatapp.presenter.ChoiceContactPresenter;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.CustomLinearLayoutManager;
import co.jaldalio.chatapp.view.MySideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人界面
 */

public class InviteFriendJoinGroupActivity extends BaseActivity<IChoiceContactView, ChoiceContactPresenter> implements IChoiceContactView {
    /**
     * Main list of friends; its adapter is built over the list field, so positions from its
     * callbacks index that list directly.
     */
    @BindView(R.id.choice_contact_rv)
    RecyclerView choiceContactRv;
    /**
     * Letter side bar for the main list; its touch listener is set in getContactList once the
     * letter-to-position map is known.
     */
    @BindView(R.id.friends_Sb)
    MySideBar friendsSb;
    @BindView(R.id.rl_friend_list)
    RelativeLayout rlFriendList;
    /**
     * Search box; only the keyboard's search or Enter action starts a search, and clearing the
     * text switches back to the full list.
     */
    @BindView(R.id.et_choice_search)
    EditText etChoiceSearch;
    /**
     * Tip shown in place of a list when the friend list or the search result is empty.
     */
    @BindView(R.id.tv_no_recent_tip)
    TextView tvNoRecentTip;
    @BindView(R.id.friend_refresh)
    SwipeRefreshLayout friendRefresh;
    /**
     * Search result list, shown inside rlSearchContact while a search is active.
     */
    @BindView(R.id.choice_search_rv)
    RecyclerView choiceSearchRv;
    @BindView(R.id.friends_search_Sb)
    MySideBar friendsSearchSb;
    @BindView(R.id.rl_search_contact)
    RelativeLayout rlSearchContact;
    @BindView(R.id.tv_alltext_center)
    TextView tvAlltextCenter;
    @BindView(R.id.tv_alltext_cancle)
    TextView tvAlltextCancle;
    @BindView(R.id.tv_alltext_right)
    TextView tvAlltextRight;
    @BindView(R.id.btn_alltext_right)
    Button btnAlltextRight;
    /**
     * Request code checked in onActivityResult; a result for it closes this screen with RESULT_OK.
     */
    private static final int CHOICEGROUP = 222;
    /**
     * 联系人列表
     */
    private List<FriendsiItemEntity> list;

    /**
     * Search results, backing choiceSearchContactAdapter; cleared and refilled in place so the
     * adapter keeps the same list.
     */
    private List<FriendsiItemEntity> tempList;
    /**
     * Set to true when a search is sent and back to false by showAllList.
     */
    private boolean isSearch;
    private ChoiceContactAdapter choiceContactAdapter;
    private ChoiceSearchContactAdapter choiceSearchContactAdapter;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    private String title;
    /**
     * From the isSingle extra (default false); when true a tap checks only the tapped row and
     * unchecks every other person row.
     */
    private boolean isSingle;
    @BindView(R.id.ll_card_search)
    LinearLayout llCardSearch;
    @BindView(R.id.rl_create_new_chat)
    RelativeLayout rlCreateNewChat;
    /**
     * Scroll offset for side bar jumps; nothing in this class assigns it, so it stays 0 and the
     * letter's row lands at the top.
     */
    private int offset;
    private boolean createGroup;
    // 点击选中的联系人
    private List<FriendListBean.DataBean.FriendsListBean> selectPersonBeans;
    /**
     * Horizontal strip of the currently selected contacts; it is rebuilt from the main list after
     * each multi-select tap.
     */
    private IconAdapter iconAdapter;

    @BindView(R.id.icon_rv)
    RecyclerView iconRv;
    @BindView(R.id.iv_choicecontact)
    ImageView ivChoicecontact;
    @BindView(R.id.ll_selector_headicon)
    LinearLayout llSelectorHeadicon;
    /**
     * Scratch list rebuilt on each multi-select tap and then handed to iconAdapter.addData.
     */
    private List<SelectIcon> selectIcons = new ArrayList<>();
    /**
     * masterId marks one user who starts checked and locked, but only when groupMembers is
     * non-empty.
     */
    private String masterId, friendId;

    /**
     * Existing members from the groupMembers extra; each matching friend row starts checked with
     * its click flag cleared.
     */
    private List<GroupMember> groupMember;
    /**
     * Set by getFriendInfo when the response carries data; a null data leaves the previous value.
     */
    private FriendInfo.DataBean cardBean;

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
        // Every extra is optional: a missing title falls back to the default string, isSingle to
        // false, and a missing groupMembers means no row is preset.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            masterId = getIntent().getStringExtra("masterId");
            friendId = getIntent().getStringExtra("friendId");
            // Unchecked cast; the extra must hold a List of GroupMember or this throws
            // ClassCastException.
            groupMember = (List<GroupMember>) getIntent().getSerializableExtra("groupMembers");
        }
        if (TextUtils.isEmpty(title)) {
            tvAlltextCenter.setText(getResources().getString(R.string.select_contact));
        } else {
            tvAlltextCenter.setText(title);
        }
        tvAlltextRight.setVisibility(View.GONE);
        btnAlltextRight.setText(getResources().getString(R.string.normal_ok));
        btnAlltextRight.setVisibility(View.VISIBLE);
        llProgress.setVisibility(View.VISIBLE);
        rlCreateNewChat.setVisibility(View.GONE);
        list = new ArrayList<>();
        tempList = new ArrayList<>();
        choiceContactRv.setLayoutManager(new LinearLayoutManager(this));
        choiceContactAdapter = new ChoiceContactAdapter(list);
        choiceContactRv.setAdapter(choiceContactAdapter);
        choiceSearchRv.setLayoutManager(new LinearLayoutManager(this));
        choiceSearchContactAdapter = new ChoiceSearchContactAdapter(tempList);
        choiceSearchRv.setAdapter(choiceSearchContactAdapter);
        // Results come back through getContactList, or getContactFail or onTimeOut, each of which
        // hides the progress view.
        mPresenter.getFriendList();
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconRv.setLayoutManager(layoutManager);
        iconAdapter = new IconAdapter();
        iconRv.setAdapter(iconAdapter);
        // Tapping a head icon removes that contact from the selection: every person row with the
        // same userId in both lists is unchecked, then the icon is dropped.
        iconAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read before the removal at the end, since the position no longer points at this
                // icon afterwards.
                SelectIcon selectIcon = iconAdapter.getData().get(position);
                // Header rows carry no friend bean, so only TYPE_PESALE rows are compared by
                // userId.
                for (FriendsiItemEntity friendsiItemEntity : list) {
                    if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        if (selectIcon.userId.equals(friendsiItemEntity.getFriendsListBean().userId)) {
                            friendsiItemEntity.getFriendsListBean().setCheck(false);
                        }
                    }
                }
                for (FriendsiItemEntity friendsiItemEntity : tempList) {
                    if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        if (selectIcon.userId.equals(friendsiItemEntity.getFriendsListBean().userId)) {
                            friendsiItemEntity.getFriendsListBean().setCheck(false);
                        }
                    }
                }

                // Removes straight from the adapter's data, so the change takes effect only with
                // the full notify that follows.
                iconAdapter.getData().remove(position);
                iconAdapter.notifyDataSetChanged();
                choiceContactAdapter.notifyDataSetChanged();
                choiceSearchContactAdapter.notifyDataSetChanged();
                // Once the last icon is gone the strip is hidden and the plain icon comes back,
                // matching the rebuild logic in the tap handlers.
                if (iconAdapter.getData().size() == 0) {
                    llSelectorHeadicon.setVisibility(View.GONE);
                    ivChoicecontact.setVisibility(View.VISIBLE);
                }
            }
        });

        friendRefresh.setRefreshing(false);
        // Pull to refresh asks for the list again through getNetFriendList; the spinner is stopped
        // in getContactList, getContactFail or onTimeOut.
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
        // Filled on confirm; created here so onViewClicked can clear it.
        selectPersonBeans = new ArrayList<>();
        etChoiceSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Typing never searches by itself; only an empty box triggers a change, switching
                // back to the full list.
                if (content.length() == 0) {
                    showAllList();
                }
            }
        });
        etChoiceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action or a hardware Enter key-down; any other
                // action returns false so the view handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String content = etChoiceSearch.getText().toString();
                    // A blank query sends nothing and shows a toast; both outcomes return true, so
                    // the key is consumed.
                    if (!TextUtils.isEmpty(content)) {
                        ToolUtils.hideKeyboard(etChoiceSearch);
                        // Set before the request so the flag is already true when showSearchList
                        // runs.
                        isSearch = true;
                        mPresenter.getSearchList(content);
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
     * Hides the search panel and shows the full list; the search data in tempList is kept until
     * the next search replaces it.
     */
    private void showAllList() {
        rlSearchContact.setVisibility(View.GONE);
        rlFriendList.setVisibility(View.VISIBLE);
        isSearch = false;
    }

    @Override
    public void getFriendInfo(FriendInfo friendInfo) {
        // Only a response with data replaces cardBean.
        if (friendInfo.getData() != null) {
            cardBean = friendInfo.getData();
        }
    }

    @Override
    public void getContactList(List<FriendsiItemEntity> entities, HashMap<String, Integer> mapIndex, List<String> letters) {

        // Lists and views are only touched on the main thread, whichever thread the presenter
        // calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared and refilled in place so choiceContactAdapter keeps the same backing
                // list.
                list.clear();
                list.addAll(entities);
                llProgress.setVisibility(View.GONE);
                if (friendRefresh != null) {
                    friendRefresh.setRefreshing(false);
                }
                if (etChoiceSearch != null) {
                    // Setting empty text fires afterTextChanged with length 0, which calls
                    // showAllList and takes the screen out of search mode after each load or
                    // refresh.
                    etChoiceSearch.setText("");
                }
                if (list.size() > 0) {
                    friendsSb.setLetters(letters);
                    for (FriendsiItemEntity friendsiItemEntity : list) {
                        if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            // Every person row is first made clickable, so a reload clears locks
                            // from the previous load before members are locked again.
                            friendsiItemEntity.getFriendsListBean().setClick(true);
                            // Locking runs only when groupMembers is non-empty; with no members
                            // even the masterId row stays clickable.
                            if (groupMember != null && groupMember.size() > 0) {
                                if (masterId != null && masterId.equals(friendsiItemEntity.getFriendsListBean().userId)) {
                                    friendsiItemEntity.getFriendsListBean().setCheck(true);
                                    friendsiItemEntity.getFriendsListBean().setClick(false);
                                }
                                // Example: members with userIds u1 and u2 and friends u1, u3 leave
                                // u1 checked and locked and u3 clickable and unchecked.
                                for (GroupMember member : groupMember) {
                                    if (member.userId.equals(friendsiItemEntity.getFriendsListBean().userId)) {
                                        friendsiItemEntity.getFriendsListBean().setCheck(true);
                                        friendsiItemEntity.getFriendsListBean().setClick(false);
                                    }
                                }
                            }
                        }
                    }
                    tvNoRecentTip.setVisibility(View.GONE);
                    choiceContactAdapter.notifyDataSetChanged();
                    // The listener captures this call's mapIndex; it is replaced on each load so
                    // jumps always use the latest index.
                    friendsSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
                        @Override
                        public void onLetterChanged(String letter, int position, float y) {
                            // The containsKey check keeps a letter with no rows from unboxing a
                            // null position.
                            if (mapIndex != null && mapIndex.containsKey(letter)) {
                                Integer po = mapIndex.get(letter);

                                PhoneUtil.getDisplayWidth(getApplicationContext());
                                ((LinearLayoutManager) choiceContactRv.getLayoutManager()).scrollToPositionWithOffset(po, offset);
                            }
                        }

                        @Override
                        public void onLetterTouching(boolean touching) {

                        }
                    });
                    // Attaches the row tap handler; it runs on every non-empty load and replaces
                    // the previous listener.
                    showAdapter();
                } else {
                    // With no friends the side bar and list are hidden and the empty tip takes
                    // their place.
                    friendsSb.setVisibility(View.GONE);
                    choiceContactRv.setVisibility(View.GONE);
                    tvNoRecentTip.setVisibility(View.VISIBLE);
                    tvNoRecentTip.setText(getResources().getString(R.string.empty_friends_tip));
                }
            }
        });
    }

    @Override
    public void showSearchList(List<FriendsiItemEntity> entities, HashMap<String, Integer> mapIndex, List<String> letters) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlFriendList.setVisibility(View.GONE);
                rlSearchContact.setVisibility(View.VISIBLE);
                // Cleared and refilled in place so choiceSearchContactAdapter keeps the same
                // backing list.
                tempList.clear();
                tempList.addAll(entities);

                if (tempList.size() > 0) {
                    friendsSearchSb.setLetters(letters);
                    friendsSearchSb.setVisibility(View.VISIBLE);
                    choiceSearchRv.setVisibility(View.VISIBLE);
                    for (FriendsiItemEntity friendsiItemEntity : tempList) {
                        if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            // Each result row starts clickable; it is locked below only if it is
                            // the masterId user or is checked in the main list.
                            friendsiItemEntity.getFriendsListBean().setClick(true);
                            // Mirroring runs only when the main adapter holds rows; against an
                            // empty main list every result stays clickable and unchecked.
                            if (choiceContactAdapter.getData().size() > 0) {
                                if (masterId != null && masterId.equals(friendsiItemEntity.getFriendsListBean().userId)) {
                                    friendsiItemEntity.getFriendsListBean().setCheck(true);
                                    friendsiItemEntity.getFriendsListBean().setClick(false);
                                }
                                for (FriendsiItemEntity friendsiItemEntity2 : choiceContactAdapter.getData()) {
                                    if (friendsiItemEntity2.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                        // Any row checked in the main list, whether a member or a
                                        // user pick, comes out checked and locked here, so picks
                                        // are changed from the main list or the icon strip.
                                        if (friendsiItemEntity2.getFriendsListBean().isCheck() && friendsiItemEntity2.getFriendsListBean().userId.equals(friendsiItemEntity.getFriendsListBean().userId)) {
                                            friendsiItemEntity.getFriendsListBean().setCheck(true);
                                            friendsiItemEntity.getFriendsListBean().setClick(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    tvNoRecentTip.setVisibility(View.GONE);
                    choiceSearchContactAdapter.notifyDataSetChanged();
                    // Same jump logic as the main side bar, but scrolling the search list with the
                    // search index.
                    friendsSearchSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
                        @Override
                        public void onLetterChanged(String letter, int position, float y) {
                            if (mapIndex != null && mapIndex.containsKey(letter)) {
                                Integer po = mapIndex.get(letter);
                                PhoneUtil.getDisplayWidth(getApplicationContext());
                                ((LinearLayoutManager) choiceSearchRv.getLayoutManager()).scrollToPositionWithOffset(po, offset);
                            }
                        }

                        @Override
                        public void onLetterTouching(boolean touching) {

                        }
                    });
                    // Attaches the search row tap handler; replaced on each non-empty result.
                    showSearchAdapter();
                } else {

                    // An empty result hides the search list and side bar and shows the
                    // empty-search tip.
                    friendsSearchSb.setVisibility(View.GONE);
                    choiceSearchRv.setVisibility(View.GONE);
                    tvNoRecentTip.setVisibility(View.VISIBLE);
                    tvNoRecentTip.setText(getResources().getString(R.string.empty_searchfriends_tip));

                }
            }
        });
    }

    /**
     * @description 网络超时
     */
    @Override
    public void onTimeOut() {
        // Stops the refresh spinner and hides the progress view so the screen is usable after a
        // timeout; the current lists stay as they were.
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
     * @description 获取数据失败
     */
    @Override
    public void getContactFail() {
        // Same cleanup as a timeout, with a load-failed toast instead.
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

    /**
     * Handles taps on a search row's card or check mark; both ids run the same branch through the
     * case fall-through.
     */
    private void showSearchAdapter() {
        choiceSearchContactAdapter.addChildClickViewIds(R.id.rl_card_item, R.id.iv_selected);
        choiceSearchContactAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                                                   @Override

                                                                   public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                                                       switch (view.getId()) {

                                                                           case R.id.iv_selected:

                                                                           case R.id.rl_card_item:

                                                                               // Single mode works on tempList only: the tapped row
                                                                               // is checked and every other person row unchecked,
                                                                               // ignoring the click lock, and the main list and
                                                                               // icons are not touched.
                                                                               if (isSingle) {

                                                                                   for (int i = 0; i < tempList.size(); i++) {


                                                                                       FriendsiItemEntity friendsiItemEntity = tempList.get(i);

                                                                                       if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {

                                                                                           if (i != position) {

                                                                                               friendsiItemEntity.getFriendsListBean().setCheck(false);

                                                                                           } else {

                                                                                               friendsiItemEntity.getFriendsListBean().setCheck(true);

                                                                                           }

                                                                                       }
                                                                                   }

                                                                                   choiceSearchContactAdapter.notifyDataSetChanged();


                                                                               } else {

                                                                                   // position indexes tempList directly because the
                                                                                   // adapter was built over it; a header row fails the
                                                                                   // type check and the tap does nothing.
                                                                                   FriendsiItemEntity friendsiItemEntity = tempList.get(position);

                                                                                   if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {

                                                                                       FriendListBean.DataBean.FriendsListBean data = friendsiItemEntity.getFriendsListBean();

                                                                                       // A locked row's check flag does not change, but the
                                                                                       // mirror and icon rebuild below still run.
                                                                                       if (data.isClick()) {

                                                                                           boolean check = data.isCheck();

                                                                                           data.setCheck(!check);

                                                                                       }
                                                                                       // The new check state is copied to the row with the
                                                                                       // same userId in the main list, which is the list
                                                                                       // confirm reads from.
                                                                                       for (FriendsiItemEntity friendsiItemEntity2 : list) {
                                                                                           if (friendsiItemEntity2.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                                                                               if (friendsiItemEntity2.getFriendsListBean().userId.equals(data.userId)) {
                                                                                                   friendsiItemEntity2.getFriendsListBean().setCheck(data.isCheck());
                                                                                               }
                                                                                           }
                                                                                       }

                                                                                       // Icons are rebuilt from the main list, not the
                                                                                       // search list, so they show every pick across
                                                                                       // searches.
                                                                                       iconAdapter.getData().clear();
                                                                                       selectIcons.clear();
                                                                                       for (FriendsiItemEntity friendsiItemEntity2 : list) {
                                                                                           if (friendsiItemEntity2.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                                                                               // Only rows that are checked and clickable get an
                                                                                               // icon, so locked members never appear in the strip.
                                                                                               if (friendsiItemEntity2.getFriendsListBean().isClick() && friendsiItemEntity2.getFriendsListBean().isCheck()) {
                                                                                                   SelectIcon selectIcon = new SelectIcon();
                                                                                                   selectIcon.icon = friendsiItemEntity2.getFriendsListBean().icon;
                                                                                                   selectIcon.userId = friendsiItemEntity2.getFriendsListBean().userId;
                                                                                                   // The display name is specialNickName unless it is
                                                                                                   // empty, else nickName; for example specialNickName
                                                                                                   // "" and nickName "n1" gives "n1".
                                                                                                   selectIcon.nickName = TextUtils.isEmpty(friendsiItemEntity2.getFriendsListBean().specialNickName) ? friendsiItemEntity2.getFriendsListBean().nickName : friendsiItemEntity2.getFriendsListBean().specialNickName;
                                                                                                   selectIcons.add(selectIcon);
                                                                                               }
                                                                                           }
                                                                                       }
                                                                                       iconAdapter.addData(selectIcons);
                                                                                       iconAdapter.notifyDataSetChanged();
                                                                                       // A non-empty strip replaces the plain icon; an
                                                                                       // empty one restores it.
                                                                                       if (iconAdapter.getData().size() >= 1) {
                                                                                           llSelectorHeadicon.setVisibility(View.VISIBLE);
                                                                                           ivChoicecontact.setVisibility(View.GONE);
                                                                                       } else {
                                                                                           llSelectorHeadicon.setVisibility(View.GONE);
                                                                                           ivChoicecontact.setVisibility(View.VISIBLE);
                                                                                       }
                                                                                       // The main list can change at any row, so it is
                                                                                       // fully refreshed; the search list changed only at
                                                                                       // the tapped row.
                                                                                       choiceContactAdapter.notifyDataSetChanged();
                                                                                       choiceSearchContactAdapter.notifyItemChanged(position);
                                                                                   }
                                                                               }
                                                                               break;
                                                                       }
                                                                   }
                                                               }

        );
    }


    /**
     * Handles taps on a main list row's card or check mark; both ids share one branch through the
     * case fall-through.
     */
    private void showAdapter() {
        choiceContactAdapter.addChildClickViewIds(R.id.rl_card_item, R.id.iv_selected);
        choiceContactAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                                             @Override

                                                             public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                                                 switch (view.getId()) {
                                                                     case R.id.iv_selected:
                                                                     case R.id.rl_card_item:

                                                                         // Single mode checks only the tapped row and
                                                                         // unchecks every other person row in the main list;
                                                                         // the icon strip is not rebuilt here.
                                                                         if (isSingle) {
                                                                             // Example: with rows header, f1, f2 and a tap at
                                                                             // position 2, f1 is unchecked and f2 checked; the
                                                                             // header at 0 is skipped.
                                                                             for (int i = 0; i < list.size(); i++) {
                                                                                 FriendsiItemEntity friendsiItemEntity = list.get(i);

                                                                                 if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {

                                                                                     if (i != position) {

                                                                                         friendsiItemEntity.getFriendsListBean().setCheck(false);

                                                                                     } else {

                                                                                         friendsiItemEntity.getFriendsListBean().setCheck(true);

                                                                                     }

                                                                                 }
                                                                             }
                                                                             choiceContactAdapter.notifyDataSetChanged();


                                                                         } else {
                                                                             FriendsiItemEntity friendsiItemEntity = list.get(position);

                                                                             if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {

                                                                                 FriendListBean.DataBean.FriendsListBean data = friendsiItemEntity.getFriendsListBean();

                                                                                 // Locked rows (existing members) keep their checked
                                                                                 // state; taps on them only rebuild the icons.
                                                                                 if (data.isClick()) {

                                                                                     boolean check = data.isCheck();

                                                                                     data.setCheck(!check);

                                                                                 }

                                                                                 // For search rows with the same userId, this copies
                                                                                 // the click flag, not the check flag.
                                                                                 for (FriendsiItemEntity friendsiItemEntity1 : tempList) {
                                                                                     if (friendsiItemEntity1.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                                                                         if (friendsiItemEntity1.getFriendsListBean().userId.equals(data.userId)) {
                                                                                             friendsiItemEntity1.getFriendsListBean().setClick(data.isClick());
                                                                                         }
                                                                                     }
                                                                                 }

                                                                                 // Rebuilds the icon strip from scratch from the main
                                                                                 // list, so it always matches the current checked and
                                                                                 // clickable rows.
                                                                                 iconAdapter.getData().clear();
                                                                                 selectIcons.clear();
                                                                                 for (FriendsiItemEntity friendsiItemEntity1 : list) {
                                                                                     if (friendsiItemEntity1.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                                                                         if (friendsiItemEntity1.getFriendsListBean().isClick() && friendsiItemEntity1.getFriendsListBean().isCheck()) {
                                                                                             SelectIcon selectIcon = new SelectIcon();
                                                                                             selectIcon.icon = friendsiItemEntity1.getFriendsListBean().icon;
                                                                                             selectIcon.userId = friendsiItemEntity1.getFriendsListBean().userId;
                                                                                             // Same name rule as the search handler:
                                                                                             // specialNickName wins unless it is empty.
                                                                                             selectIcon.nickName = TextUtils.isEmpty(friendsiItemEntity1.getFriendsListBean().specialNickName) ? friendsiItemEntity1.getFriendsListBean().nickName : friendsiItemEntity1.getFriendsListBean().specialNickName;
                                                                                             selectIcons.add(selectIcon);
                                                                                         }
                                                                                     }
                                                                                 }
                                                                                 iconAdapter.addData(selectIcons);
                                                                                 iconAdapter.notifyDataSetChanged();
                                                                                 // Shows the strip when at least one icon exists,
                                                                                 // else the plain icon.
                                                                                 if (iconAdapter.getData().size() >= 1) {
                                                                                     llSelectorHeadicon.setVisibility(View.VISIBLE);
                                                                                     ivChoicecontact.setVisibility(View.GONE);
                                                                                 } else {
                                                                                     llSelectorHeadicon.setVisibility(View.GONE);
                                                                                     ivChoicecontact.setVisibility(View.VISIBLE);
                                                                                 }
                                                                                 // The search list is fully refreshed because its
                                                                                 // matching row may have changed; the main list only
                                                                                 // at the tapped row.
                                                                                 choiceSearchContactAdapter.notifyDataSetChanged();
                                                                                 choiceContactAdapter.notifyItemChanged(position);
                                                                             }
                                                                         }
                                                                         break;
                                                                 }
                                                             }
                                                         }

        );
    }

    @Override
    public void showAlltag(List<AllTag> allTags) {
    }

    @OnClick({R.id.tv_alltext_cancle, R.id.btn_alltext_right, R.id.tv_alltext_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alltext_cancle:
                finish();
                break;
            //确定 选择联系人
            case R.id.btn_alltext_right:
                // Cleared first so pressing confirm again does not append the same contacts twice.
                selectPersonBeans.clear();
                StringBuilder stringBuilder = new StringBuilder();
                // Reads the main list only; search picks are counted because the tap handlers copy
                // them into it.
                for (FriendsiItemEntity friendsiItemEntity : list) {
                    if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        // Requires clickable and checked, so preset members are left out; example:
                        // member m1 (checked, locked), pick p1 (checked), p2 (unchecked) gives
                        // just p1.
                        if (friendsiItemEntity.getFriendsListBean().isClick()) {
                            if (friendsiItemEntity.getFriendsListBean().isCheck()) {
                                selectPersonBeans.add(friendsiItemEntity.getFriendsListBean());
                                stringBuilder.append(friendsiItemEntity.getFriendsListBean().userId).append("；");
                            }
                        }

                    }
                }
                // With nothing picked the screen stays open and no result is set.
                if (selectPersonBeans.size() > 0) {
                    stringBuilder.substring(0, stringBuilder.toString().length() - 1);
                    // Reuses the launch intent, so the extras it arrived with go back along with
                    // isSend and the picked list.
                    Intent intent = getIntent();
                    intent.putExtra("isSend", true);
                    // The list is passed as Serializable, so its beans must be serializable for
                    // the extra to be written.
                    intent.putExtra("selectPersonBeans", (Serializable) selectPersonBeans);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result for CHOICEGROUP with data closes this screen too, passing RESULT_OK and the
        // launch intent back to the caller.
        if (requestCode == CHOICEGROUP && data != null)

        {
            setResult(Activity.RESULT_OK, (getIntent()));
            finish();
        }
        // The base handling still runs after finish, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
