/*
 * Shows the user's contacts as one sectioned list: a count row, official accounts, a fixed set of
 * AI bots, starred friends, then ordinary friends grouped under letter headers, with a letter side
 * bar that scrolls to each group. The presenter fetches data and calls back into getFriendList,
 * which filters, sorts and flattens the friends into adapter items and records where each letter
 * header sits in letterPositions. Local broadcasts, pull-to-refresh and activity results ask the
 * presenter to reload, and each reload rebuilds the whole list. Screens opened from this fragment
 * all use REQUESETCODE, so a result carrying data can tell the host through OnSelectorChatListener
 * to switch to chats.
 */
package co.jaldalio.chatapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.AIPublicActivity;
import co.jaldalio.chatapp.activity.AddFriendTipActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.CommonGroupActiviy;
import co.jaldalio.chatapp.activity.FriendSearchActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.LabelActivity;
import co.jaldalio.chatapp.activity.NewFriendsActivity;
import co.jaldalio.chatapp.activity.PublicInformationActivity;
import co.jaldalio.chatapp.adapter.FriendsAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IFriendListView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ContactFriendsBean;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendNubBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;
import co.jaldalio.chatapp.model.SystemType;
import co.jaldalio.chatapp.presenter.FriendListPresenter;
import co.jaldalio.chatapp.utils.BuiltInAccountFilter;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.PyinUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.MySideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that acts as its own presenter view; every callback from FriendListPresenter lands in
 * one of the overridden IFriendListView methods below.
 */
public class FriendsFragment extends BaseFragment<IFriendListView, FriendListPresenter> implements IFriendListView {
    @BindView(R.id.friend_refresh)
    SwipeRefreshLayout friendRefresh;

    private FriendsAdapter friendsAdapter;
    /**
     * Ordinary friends from the last response, sorted by headName; replaced on each getFriendList
     * call.
     */
    private ArrayList<FriendListBean.DataBean.FriendsListBean> beans;
    private Unbinder unbinder;
    /**
     * Built lazily on the first tap of the more button and reused after that.
     */
    private PopupWindow popupWindow;
    private View popView;
    private String specialNickName;
    /**
     * Used only to post runnables: list updates, the delayed chat switch and reloads.
     */
    private MyHandler mHandler;
    /**
     * Maps a side-bar letter to the index of the first row under its header, counted as if the
     * count row were already at index 0 but without the adapter header view; null until a
     * non-empty list has been built.
     */
    private HashMap<String, Integer> letterPositions;
    /**
     * Scratch value that getFriendList overwrites for each friend; afterwards it holds the last
     * friend's converted name.
     */
    private String pin = "";
    @BindView(R.id.friends_Rv)
    RecyclerView mFriendsRv;
    @BindView(R.id.friends_Sb)
    MySideBar mFriendsSb;
    @BindView(R.id.ll_progress)
    LinearLayout llprogress;
    @BindView(R.id.rl_no_friends)
    RelativeLayout rlNoContact;
    @BindView(R.id.iv_round_add)
    ImageView ivRoundAdd;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    /**
     * Optional host callback; every call site checks it for null, so it may stay unset.
     */
    private OnSelectorChatListener onSelectorChatListener;

    public FriendsFragment() {
    }

    /**
     * Invoked after a chat is opened from an official row and when a screen launched with
     * REQUESETCODE returns with data.
     */
    public interface OnSelectorChatListener {
        void onSelectorChat();
    }

    @Override
    protected FriendListPresenter createPresenter() {
        return new FriendListPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_friends;
    }

    @Override
    protected void initView() {
        // mHandler and the receiver are set up before any list data can arrive, because
        // getFriendList and onReceive both use them.
        InsetHelper.applyStatusBarInset(rootView);
        mHandler = new MyHandler(this);
        registerReciver();
        friendsAdapter = new FriendsAdapter();
        mFriendsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFriendsRv.setAdapter(friendsAdapter);
        View view = initHeader();
        // The header view goes in first so that refreshNewFriendBadge, which looks its badge up
        // inside the header layout, finds it on the next line.
        friendsAdapter.addHeaderView(view);
        refreshNewFriendBadge(SharedPrefsHelper.getValue("unAddFriendCount", 0));
        initPopView();
        // The side bar stays hidden until a non-empty list has been shown.
        mFriendsSb.setVisibility(View.GONE);
        friendRefresh.setRefreshing(false);
        friendRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks the presenter for a network reload; the spinner is stopped
                // in getFriendList, onTimeOut or showNetError.
                mPresenter.getNetFriendList();
            }
        });
        friendRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }

    /**
     * Builds the header with four entries; each starts its screen with REQUESETCODE so that
     * onActivityResult can react when that screen returns.
     */
    private View initHeader() {
        View view = View.inflate(getContext(), R.layout.wink_friend_head, null);
        view.findViewById(R.id.ll_new_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), NewFriendsActivity.class), REQUESETCODE);
            }
        });
        view.findViewById(R.id.ll_friend_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group screen opens only when no requested permission is denied; on any
                // denial the tap does nothing.
                XXPermissions.with(getActivity())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (deniedList.isEmpty()) {
                                    startActivityForResult(new Intent(getActivity(), CommonGroupActiviy.class), REQUESETCODE);
                                }
                            }
                        });
            }
        });
        view.findViewById(R.id.ll_friend_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), LabelActivity.class), REQUESETCODE);
            }
        });
        view.findViewById(R.id.ll_friend_public).setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), AIPublicActivity.class), REQUESETCODE);
        });
        return view;
    }

    /**
     * Builds the content of the more-menu popup; both entries dismiss the popup first and then
     * open the same screens as the matching header entries.
     */
    private void initPopView() {
        popView = View.inflate(getContext(), R.layout.layout_friend_pop, null);
        popView.findViewById(R.id.rl_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                XXPermissions.with(getActivity())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (deniedList.isEmpty()) {
                                    startActivityForResult(new Intent(getActivity(), CommonGroupActiviy.class), REQUESETCODE);
                                }
                            }
                        });
            }
        });
        popView.findViewById(R.id.rl_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                startActivityForResult(new Intent(getActivity(), LabelActivity.class), REQUESETCODE);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Listeners are attached here and not in initView, so they expect the adapter and views
        // that initView created.
        initListener();
    }

    private void initListener() {
        mFriendsSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                // letterPositions is null until the first list is built. Letters with no group in the list
                // are ignored.
                if (letterPositions != null && letterPositions.containsKey(letter)) {
                    // For example, if letterPositions holds B mapped to 7 and there is one header
                    // view, the list scrolls to adapter position 8, which puts that letter's
                    // header at the top.
                    Integer letterPosition = letterPositions.get(letter);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mFriendsRv.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(letterPosition + friendsAdapter.getHeaderLayoutCount(), 0);
                }
            }

            @Override
            public void onLetterTouching(boolean touching) {

            }
        });
        // Only taps on these two child views reach the listener below; other parts of a row do
        // nothing.
        friendsAdapter.addChildClickViewIds(R.id.content, R.id.rl_offical_content);
        friendsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as an index into the adapter's data list.
                List<FriendsiItemEntity> structures = friendsAdapter.getData();
                switch (view.getId()) {
                    case R.id.content:
                        FriendListBean.DataBean.FriendsListBean friendsListBean = structures.get(position).getFriendsListBean();
                        int talkType = friendsListBean.talkType;
                        Log.e("splash", "talk type = " + talkType + ", conId = " + friendsListBean.userId);
                        if (talkType == MsgType.CHAT_TYPE_BOT) { // 进入人机聊天
                            startActivityForResult(new Intent(view.getContext(), ChattingMessageActivity.class)
                                    .putExtra("conId", friendsListBean.userId)
                                    .putExtra("isPublic", false), REQUESETCODE);
                        } else {
                            // A friend with status 7 opens the account information screen; any
                            // other status opens the friend information screen.
                            if (friendsListBean.status == 7) {
                                Intent intent = new Intent(view.getContext(), PublicInformationActivity.class);
                                intent.putExtra("accountId", structures.get(position).getFriendsListBean().userId);
                                startActivityForResult(intent, REQUESETCODE);//公众号用户Id
                            } else {
                                Intent intent = new Intent(view.getContext(), FriendsInformationActivity.class);
                                intent.putExtra("friendId", friendsListBean.userId);//好友ID
                                startActivityForResult(intent, REQUESETCODE);
                            }
                        }
                        break;
                    case R.id.rl_offical_content:
                        Intent intent = new Intent(view.getContext(), ChattingMessageActivity.class);
                        intent.putExtra("conId", structures.get(position).getFriendsListBean().userId);//公众号用户Id
                        startActivity(intent);
                        // The chat screen starts first; 300 ms later the host is told to switch to
                        // chats, if a listener is set.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (onSelectorChatListener != null) {
                                    onSelectorChatListener.onSelectorChat();
                                }
                            }
                        }, 300);
                        break;
                }
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(v.getContext(), FriendSearchActivity.class)
                        .putExtra("isFriend", true), REQUESETCODE);
            }
        });
    }

    /**
     * Both buttons are bound through ButterKnife, so this only runs while the bound view exists.
     */
    @OnClick({R.id.iv_more, R.id.iv_round_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                showPopWindow(view);
                break;
            case R.id.iv_round_add:
                startActivityForResult(new Intent(view.getContext(), AddFriendTipActivity.class), REQUESETCODE);
                break;
        }
    }

    /**
     * Each tap toggles the popup: it shows below the tapped view if hidden, and is dismissed if it
     * is already showing.
     */
    private void showPopWindow(View view) {
        if (popupWindow == null) {
            // The popup is 140 by 107 dp, converted to pixels for the current screen, and
            // focusable, so it takes key and touch focus while shown.
            popupWindow = new PopupWindow(popView, PhoneUtil.dip2px(getContext(), 140.0F), PhoneUtil.dip2px(getContext(), 107.0F), true);
        }
        popView.measure(0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));//这段必须声明，否则点击屏幕无法消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        } else {
            popupWindow.dismiss();
        }
    }


    @Override
    public void getFriendList(FriendListBean friendList) {
        List<FriendListBean.DataBean.FriendsListBean> friendsList = friendList.data.friendsList;
        beans = new ArrayList<>();
        // An empty response skips all building and shows the no-contact view at once, without the
        // 500 ms delay.
        if (!friendsList.isEmpty()) {
            Log.e("friendsFragment", "开始更新");
            List<FriendListBean.DataBean.FriendsListBean> listChatBot = new ArrayList<>();
            List<FriendListBean.DataBean.FriendsListBean> listImageBot = new ArrayList<>();
            List<FriendListBean.DataBean.FriendsListBean> listFireverseBot = new ArrayList<>();
            List<FriendListBean.DataBean.FriendsListBean> listAskTianBot = new ArrayList<>();
            List<FriendListBean.DataBean.FriendsListBean> listOfficial = new ArrayList<>();
            for (FriendListBean.DataBean.FriendsListBean friendsListBean : friendsList) {
                // A first pass collects visible bots and official accounts, using the same
                // visibility rule as the removal loop below: not blacklisted, status 1 or 7, and
                // not hidden by BuiltInAccountFilter.
                if (!friendsListBean.isInblackList() && (friendsListBean.status == 1 || friendsListBean.status == 7) && !BuiltInAccountFilter.isHidden(friendsListBean)) {
                    if (friendsListBean.talkType == MsgType.CHAT_TYPE_BOT) {
                        // Only these four bot ids are collected; a visible bot with any other id
                        // is in neither a bot list nor beans, so it is not shown at all.
                        if (friendsListBean.userId.equals("LUMOChatBot")) {
                            listChatBot.add(friendsListBean);
                        } else if (friendsListBean.userId.equals("LUMOImageBot")) {
                            listImageBot.add(friendsListBean);
                        } else if (friendsListBean.userId.equals("LUMOFireverseBot")) {
                            listFireverseBot.add(friendsListBean);
                        } else if (friendsListBean.userId.equals("LUMOAskTianBot")) {
                            listAskTianBot.add(friendsListBean);
                        }
                    } else if (friendsListBean.talkType == MsgType.CHAT_TYPE_PUBLIC) {
                        listOfficial.add(friendsListBean);
                    }
                }
            }

            // Keep only ordinary friends; bots and official accounts are listed separately
            Iterator<FriendListBean.DataBean.FriendsListBean> iterator = friendsList.iterator();
            // This removes entries from the response's own list in place, so friendsList holds
            // exactly the ordinary friends from here on.
            while (iterator.hasNext()) {
                FriendListBean.DataBean.FriendsListBean f = iterator.next();
                if ((f.isInblackList() || (f.status != 1 && f.status != 7)) ||
                        (f.talkType == MsgType.CHAT_TYPE_BOT || f.talkType == MsgType.CHAT_TYPE_PUBLIC) ||
                        BuiltInAccountFilter.isHidden(f)) {
                    iterator.remove();
                }
            }

            // beans holds the same friend objects as friendsList, so the headName values set below
            // are visible through both lists.
            beans.addAll(friendsList);
            Log.e("friendsFragment", "friend size = " + friendsList.size());

            // Sets each friend's headName: the non-empty special nickname is preferred over the
            // nickname, and the upper-cased first character of PyinUtil.ccs2Pinyin's result is
            // kept when it is A–Z. An empty result or any exception gives "#". For example, a
            // result starting with "b" gives "B", and one starting with "9" gives "#".
            for (FriendListBean.DataBean.FriendsListBean friends : beans) {
                try {
                    if (!TextUtils.isEmpty(friends.specialNickName)) {
                        pin = PyinUtil.ccs2Pinyin(friends.specialNickName);
                    } else {
                        pin = PyinUtil.ccs2Pinyin(friends.nickName);
                    }
                    if (!TextUtils.isEmpty(pin)) {
                        try {
                            String topleter = pin.toUpperCase().substring(0, 1);
                            if (topleter.matches("[a-zA-Z]{1}")) {
                                friends.headName = topleter;
                            } else {
                                friends.headName = "#";
                            }
                        } catch (Exception E) {
                            friends.headName = "#";
                        }
                    } else {
                        friends.headName = "#";
                    }
                } catch (Exception e) {
                    friends.headName = "#";
                }
            }
            // Friends with letter headNames come before "#", letters compare ignoring case, and a
            // null headName counts as "#". Collections.sort is stable, so friends sharing a letter
            // keep their server order.
            Collections.sort(beans, new Comparator<FriendListBean.DataBean.FriendsListBean>() {
                @Override
                public int compare(FriendListBean.DataBean.FriendsListBean lhs, FriendListBean.DataBean.FriendsListBean rhs) {
                    String line1 = "#";
                    String line2 = "#";
                    if (lhs != null && lhs.headName != null) {
                        line1 = lhs.headName;
                    }
                    if (rhs != null && rhs.headName != null) {
                        line2 = rhs.headName;
                    }
                    if (line1.equalsIgnoreCase(line2)) {
                        return 0;
                    }
                    boolean b1 = line1.matches("[a-zA-Z]+");
                    boolean b2 = line2.matches("[a-zA-Z]+");

                    if (!b1 && b2) {
                        return 1;
                    } else if (b1 && !b2) {
                        return -1;
                    } else {
                        return line1.compareToIgnoreCase(line2);
                    }
                }
            });
            // Builds the side-bar letters: the star once if any ordinary friend is starred, then
            // each letter in sorted order, then "#" last if any friend fell outside A–Z. For
            // example, a starred Bob, alice and 9zed give the star, A, B and #.
            ArrayList<String> line = new ArrayList<>();
            for (int i = 0; i < friendsList.size(); i++) {
                if (friendsList.get(i).isStar == 1) {
                    line.add("☆");
                    break;
                }
            }
            boolean containOther = false;
            for (FriendListBean.DataBean.FriendsListBean friendsListBean : beans) {
                String bean = friendsListBean.headName;
                boolean matches = bean.matches("[a-zA-Z]{1}");
                if (matches) {
                    if (!line.contains(bean)) {
                        line.add(bean);
                    }
                } else {
                    containOther = true;
                }
            }
            if (containOther) {
                line.add("#");
            }
            // Item types used here: TYPE_LINE is a section or letter header holding a string, TYPE_PESALE is a
            // normal row, TYPE_STAR a starred friend's row under the star, TYPE_OFFICAL is a row for talkType 103,
            // and TYPE_NUB is the count row.
            List<FriendsiItemEntity> lists = new ArrayList<>();

            // Sections are appended in a fixed order: official accounts, then bots grouped by id
            // in the order of the four id checks above, then starred friends, then all ordinary
            // friends.
            if (!listOfficial.isEmpty()) {
                lists.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE, getResources().getString(R.string.offical_account)));
                for (FriendListBean.DataBean.FriendsListBean friendListBean : listOfficial) {
                    lists.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, friendListBean));
                }
            }
            if (!listChatBot.isEmpty() || !listImageBot.isEmpty() || !listFireverseBot.isEmpty() || !listAskTianBot.isEmpty()) {
                lists.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE, getResources().getString(R.string.ai_buddies)));
                for (FriendListBean.DataBean.FriendsListBean friendListBean : listChatBot) {
                    lists.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, friendListBean));
                }
                for (FriendListBean.DataBean.FriendsListBean friendListBean : listImageBot) {
                    lists.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, friendListBean));
                }
                for (FriendListBean.DataBean.FriendsListBean friendListBean : listFireverseBot) {
                    lists.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, friendListBean));
                }
                for (FriendListBean.DataBean.FriendsListBean friendListBean : listAskTianBot) {
                    lists.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, friendListBean));
                }
            }
            // Starred friends are listed once more ahead of the letters, under the star header.
            for (FriendListBean.DataBean.FriendsListBean friendListBean : beans) {
                if (friendListBean.isStar == 1) {
                    lists.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_STAR, friendListBean));
                }
            }
            // Starred friends appear twice: once in the star section above and once under their
            // letter here.
            for (FriendListBean.DataBean.FriendsListBean friendListBean : beans) {
                if (friendListBean.talkType == MsgType.CHAT_TYPE_UMI) {
                    lists.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_OFFICAL, friendListBean));
                } else {
                    lists.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, friendListBean));
                }
            }


            letterPositions = new HashMap<>();

            // Insert a letter header before the first entry of each group
            for (String s : line) {
                // For each side-bar entry, the scan stops at the first matching row and inserts
                // the header there, which shifts the later rows down by one.
                for (int j = 0; j < lists.size(); j++) {
                    FriendsiItemEntity structure = lists.get(j);
                    // Star rows can match only the star entry, so letter headers never land inside
                    // the star section.
                    if (structure.getItemType() == FriendsiItemEntity.TYPE_STAR) {
                        if (s.equals("☆")) {
                            lists.add(j, new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE, "☆"));
                            break;
                        }
                        continue;
                    }

                    if (structure.getItemType() == FriendsiItemEntity.TYPE_PESALE || structure.getItemType() == FriendsiItemEntity.TYPE_OFFICAL) {
                        // A header goes before the first normal or TYPE_OFFICAL row whose headName
                        // matches the entry; because beans is sorted, that row starts its letter
                        // group.
                        if (s == structure.getFriendsListBean().headName) {
                            lists.add(j, new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE, s));
                            break;
                        }
                    }
                }
            }

            // Records i + 1 for each letter header, which is the index of the first row under it
            // once setmFriendsNubItem puts the count row at index 0. For example, headers at 2 and
            // 4 are stored as 3 and 5, which is where those headers end up after the count row
            // goes in.
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).getItemType() == FriendsiItemEntity.TYPE_LINE) {
                    for (String s : line) {
                        if (lists.get(i).getLine().equals(s)) {
                            letterPositions.put(s, i + 1);
                        }
                    }
                }
            }
            // The count adds official accounts, collected bots and ordinary friends; starred
            // friends are counted only once because the star section is not counted. For example,
            // 1 official account, no bots and 3 friends give "4".
            setmFriendsNubItem(lists, listOfficial.size() + listChatBot.size() + listImageBot.size() + listFireverseBot.size() + listAskTianBot.size() + beans.size());
            // The UI update runs 500 ms later; it checks that the fragment still has an activity
            // and then runs on the UI thread through runOnUiThread, whichever looper mHandler
            // uses.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (friendRefresh != null) {
                                    friendRefresh.setRefreshing(false);
                                }
                                dismissLoading();
                                // lists always holds at least the count row at this point, so in
                                // practice this branch shows the list and the side bar.
                                if (!lists.isEmpty()) {
                                    showContact();
                                    mFriendsSb.setVisibility(View.VISIBLE);
                                    mFriendsSb.setLetters(line);
                                    Log.e("friendsFragment", "friendsAdapter 更新完毕  ");
                                    friendsAdapter.getData();
                                    // setNewInstance swaps in the freshly built list in one step,
                                    // so rows from the previous build are not kept.
                                    friendsAdapter.setNewInstance(lists);
                                    refreshNewFriendBadge(SharedPrefsHelper.getValue("unAddFriendCount", 0));
                                } else {
                                    showNoContact();
                                    refreshNewFriendBadge(SharedPrefsHelper.getValue("unAddFriendCount", 0));
                                }
                            }
                        });
                    }
                }
            }, 500);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (friendRefresh != null) {
                                    friendRefresh.setRefreshing(false);
                                }
                                dismissLoading();
                                showNoContact();
                                refreshNewFriendBadge(SharedPrefsHelper.getValue("unAddFriendCount", 0));
                            }
                        });
                    }
                }
            });
        }
    }

    private void showContact() {
        if (rlNoContact != null) {
            rlNoContact.setVisibility(View.GONE);
        }
    }

    private void showNoContact() {
        if (rlNoContact != null) {
            rlNoContact.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the count row if the list already starts with one, otherwise inserts it at index 0;
     * the lists built in getFriendList never start with one, so there it always inserts.
     */
    private void setmFriendsNubItem(List<FriendsiItemEntity> lists, int size) {
        if (!lists.isEmpty() && lists.get(0).getItemType() == FriendsiItemEntity.TYPE_NUB) {
            lists.set(0, new FriendsiItemEntity(FriendsiItemEntity.TYPE_NUB, new FriendNubBean("" + size)));
        } else {
            lists.add(0, new FriendsiItemEntity(FriendsiItemEntity.TYPE_NUB, new FriendNubBean("" + size)));
        }
    }

    @Override
    public void getContactFriends(ContactFriendsBean contactFriendsBean) {
        contactFriendsBean.getList();
    }

    @Override
    public void deleteFriend(BaseModel baseModel) {
        // Reloads through the presenter only when the response reports success.
        if (baseModel.isCode()) {
            mPresenter.getFriendList();
        }
    }

    @Override
    public void refreshLayout(String userId, int status) {
        // userId and status are ignored; any change causes a full reload, posted through mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.getFriendList();
            }
        });
    }

    @Override
    public void receiveAddFriends(int count) {
        // Posts to the main looper so that the badge view is always changed on the UI thread,
        // whichever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            refreshNewFriendBadge(count);
        });
    }

    /**
     * Returns quietly if the adapter or its header is not built yet. Counts above 99 show as
     * "99+", so 150 shows "99+", and 0 or less hides the badge.
     */
    private void refreshNewFriendBadge(int count) {
        if (friendsAdapter == null || friendsAdapter.getHeaderLayout() == null) {
            return;
        }
        TextView tvNewMsg = friendsAdapter.getHeaderLayout().findViewById(R.id.tv_new_msg);
        if (tvNewMsg != null) {
            if (count > 0) {
                String countStr = count > 99 ? "99+" : String.valueOf(count);
                tvNewMsg.setText(countStr);
                tvNewMsg.setVisibility(View.VISIBLE);
            } else {
                tvNewMsg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTimeOut() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    if (friendRefresh != null) {
                        friendRefresh.setRefreshing(false);
                    }
                    // getResources and the toast both expect the fragment to still be attached;
                    // the getActivity check above guards that only at the moment the task is
                    // posted.
                    ToastUtil.showCenter(getActivity(), getResources().getString(R.string.request_time_out));
                }
            });
        }
    }

    static class MyHandler extends Handler {
        /**
         * Only a weak reference to the fragment is kept; handleMessage adds nothing to Handler, so
         * this handler only runs posted runnables.
         */
        WeakReference<FriendsFragment> mWeakReference;

        public MyHandler(FriendsFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Shared request code for every screen launched from this fragment, which lets
     * onActivityResult handle them all in one branch.
     */
    private static final int REQUESETCODE = 300;

    /**
     * Dispatches the local broadcasts registered in registerReciver; the add-count action updates
     * the badge with the count carried in the intent, and the list-changing actions ask the
     * presenter for a network reload.
     */
    BroadcastReceiver mRecive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_system_unaddfriend_count")) {
                int data = intent.getIntExtra("unAddFriendCount", 0);
                receiveAddFriends(data);
            } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_system_message_type")) {
                int systemType = intent.getIntExtra("systemType", -1);
                String recallJson = intent.getStringExtra("recallJson");
                // A system message without recallJson is dropped before its type is checked, even
                // for the add-friend types below.
                if (TextUtils.isEmpty(recallJson)) {
                    return;
                }
                // A friend request re-reads the stored pending count, while an accepted request
                // asks the presenter to schedule a friend-list reload.
                if (systemType == SystemType.SYSTEM_ADDFRIEND_TYPE) {
                    receiveAddFriends(SharedPrefsHelper.getValue("unAddFriendCount", 0));
                } else if (systemType == SystemType.SYSTEM_AGREEFRIENDREQUEST_TYPE) {
                    mPresenter.scheduleCoalescedFriendList();
                }
            } else if (intent.getAction().equals("co.jaldalio.chatapp.removelabel.blacklist") ||
                    "co.jaldalio.chatapp.friend.delete".equals(intent.getAction())) {
                mPresenter.getNetFriendList();
            } else if ("co.jaldalio.chatapp_action_refresh_friend_list".equals(intent.getAction())) {
                mPresenter.getNetFriendList();
            }
        }
    };
    private static final int TOREMARK = 100;

    /**
     * Registers on LocalBroadcastManager, so only broadcasts sent within this app through
     * LocalBroadcastManager arrive; the registration is removed in onDestroy.
     */
    private void registerReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp_broadcast_system_unaddfriend_count");
        filter.addAction("co.jaldalio.chatapp_broadcast_system_message_type");
        filter.addAction("co.jaldalio.chatapp.removelabel.blacklist");
        filter.addAction("co.jaldalio.chatapp.friend.delete");
        filter.addAction("co.jaldalio.chatapp_action_refresh_friend_list");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRecive, filter);
    }

    @Override
    public void loadFriendList() {
        Log.e("friendsFragment", "FriendFragment refreshData");
        if (mPresenter != null) {
            mPresenter.getFriendList();
        }
    }

    @Override
    public void showNetError(String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (friendRefresh != null) {
                    friendRefresh.setRefreshing(false);
                }
                ToastUtil.showCenter(getActivity(), msg);
            }
        });

    }


    @Override
    public void updateConversation() {
        Intent intent = new Intent("co.jaldalio.chatapp.queryconversationtable");
        intent.setPackage(MyApplication.getInstance().getTopActivity().getPackageName());
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered when the fragment is destroyed, matching the registration
        // made in initView.
        super.onDestroy();
        if (mRecive != null && getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRecive);
    }

    public void setOnSelectorChatListener(OnSelectorChatListener onSelectorChatListener) {
        this.onSelectorChatListener = onSelectorChatListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen started with REQUESETCODE that returns with a non-null data intent triggers
        // the chat-switch callback, whatever the result code.
        if (requestCode == REQUESETCODE) {
            if (data != null) {
                if (onSelectorChatListener != null) {
                    onSelectorChatListener.onSelectorChat();
                }
            }
        }
        // A result for request code 400 reloads the friend list through the presenter.
        if (requestCode == MODIFYREMAKE) {
            mPresenter.getFriendList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static final int MODIFYREMAKE = 400;
}
