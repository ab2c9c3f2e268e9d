/*
 * Runs a contact-picking screen. It loads the friend list through the presenter and shows it with
 * an alphabetical side bar, a search view and, when a group is being created, a tag area.
 * Callbacks from the presenter are posted to the UI thread and fill two lists: list backs the full
 * adapter and tempList backs the search adapter. Check state is copied between the two by userId.
 * lastCheckedPosition tracks the selected row in single mode, and iconAdapter shows the avatars
 * picked in multi mode. The confirm button gathers the checked userIds from list and returns them
 * on the launching intent.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.AllTagAdapter;
import co.jaldalio.chatapp.adapter.ChoiceContactAdapter;
import co.jaldalio.chatapp.adapter.ChoiceSearchContactAdapter;
import co.jaldalio.chatapp.adapter.IconAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChoiceContactView;
import co.jaldalio.chatapp.model.AllTag;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;
import co.jaldalio.chatapp.model.SelectIcon;
import co.jaldalio.chatapp.presenter.ChoiceContactPresenter;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SoftKeyBoardListener;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.CustomLinearLayoutManager;
import co.jaldalio.chatapp.view.MySideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The presenter calls the IChoiceContactView callbacks on this activity. initView must run before
 * any of them, because the callbacks write into the lists and adapters it creates.
 */
public class ChoiceContactActivity extends BaseActivity<IChoiceContactView, ChoiceContactPresenter> implements IChoiceContactView {


    @BindView(R.id.tv_alltext_cancle)
    TextView tvAlltextCancle;
    @BindView(R.id.tv_alltext_center)
    TextView tvAlltextCenter;
    @BindView(R.id.tv_alltext_right)
    TextView tvAlltextRight;
    @BindView(R.id.btn_alltext_right)
    Button btnAlltextRight;

    @BindView(R.id.choice_contact_rv)
    RecyclerView choiceContactRv;

    @BindView(R.id.friends_Sb)
    MySideBar friendsSb;

    @BindView(R.id.rl_search_contact)
    RelativeLayout rlSearchContact;

    @BindView(R.id.ll_progress)
    LinearLayout llProgress;


    @BindView(R.id.choice_search_rv)
    RecyclerView choiceSearchRv;

    @BindView(R.id.friends_search_Sb)
    MySideBar friendsSearchSb;

    @BindView(R.id.et_choice_search)
    EditText etChoiceSearch;

    @BindView(R.id.tv_no_recent_tip)
    TextView tvNoRecentTip;


    @BindView(R.id.rl_friend_list)
    RelativeLayout rlFriendList;

    @BindView(R.id.rl_no_contact)
    RelativeLayout rlNoContact;


    /**
     * Same list object that is passed to choiceContactAdapter, so clearing or refilling it and
     * then calling notify updates the full list view. Rows can be headers or people, and only
     * TYPE_PESALE rows carry a FriendsListBean.
     */
    private List<FriendsiItemEntity> list;
    /**
     * Backing list of choiceSearchContactAdapter. Each search result replaces its contents in
     * place, so the adapter keeps the same reference.
     */
    private List<FriendsiItemEntity> tempList;

    private ChoiceContactAdapter choiceContactAdapter;
    private ChoiceSearchContactAdapter choiceSearchContactAdapter;

    /**
     * Holds only userId strings. It is cleared and rebuilt from the checked rows of list each time
     * the confirm button is pressed.
     */
    private List<String> selectPersonBeans; //选中的选择人信息

    /**
     * Optional extra. When present, the friend's info is fetched into cardBean, and the id is
     * forwarded to the group-picking activities.
     */
    private String friendId;

    @BindView(R.id.ll_card_search)
    LinearLayout llCardSearch;

    private FriendInfo.DataBean cardBean;
    private String title;

    /**
     * When true, tapping a person selects only that person and clears the previous selection.
     * Otherwise each tap toggles the row and refreshes the avatar strip.
     */
    private boolean isSingle;
    /**
     * Enables the tag area, the keyboard listener and the minimum-size check on confirm. It also
     * makes the new-chat row ask for storage permission first.
     */
    private boolean createGroup;  //创建群

    private boolean sendCard; //发送名片用

    @BindView(R.id.iv_choicecontact)
    ImageView ivChoicecontact;

    @BindView(R.id.ll_selector_headicon)
    LinearLayout llSelectorHeadicon;

    @BindView(R.id.icon_rv)
    RecyclerView iconRv;
    /**
     * Shows the avatars of the people currently picked in multi mode. Tapping an avatar unchecks
     * that person in both lists.
     */
    private IconAdapter iconAdapter;

    /**
     * Scratch list rebuilt from the checked rows of list whenever the avatar strip is refreshed.
     */
    private List<SelectIcon> selectIcons = new ArrayList<>();
    /**
     * Index into list of the single-mode selection, or -1 for none. For example, after choosing
     * row 5 it holds 5, and a later tap on row 8 unchecks row 5 before checking row 8.
     */
    private int lastCheckedPosition = -1;
    @BindView(R.id.view_diver)
    View viewDiver;

    @BindView(R.id.rl_create_new_chat)
    RelativeLayout rlCreateNewChat;


    //标签
    private List<AllTag> allTags;
    @BindView(R.id.flowlayout)
    TagFlowLayout flowLayout;


    private AllTagAdapter allTagAdapter;


    @BindView(R.id.ll_tag_contact)
    LinearLayout llTagContact;

    @BindView(R.id.friend_refresh)
    SwipeRefreshLayout friendRefresh;

    private boolean isSearch;

    @Override
    protected ChoiceContactPresenter createPresenter() {
        return new ChoiceContactPresenter();
    }


    /**
     * Reads the launch extras, builds both adapters on their backing lists and starts the
     * friend-list request. llProgress stays visible until a presenter callback hides it.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);

        // Extras are read before anything that depends on them, such as the title, the friend-info
        // request and the sendCard layout.
        if (getIntent() != null) {
            friendId = getIntent().getStringExtra("friendId");
            title = getIntent().getStringExtra("title");
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            createGroup = getIntent().getBooleanExtra("createGroup", false);
            sendCard = getIntent().getBooleanExtra("sendCard", false);
        }
        // Falls back to the generic title string when the caller sent no title or an empty one.
        if (TextUtils.isEmpty(title)) {
            tvAlltextCenter.setText(getResources().getString(R.string.select_contact));
        } else {
            tvAlltextCenter.setText(title);
        }

        tvAlltextRight.setVisibility(View.GONE);
        btnAlltextRight.setText(getResources().getString(R.string.normal_ok));
        btnAlltextRight.setVisibility(View.VISIBLE);
        llProgress.setVisibility(View.VISIBLE);


        list = new ArrayList<>();
        tempList = new ArrayList<>();
        choiceContactRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the still-empty list. getContactList later fills that same list
        // instead of replacing the adapter's data.
        choiceContactAdapter = new ChoiceContactAdapter(list);
        choiceContactRv.setAdapter(choiceContactAdapter);


        //adapter
        choiceSearchRv.setLayoutManager(new LinearLayoutManager(this));
        choiceSearchContactAdapter = new ChoiceSearchContactAdapter(tempList);
        choiceSearchRv.setAdapter(choiceSearchContactAdapter);


        // Friend info is only requested when a non-empty id came in. Its reply lands in
        // getFriendInfo.
        if (!TextUtils.isEmpty(friendId)) {
            mPresenter.getFriendInfo(friendId);
        }
        // Its reply arrives through getContactList, or through onTimeOut or getContactFail, which
        // also hide the progress view.
        mPresenter.getFriendList();

        // When sending a card, the divider and the new-chat row are hidden, so the group-picking
        // activities cannot be reached from this screen.
        if (sendCard) {
            viewDiver.setVisibility(View.GONE);
            rlCreateNewChat.setVisibility(View.GONE);
        }

        //头像显示


        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconRv.setLayoutManager(layoutManager);
        iconAdapter = new IconAdapter();
        iconRv.setAdapter(iconAdapter);
        //头像点击事件
        iconAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped avatar's userId is the key used to uncheck the matching person rows
                // in both lists.
                SelectIcon icon = iconAdapter.getData().get(position);
                //点击之后两个list都要更新数据
                for (FriendsiItemEntity friendsiItemEntity : list) {
                    if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        if (icon.userId.equals(friendsiItemEntity.getFriendsListBean().userId)) {
                            friendsiItemEntity.getFriendsListBean().setCheck(false);
                        }
                    }
                }
                for (FriendsiItemEntity friendsiItemEntity : tempList) {
                    if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        if (icon.userId.equals(friendsiItemEntity.getFriendsListBean().userId)) {
                            friendsiItemEntity.getFriendsListBean().setCheck(false);
                        }
                    }
                }
                // The avatar is removed only after the rows are unchecked, because icon is still
                // read inside both loops.
                iconAdapter.getData().remove(position);
                iconAdapter.notifyDataSetChanged();
                choiceContactAdapter.notifyDataSetChanged();
                choiceSearchContactAdapter.notifyDataSetChanged();

                // With no avatars left, the placeholder image takes the strip's place again.
                if (iconAdapter.getData().size() == 0) {
                    llSelectorHeadicon.setVisibility(View.GONE);
                    ivChoicecontact.setVisibility(View.VISIBLE);
                }


            }
        });
        // Pull-to-refresh calls getNetFriendList, and every presenter callback stops the spinner.
        // The spinner is cleared here so the screen does not open with it showing.
        friendRefresh.setRefreshing(false);
        friendRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getNetFriendList();
            }
        });
        friendRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);

    }


    /**
     * Runs after initView, so the adapters and the createGroup flag are already set when the
     * listeners below are attached.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        // Created here rather than at the field, so it exists before the confirm button can be
        // pressed.
        selectPersonBeans = new ArrayList<>();
        if (createGroup) {
            mPresenter.getAllTag();
            // Only in group creation. While the keyboard is up, only the tag area is shown. When
            // it closes, the view either returns to the full list or re-runs the search with the
            // text still in the box.
            SoftKeyBoardListener.setListener(ChoiceContactActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    //键盘弹出时只显示标签
                    viewDiver.setVisibility(View.GONE);
                    rlCreateNewChat.setVisibility(View.GONE);
                    rlNoContact.setVisibility(View.GONE);
                    llTagContact.setVisibility(View.VISIBLE);
                    rlFriendList.setVisibility(View.GONE);
                    rlSearchContact.setVisibility(View.GONE);
                }

                @Override
                public void keyBoardHide(int height) {
                    String search_text = etChoiceSearch.getText().toString();
                    if (TextUtils.isEmpty(search_text)) {
                        showAllList();
                    } else {
                        mPresenter.getSearchList(search_text);
                    }
                }
            });
        }

        //搜索列表
        etChoiceSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box restores the full list. This also happens when getContactList
                // sets the text to "", so a reload always leaves search mode.
                if (s.toString().length() == 0) {
                    showAllList();
                }
            }
        });
        // Only the search and done actions are handled. Other actions return false so the system
        // handles them.
        etChoiceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A hardware Enter key-down has no IME action, so it is turned into
                // IME_ACTION_SEARCH and takes the same path as the keyboard's search button.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    actionId = EditorInfo.IME_ACTION_SEARCH;
                }
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case KeyEvent.KEYCODE_ENTER:
                        String search_text = etChoiceSearch.getText().toString();
                        // A non-empty query hides the keyboard and asks the presenter for matches,
                        // which arrive in showSearchList.
                        if (!TextUtils.isEmpty(search_text)) {
                            ToolUtils.hideKeyboard(etChoiceSearch);
                            mPresenter.getSearchList(search_text);
                        } else {
                            // An empty query returns to the full list in group mode. Otherwise it
                            // only shows a prompt, and the current view is left as it is.
                            if (createGroup) {
                                //群组为空的时候显示原来界面
                                showAllList();
                            } else {
                                ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                            }
                        }
                        return true;
                    // The done action always returns to the full list, whatever text is in the
                    // box.
                    case EditorInfo.IME_ACTION_DONE:
                        showAllList();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    //显示所有的列表
    private void showAllList() {

        // Hides the search, empty and tag areas and shows the full list with the new-chat row. It
        // does not touch the adapters' data or any check state.
        rlNoContact.setVisibility(View.GONE);
        rlSearchContact.setVisibility(View.GONE);
        rlCreateNewChat.setVisibility(View.VISIBLE);
        llTagContact.setVisibility(View.GONE);
        viewDiver.setVisibility(View.VISIBLE);
        rlFriendList.setVisibility(View.VISIBLE);
        choiceContactRv.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_choicecontact;
    }


    @Override
    public void getFriendInfo(FriendInfo info) {
        // cardBean keeps its earlier value when the reply carries no data.
        if (info.getData() != null) {
            cardBean = info.getData();
        }
    }


    /**
     * Handles both the first load and a pull-to-refresh. It is posted to the UI thread because it
     * touches views and adapter data.
     */
    @Override
    public void getContactList(List<FriendsiItemEntity> beans, HashMap<String, Integer> letterIndexes, List<String> letters) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rows are replaced in place, so choiceContactAdapter sees them once it is
                // notified below.
                list.clear();
                list.addAll(beans);
                // Recomputed from the new rows, because an index from the old rows would point at
                // the wrong person. If several rows come back checked, the last one wins. For
                // example, checked rows at 2 and 7 give 7.
                lastCheckedPosition = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getItemType() == FriendsiItemEntity.TYPE_PESALE && list.get(i).getFriendsListBean().isCheck()) {
                        lastCheckedPosition = i;
                    }
                }
                if (friendRefresh != null) {
                    friendRefresh.setRefreshing(false);
                }
                // Setting empty text fires afterTextChanged, which calls showAllList. This drops
                // any search view left from before the reload.
                if (etChoiceSearch != null) {
                    etChoiceSearch.setText("");
                }
                llProgress.setVisibility(View.GONE);
                if (list.size() > 0) {
                    rlFriendList.setVisibility(View.VISIBLE);
                    rlNoContact.setVisibility(View.GONE);
                    friendsSb.setVisibility(View.VISIBLE);
                    // Gives the side bar only the letters present in this load, so it never offers
                    // a letter that has no header.
                    friendsSb.setLetters(letters);

                    // Marks every person row as clickable before the adapter is notified, so the
                    // rows draw in that state.
                    for (FriendsiItemEntity friendsiItemEntity : list) {
                        if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            friendsiItemEntity.getFriendsListBean().setClick(true);
                        }
                    }
                    tvNoRecentTip.setVisibility(View.GONE);
                    choiceContactAdapter.notifyDataSetChanged();
                    friendsSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
                        @Override
                        public void onLetterChanged(String letter, int position, float y) {
                            if (letterIndexes != null) {
                                if (letterIndexes.containsKey(letter)) {
                                    // letterIndexes maps a letter to the index of its header row.
                                    // Scrolling with offset 0 puts that header at the top of the
                                    // list. A letter missing from the map does nothing.
                                    Integer pos = letterIndexes.get(letter);
                                    //根据字母获取到的位置，也就是header的索引
                                    PhoneUtil.getDisplayWidth(getApplicationContext());

                                    ((LinearLayoutManager) choiceContactRv.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
                                }
                            }
                        }

                        @Override
                        public void onLetterTouching(boolean touching) {

                        }
                    });
                    // Called on every load. It registers the row click ids and replaces the
                    // previous listener rather than stacking a second one.
                    showAdapter();
                } else {


                    // An empty friend list hides the side bar and the recycler view and shows the
                    // no-friends message.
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

    /**
     * The parameter list shadows the field list. Inside this method, list means the search results
     * and the full list is reached through choiceContactAdapter.getData().
     */
    @Override
    public void showSearchList(List<FriendsiItemEntity> list, HashMap<String, Integer> letterIndexes, List<String> letters) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Results that come back after the screen has started to close are dropped before
                // any view is touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // rlFriendList is looked up again in case the bound reference is null when a late
                // result arrives.
                if (rlFriendList == null) {
                    rlFriendList = (RelativeLayout) findViewById(R.id.rl_friend_list);
                }
                rlFriendList.setVisibility(View.GONE);
                rlSearchContact.setVisibility(View.VISIBLE);
                llTagContact.setVisibility(View.GONE);
                viewDiver.setVisibility(View.VISIBLE);
                rlCreateNewChat.setVisibility(View.GONE);
                // tempList is refilled in place because choiceSearchContactAdapter holds this same
                // list object.
                tempList.clear();
                tempList.addAll(list);
                if (tempList.size() > 0) {
                    rlNoContact.setVisibility(View.GONE);
                    friendsSearchSb.setVisibility(View.VISIBLE);
                    friendsSearchSb.setLetters(letters);

                    //搜索出来的列表和原来的数据匹配，原来选中的也设为选中
                    for (FriendsiItemEntity friendsiItemEntity : tempList) {
                        // Result rows are only ever set to checked here, never unchecked. A match
                        // is any checked person in the full list with the same userId, so earlier
                        // picks stay visible in the results.
                        if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            if (choiceContactAdapter.getData().size() > 0) {
                                for (FriendsiItemEntity item :
                                        choiceContactAdapter.getData()) {
                                    if (item.getItemType() == FriendsiItemEntity.TYPE_PESALE && item.getFriendsListBean().isCheck()) {
                                        if (item.getFriendsListBean().userId.equals(friendsiItemEntity.getFriendsListBean().userId)) {
                                            friendsiItemEntity.getFriendsListBean().setCheck(true);
                                        }
                                    }
                                }
                            }

                        }
                    }


                    tvNoRecentTip.setVisibility(View.GONE);
                    choiceSearchContactAdapter.notifyDataSetChanged();
                    // Same letter-to-header scroll as the full list, but using this search's own
                    // index map and the search recycler view.
                    friendsSearchSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
                        @Override
                        public void onLetterChanged(String letter, int position, float y) {
                            if (letterIndexes != null) {
                                if (letterIndexes.containsKey(letter)) {
                                    Integer pos = letterIndexes.get(letter);
                                    //根据字母获取到的位置，也就是header的索引
                                    PhoneUtil.getDisplayWidth(getApplicationContext());
                                    ((LinearLayoutManager) choiceSearchRv.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
                                }
                            }

                        }

                        @Override
                        public void onLetterTouching(boolean touching) {


                        }
                    });
                    // Registered on every search result, and each call replaces the search
                    // adapter's previous click listener.
                    showSearchAdapter();
                } else {
                    // No matches shows the no-result message in the empty area. The full list
                    // stays hidden because search mode was entered above.
                    rlNoContact.setVisibility(View.VISIBLE);
                    friendsSearchSb.setVisibility(View.GONE);
                    tvNoRecentTip.setVisibility(View.VISIBLE);
                    tvNoRecentTip.setText(getResources().getString(R.string.no_search_friend));
                }

            }
        });
    }

    /**
     * Called only when createGroup requested tags. A new AllTagAdapter is built on a fresh copy of
     * the tags each time.
     */
    @Override
    public void showAlltag(List<AllTag> allTages) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                allTags = new ArrayList<>();
                allTags.addAll(allTages);
                allTagAdapter = new AllTagAdapter(allTags);
                flowLayout.setAdapter(allTagAdapter);
                if (allTags.size() > 0) {
                    flowLayout.setVisibility(View.VISIBLE);
                    flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            AllTag allTag = allTags.get(position);
                            // Toggles the tag's check flag and then leaves the tag area for the
                            // friend list. The contacts under the tag are chosen in
                            // TagForContactActivity and come back through onActivityResult with
                            // REQUESTCODE.
                            allTag.setCheck(!allTag.isCheck());


                            allTagAdapter.notifyDataChanged();
                            rlFriendList.setVisibility(View.VISIBLE);
                            rlCreateNewChat.setVisibility(View.VISIBLE);
                            rlFriendList.setVisibility(View.VISIBLE);
                            llTagContact.setVisibility(View.GONE);
                            startActivityForResult(new Intent(view.getContext(), TagForContactActivity.class).putExtra("selectag", allTag), REQUESTCODE);
                            return true;
                        }
                    });
                } else {
                    flowLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Handles taps on search rows. Each branch writes the result into the tapped search row and
     * into the matching row of list by userId, then notifies both adapters.
     */
    private void showSearchAdapter() {
        choiceSearchContactAdapter.addChildClickViewIds(R.id.rl_card_item, R.id.iv_selected);
        choiceSearchContactAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                    case R.id.iv_selected:
                    case R.id.rl_card_item:
                        if (isSingle) {
                            //单选的时候，需要排除和上一次选择的
                            for (int i = 0; i < tempList.size(); i++) {
                                // In single mode the whole search list is walked. Every
                                // recommendable row except the tapped one is unchecked, and the
                                // tapped one is checked.
                                FriendsiItemEntity friendsiItemEntity = tempList.get(i);
                                if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                    // Only rows whose recommendationMyCard equals 1 take part in
                                    // the selection. Any other value leaves the row as it is.
                                    if (friendsiItemEntity.getFriendsListBean().recommendationMyCard == 1) {
                                        //可以被推荐
                                        if (i != position) {
                                            friendsiItemEntity.getFriendsListBean().setCheck(false);
                                        } else {
                                            friendsiItemEntity.getFriendsListBean().setCheck(true);
                                            lastCheckedPosition = -1;
                                            // Walking list checks only the row with the same
                                            // userId and unchecks all others. That row's index in
                                            // list becomes lastCheckedPosition, so a later tap in
                                            // the full list can clear it.
                                            for (int j = 0; j < list.size(); j++) {
                                                FriendsiItemEntity entity = list.get(j);
                                                if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                                    boolean same = friendsiItemEntity.getFriendsListBean().userId.equals(entity.getFriendsListBean().userId);
                                                    entity.getFriendsListBean().setCheck(same);
                                                    if (same) {
                                                        lastCheckedPosition = j;
                                                    }
                                                }
                                            }
                                        }


                                        // Mirrors each row's new state into the full list by
                                        // userId. The tapped row's index in list is kept in lastCheckedPosition.
                                        for (FriendsiItemEntity entity : list) {
                                            if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                                if (friendsiItemEntity.getFriendsListBean().userId.equals(entity.getFriendsListBean().userId)) {
                                                    entity.getFriendsListBean().setCheck(friendsiItemEntity.getFriendsListBean().isCheck());
                                                }
                                            }
                                        }

                                        choiceContactAdapter.notifyDataSetChanged();
                                        choiceSearchContactAdapter.notifyDataSetChanged();
                                    } else {
                                        // The refusal message is shown only for the tapped row,
                                        // not for other rows that cannot be recommended.
                                        if (i == position)
                                            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.user_refuse_recommendcard));
                                    }

                                }
                            }


                        } else {
                            //多选
                            FriendsiItemEntity friendsiItemEntity = tempList.get(position);
                            // Header rows are ignored. A person who refuses recommendation gets a
                            // message and their check state is not changed.
                            if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                if (friendsiItemEntity.getFriendsListBean().recommendationMyCard != 1) {
                                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.user_refuse_recommendcard));
                                    return;
                                }
                                FriendListBean.DataBean.FriendsListBean friendsListBean = friendsiItemEntity.getFriendsListBean();
                                // Toggles the search row first. The loop below then copies the new
                                // value to the same userId in list, which is the list the confirm
                                // button reads.
                                friendsListBean.setCheck(!friendsListBean.isCheck());


                                for (FriendsiItemEntity entity : list) {
                                    if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                        if (entity.getFriendsListBean().userId.equals(friendsListBean.userId)) {
                                            entity.getFriendsListBean().setCheck(friendsListBean.isCheck());
                                        }
                                    }
                                }


                                // The avatar strip is rebuilt from every checked row of list, so
                                // it also includes people picked outside the current search.
                                iconAdapter.getData().clear();
                                selectIcons.clear();
                                for (FriendsiItemEntity entity : list) {
                                    if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE && entity.getFriendsListBean().isCheck()) {
                                        SelectIcon icon = new SelectIcon();
                                        icon.icon = entity.getFriendsListBean().icon;
                                        icon.userId = entity.getFriendsListBean().userId;
                                        selectIcons.add(icon);
                                    }
                                }

                                iconAdapter.addData(selectIcons);
                                iconAdapter.notifyDataSetChanged();

                                // Shows the avatar strip when at least one person is picked, and
                                // the placeholder image otherwise.
                                if (iconAdapter.getData().size() >= 1) {
                                    llSelectorHeadicon.setVisibility(View.VISIBLE);
                                    ivChoicecontact.setVisibility(View.GONE);
                                } else {
                                    llSelectorHeadicon.setVisibility(View.GONE);
                                    ivChoicecontact.setVisibility(View.VISIBLE);
                                }
                                choiceContactAdapter.notifyDataSetChanged();
                                choiceSearchContactAdapter.notifyDataSetChanged();
                            }
                        }

                        break;

                }

            }
        });
    }

    /**
     * Handles taps on full-list rows. Both click ids run the same logic. Header rows and people
     * who refuse recommendation are filtered out before the single or multi handler runs.
     */
    private void showAdapter() {
        choiceContactAdapter.addChildClickViewIds(R.id.rl_card_item, R.id.iv_selected);
        choiceContactAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                    case R.id.iv_selected:
                    case R.id.rl_card_item:
                        // position comes from choiceContactAdapter, whose data is list, so it
                        // indexes list directly.
                        FriendsiItemEntity friendsiItemEntity = list.get(position);

                        if (friendsiItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {

                            if (friendsiItemEntity.getFriendsListBean().recommendationMyCard != 1) {
                                ToastUtil.showCenter(ChoiceContactActivity.this, getResources().getString(R.string.user_refuse_recommendcard));
                                return;
                            }
                            // Each handler refreshes its own rows in choiceContactAdapter. The
                            // search adapter is notified once afterwards because both handlers may
                            // change tempList.
                            if (isSingle) {
                                //单选逻辑
                                handleSingleSelect(position);
                            } else {
                                //多选逻辑
                                handleMultiSelect(position);
                            }

                            choiceSearchContactAdapter.notifyDataSetChanged();
                        }

                        break;


                }

            }
        });
    }

    /**
     * Selects the tapped row and clears the previous one. Tapping the row that is already selected
     * does nothing, so single mode cannot end with nobody selected. Example: lastCheckedPosition 3
     * and a tap on 5 checks 5, unchecks 3, refreshes both rows and stores 5.
     */
    private void handleSingleSelect(int position) {
        FriendsiItemEntity item = list.get(position);
        if (item.getItemType() != FriendsiItemEntity.TYPE_PESALE) return;
        FriendListBean.DataBean.FriendsListBean current = item.getFriendsListBean();

        if (position != lastCheckedPosition) {
            // 当前选中
            current.setCheck(true);
            // The search list is updated by userId because its rows are separate objects from
            // those in list.
            syncCheckState(tempList, current.userId, true);


            // 取消上一次选中
            if (lastCheckedPosition >= 0) {
                // lastCheckedPosition is recomputed from list on every reload, so it indexes
                // the current rows.
                FriendListBean.DataBean.FriendsListBean lastFriendsListBean = list.get(lastCheckedPosition).getFriendsListBean();
                lastFriendsListBean.setCheck(false);
                choiceContactAdapter.notifyItemChanged(lastCheckedPosition);
                syncCheckState(tempList, lastFriendsListBean.userId, false);
            }

            // 刷新当前项
            choiceContactAdapter.notifyItemChanged(position);
            // Stored only after the previous row has been cleared, because that step reads the old
            // value.
            lastCheckedPosition = position;
        }
    }

    /**
     * Toggles one person, refreshes only that row, copies the state into the search list and
     * rebuilds the avatar strip from list.
     */
    private void handleMultiSelect(int position) {
        FriendsiItemEntity item = list.get(position);
        if (item.getItemType() != FriendsiItemEntity.TYPE_PESALE) return;
        FriendListBean.DataBean.FriendsListBean user = item.getFriendsListBean();
        user.setCheck(!user.isCheck());
        choiceContactAdapter.notifyItemChanged(position); // 单项刷新即可
        syncCheckState(tempList, user.userId, user.isCheck());
        updateSelectIcons();
    }

    /**
     * Sets the check flag on the first person row with this userId and stops. Any later row with
     * the same userId is left unchanged.
     */
    private void syncCheckState(List<FriendsiItemEntity> targetList, String userId, boolean isChecked) {
        for (FriendsiItemEntity item : targetList) {
            if (item.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                if (item.getFriendsListBean().userId.equals(userId)) {
                    item.getFriendsListBean().setCheck(isChecked);
                    break; // 匹配一个就跳出循环
                }
            }
        }
    }

    /**
     * Rebuilds selectIcons in list order from every checked person in list. The strip shows when
     * there is at least one.
     */
    private void updateSelectIcons() {
        selectIcons.clear();
        for (FriendsiItemEntity entity : list) {
            if (entity.getItemType() == FriendsiItemEntity.TYPE_PESALE && entity.getFriendsListBean().isCheck()) {
                SelectIcon icon = new SelectIcon();
                icon.icon = entity.getFriendsListBean().icon;
                icon.userId = entity.getFriendsListBean().userId;
                // The special nickname is used when present. Otherwise the plain nickname is
                // shown.
                icon.nickName = (TextUtils.isEmpty(entity.getFriendsListBean().specialNickName)?entity.getFriendsListBean().nickName:entity.getFriendsListBean().specialNickName);
                selectIcons.add(icon);
            }
        }

        // 更新头像列表
        iconAdapter.setList(selectIcons);
        if (selectIcons.size() >= 1) {
            llSelectorHeadicon.setVisibility(View.VISIBLE);
            ivChoicecontact.setVisibility(View.GONE);
        } else {
            llSelectorHeadicon.setVisibility(View.GONE);
            ivChoicecontact.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Handles cancel, confirm and the new-chat row. Cancel finishes without calling setResult
     * here.
     */
    @OnClick({R.id.tv_alltext_cancle, R.id.btn_alltext_right, R.id.rl_create_new_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alltext_cancle:
                finish();
                break;

            // In group mode, storage permission is requested first. If any permission is denied,
            // nothing opens.
            case R.id.rl_create_new_chat:
                //  创建新的聊天,权限判断
                if (createGroup) {
                    //申请权限
                    XXPermissions.with(this).permission(PermissionLists.getWriteExternalStoragePermission()).request(new OnPermissionCallback() {
                        @Override
                        public void onResult(List<IPermission> granted, List<IPermission> denied) {
                            if (!denied.isEmpty()) {
                                return;
                            }
                            // Both group pickers use CHOICEGROUP, so their reply is handled by the
                            // same branch of onActivityResult.
                            startActivityForResult(new Intent(view.getContext(), CommonGroupActiviy.class).putExtra("friendId", friendId), CHOICEGROUP);
                        }
                    });
                } else {
                    startActivityForResult(new Intent(view.getContext(), ChoiceGroupActivity.class).putExtra("friendId", friendId), CHOICEGROUP);
                }

                break;

            case R.id.btn_alltext_right:
                //点击确定
                selectPersonBeans.clear();
                // Builds a string of the ids joined by a full-width semicolon. Only
                // selectPersonBeans is put into the result.
                StringBuilder strUserIds = new StringBuilder();
                // Only list is read, so selections made in search count only because they were
                // copied into list.
                for (FriendsiItemEntity friendsItemEntity : list) {
                    if (friendsItemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE && friendsItemEntity.getFriendsListBean().isCheck()) {
                        selectPersonBeans.add(friendsItemEntity.getFriendsListBean().userId);
                        strUserIds.append(friendsItemEntity.getFriendsListBean().userId).append("；");
                    }
                }

                // An empty selection shows a prompt and leaves the screen open without setting a
                // result.
                if (selectPersonBeans.size() > 0) {
                    String strUserId = strUserIds.substring(0, strUserIds.toString().length() - 1);
                    // The result goes on the launching intent and is set before the group-size
                    // check. If that check fails, the result is reset to RESULT_CANCELED.
                    Intent intent = getIntent();
                    intent.putExtra("isSend", true);
                    intent.putExtra("selectPersonBeans", (Serializable) selectPersonBeans);
                    setResult(RESULT_OK, intent);


                    if (createGroup) {
                        // Group creation needs at least two picked people. With fewer, a message
                        // is shown, the result is reset to cancelled and the screen stays open.
                        if (selectPersonBeans.size() < 2) {
                            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.group_chat_at_least_three_people));
                            setResult(RESULT_CANCELED);
                        } else {
                            finish();
                        }
                    } else {

                        finish();
                    }

                } else {
                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_choice_contact));
                }
                break;


        }
    }


    /**
     * Request code for CommonGroupActiviy and ChoiceGroupActivity. Their reply closes this screen.
     */
    private static final int CHOICEGROUP = 222;
    /**
     * Request code for TagForContactActivity. Its reply marks the contacts under the chosen tag as
     * checked.
     */
    private static final int REQUESTCODE = 111;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply from the group pickers that carries data is returned to the caller with code
        // 200 and the groupId, whatever resultCode it had. The screen then finishes.
        if (requestCode == CHOICEGROUP && data != null) {
            setResult(200, getIntent().putExtra("groupId", data.getStringExtra("groupId")));
            finish();
        }


        if (resultCode == RESULT_OK && requestCode == REQUESTCODE) {
            //得到标签中选中的联系人
            List<FriendListBean.DataBean.FriendsListBean> selectBeans = (List<FriendListBean.DataBean.FriendsListBean>) data.getSerializableExtra("selectBeans");
            if (null != selectBeans && selectBeans.size() >= 1) {

                // 步骤1：从列表中找出尚未选中的联系人（用于刷新头像列表）
                selectIcons.clear();
                // Must run before step 2. Step 1 adds avatars only for people not yet checked, and
                // step 2 checks them, so the order prevents duplicate avatars. For example, if A
                // is already checked and B is not, only B is added.
                for (FriendListBean.DataBean.FriendsListBean user : selectBeans) {
                    for (FriendsiItemEntity item : list) {
                        if (item.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                            FriendListBean.DataBean.FriendsListBean listUser = item.getFriendsListBean();
                            if (listUser.userId.equals(user.userId) && !listUser.isCheck()) { // 用户ID相同视为同一个用户
                                SelectIcon icon = new SelectIcon();
                                icon.icon = listUser.icon;
                                icon.userId = listUser.userId;
                                icon.nickName = (TextUtils.isEmpty(listUser.specialNickName)?listUser.nickName:listUser.specialNickName);
                                selectIcons.add(icon);
                            }
                        }
                    }
                }


                // 步骤2：更新列表和搜索列表的选中状态
                for (FriendListBean.DataBean.FriendsListBean user : selectBeans) {
                    // 更新列表
                    for (FriendsiItemEntity item : list) {
                        // Every person row with a matching userId is checked, not just the first
                        // one as in syncCheckState.
                        if (item.getItemType() == FriendsiItemEntity.TYPE_PESALE &&
                                item.getFriendsListBean().userId.equals(user.userId)) {
                            item.getFriendsListBean().setCheck(true); // 标记为选中
                        }
                    }

                    // 更新搜索列表
                    for (FriendsiItemEntity item : choiceSearchContactAdapter.getData()) {
                        if (item.getItemType() == FriendsiItemEntity.TYPE_PESALE &&
                                item.getFriendsListBean().userId.equals(user.userId)) {
                            item.getFriendsListBean().setCheck(true); // 标记为选中
                        }
                    }
                }

                // 步骤3：刷新头像列表
                iconAdapter.addData(selectIcons);
                // The new avatars are added after the existing ones. The strip is then shown,
                // because a non-empty selectBeans means at least one person is checked.
                iconAdapter.notifyDataSetChanged();
                llSelectorHeadicon.setVisibility(View.VISIBLE);
                ivChoicecontact.setVisibility(View.GONE);

                //刷新列表和搜索列表
                choiceContactAdapter.notifyDataSetChanged();
                choiceSearchContactAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
