/*
 * Shows the user's phone contacts as a letter-indexed list and lets them open a contact's profile
 * or send a friend request. In onResume a pool thread creates PhoneContactUtil and, when
 * getIsHasNewData returns false, asks the presenter for the list. The presenter answers through
 * getPhoneContact or showEmptyContact, and both move their view work onto the UI thread.
 * getPhoneContact passes the list through sortBean and insertHeader, which sort contacts by the
 * first letter of their nickname's pinyin, insert one header row per letter and record each
 * header's position in hashMap for the side bar. A full-screen popup runs substring searches over
 * the loaded rows. A profile screen returning data, or a local broadcast reporting a successful
 * jump to chat, closes this screen.
 */
package co.jaldalio.chatapp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.PhoneContactAdapter;
import co.jaldalio.chatapp.adapter.PhoneContactResultAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IPhoneContactView;
import co.jaldalio.chatapp.model.ContactFriendsBean;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;
import co.jaldalio.chatapp.model.PhoneContactBean;
import co.jaldalio.chatapp.presenter.PhoneContactPresenter;
import co.jaldalio.chatapp.utils.PhoneContactUtil;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.PyinUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.MySideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PhoneContactActivity extends BaseActivity<IPhoneContactView, PhoneContactPresenter> implements
        IPhoneContactView, View.OnClickListener {
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.ll_contact_search)
    LinearLayout llContactSearch;
    @BindView(R.id.rv_phone_contact)
    RecyclerView rvPhoneContact;
    @BindView(R.id.friends_Sb)
    MySideBar friendsSb;
    /**
     * Flat list backing the main adapter: ITEM rows for contacts, with a LINE header row inserted
     * before the first contact of each letter group. sortBean appends the items and insertHeader
     * adds the headers.
     */
    private List<PhoneContactBean> phoneContactBeans = new ArrayList<>();
    /**
     * Maps each index letter, or "#", to the adapter position of its header row. It is rebuilt on
     * each load and stays null until the first non-empty list arrives, which the side-bar listener
     * checks before using it.
     */
    private HashMap<String, Integer> hashMap;
    @BindView(R.id.ll_progress)
    LinearLayout llprogress;
    private PhoneContactUtil phoneContactUtil;
    private PhoneContactAdapter phoneContactAdapter;
    private EditText etSearch;
    private ImageView ivdelete;
    private LinearLayout llSearchShow;
    private TextView tvCancle;
    private TextView tvSearchShow;
    private FrameLayout flSearchTip;
    private TextView tvNosearchTip;
    private RecyclerView resultRv;
    private TextView tvNoresult;
    /**
     * Search matches, reused across searches: cleared at the start of each search, then handed to
     * the result adapter.
     */
    private List<PhoneContactBean> results = new ArrayList<>();
    private PopupWindow mPopupWindow;
    /**
     * Request code for the profile screen; onActivityResult also returns it as this screen's
     * result code.
     */
    private static final int REQUESTCODE = 300;
    @BindView(R.id.rl_result)
    RelativeLayout rlResult;
    @BindView(R.id.rl_no_contact)
    RelativeLayout rlNoContact;
    private boolean isFirst;
    /**
     * Created eagerly so that createPresenter and the loader in onResume share the same instance.
     */
    private PhoneContactPresenter mPresenter = new PhoneContactPresenter();
    private MyBroadcastReceiver broadcastReceiver;


    @Override
    protected int getLayout() {
        return R.layout.activity_phonecontact;
    }

    @Override
    protected PhoneContactPresenter createPresenter() {
        return mPresenter;
    }

    @Override
    protected void initView() {

        rvPhoneContact.setLayoutManager(new LinearLayoutManager(this));
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        tvNormal.setText(getResources().getString(R.string.phone_cotact_title));
        llprogress.setVisibility(View.VISIBLE);
        rlNoContact.setVisibility(View.GONE);
        isFirst = SharedPrefsHelper.getValue("isContactFirst", false);
        // Registered here and unregistered in onDestroy.
        registBroadcastReceiver();


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Letters that have no header row, or any letter before the first load, are ignored.
        friendsSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                //该字母首次出现时的位置
                if (hashMap != null && hashMap.containsKey(letter)) {
                    Integer pos = hashMap.get(letter);
                    PhoneUtil.getDisplayWidth(getApplicationContext());
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvPhoneContact.getLayoutManager();
                    //我们获得了首次出现的位置还有LineraLayoutManager
                    //然后将我们的头结点移动到顶部
                    layoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }

            @Override
            public void onLetterTouching(boolean touching) {

            }
        });
    }

    @Override
    public void getPhoneContact(ContactFriendsBean contactFriendsBean) {
        // The presenter may call this off the main thread, so all view changes are posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contactFriendsBean.getList() != null && contactFriendsBean.getList().size() > 0) {
                    llprogress.setVisibility(View.GONE);
                    // Cleared before sortBean appends, so a reload on a later resume rebuilds the
                    // list rather than doubling it.
                    phoneContactBeans.clear();
                    //为了填充数据
                    sortBean(contactFriendsBean.getList());
                    llContactSearch.setVisibility(View.VISIBLE);
                    rlNoContact.setVisibility(View.GONE);
                    rlResult.setVisibility(View.VISIBLE);
                    // A new adapter is built on every load. Click positions index
                    // phoneContactBeans, header rows included, and only the two child views
                    // registered below report clicks.
                    phoneContactAdapter = new PhoneContactAdapter(phoneContactBeans);
                    rvPhoneContact.setAdapter(phoneContactAdapter);
                    phoneContactAdapter.addChildClickViewIds(R.id.btn_contact_friend_add, R.id.rl_content);
                    phoneContactAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            switch (view.getId()) {
                                case R.id.btn_contact_friend_add:
                                    // Compares the row's user id with the logged-in user's id
                                    // stored in preferences; tapping add on your own entry shows a
                                    // toast instead of opening the verify screen.
                                    if (phoneContactBeans.get(position).getListBean().getUserId().equals(SharedPrefsHelper.getValue("userId", ""))) {
                                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.add_mine_error));
                                    } else {
                                        startActivity(new Intent(view.getContext(), AddFriendVerifyActivity.class).putExtra("friendId", phoneContactBeans.get(position).getListBean().getUserId()));
                                    }
                                    break;
                                case R.id.rl_content:
                                    // Opened for a result so that onActivityResult can close this
                                    // screen when the profile returns data.
                                    startActivityForResult(new Intent(view.getContext(), FriendsInformationActivity.class).putExtra("friendId", phoneContactBeans.get(position).getListBean().getUserId()), REQUESTCODE);
                                    break;
                            }
                        }
                    });
                } else {
                    // A null or empty list gets the same no-contact layout as showEmptyContact.
                    llprogress.setVisibility(View.GONE);
                    llContactSearch.setVisibility(View.GONE);
                    rlNoContact.setVisibility(View.VISIBLE);
                    rlResult.setVisibility(View.GONE);
                }
            }
        });


    }


    @Override
    public void showEmptyContact() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llprogress.setVisibility(View.GONE);
                llContactSearch.setVisibility(View.GONE);
                rlNoContact.setVisibility(View.VISIBLE);
                rlResult.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Fills the popup's result list. Click positions index resultBeans, the filtered list,
     * not the full one. Every click closes the popup first and restores the normal status bar
     * colour.
     */
    public void getSearchResult(List<PhoneContactBean> resultBeans) {
        if (resultBeans.size() > 0) {
            tvNoresult.setVisibility(View.GONE);
            resultRv.setVisibility(View.VISIBLE);
            // The layout manager and adapter are recreated for every search.
            resultRv.setLayoutManager(new LinearLayoutManager(this));
            PhoneContactResultAdapter phoneContactResultAdapter = new PhoneContactResultAdapter(resultBeans);
            resultRv.setAdapter(phoneContactResultAdapter);
            // Resets the button label to cancel, so the next press closes the popup instead of
            // searching again; onClick reads this label to choose its action.
            tvCancle.setText(getResources().getString(R.string.cancel));
            phoneContactResultAdapter.addChildClickViewIds(R.id.rl_content, R.id.btn_contact_friend_add);
            phoneContactResultAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    mPopupWindow.dismiss();
                    StatusBarUtil.setWindowStatusBarColor(PhoneContactActivity.this, R.color.bg_personal_color);
                    switch (view.getId()) {
                        case R.id.btn_contact_friend_add:
                            startActivity(new Intent(view.getContext(), AddFriendVerifyActivity.class).putExtra("friendId", resultBeans.get(position).getListBean().getUserId()));
                            break;
                        case R.id.rl_content:
                            startActivityForResult(new Intent(view.getContext(), FriendsInformationActivity.class).putExtra("friendId", resultBeans.get(position).getListBean().getUserId()), REQUESTCODE);
                            break;
                    }
                }
            });

        } else {
            tvNoresult.setVisibility(View.VISIBLE);
            resultRv.setVisibility(View.GONE);
        }

    }


    /**
     * 用来设置索引
     *
     * @param listBeans
     */
    private void sortBean(List<ContactFriendsBean.ListBean> listBeans) {
        // First pass: gives each contact an index letter taken from the first character of its
        // nickname's pinyin, upper-cased. An empty pinyin, a first character that is not an ASCII
        // letter, or any exception yields "#". For example, a pinyin of "zhang" gives "Z".
        for (ContactFriendsBean.ListBean listBean : listBeans) {
            String pinyin = PyinUtil.ccs2Pinyin(listBean.getNickName());
            if (!TextUtils.isEmpty(pinyin)) {
                try {
                    String headName = pinyin.toUpperCase().substring(0, 1);
                    if (headName.matches("[a-zA-Z]{1}")) {
                        listBean.setHeadName(headName);
                    } else {
                        listBean.setHeadName("#");
                    }
                } catch (Exception e) {
                    listBean.setHeadName("#");
                }

            } else {
                listBean.setHeadName("#");
            }

        }
        //排序（实现了中英混排）

        Collections.sort(listBeans, new Comparator<ContactFriendsBean.ListBean>() {
            @Override
            public int compare(ContactFriendsBean.ListBean o1, ContactFriendsBean.ListBean o2) {
                //都是字母
                if (o1.getHeadName().matches("[a-zA-Z]{1}") && o2.getHeadName().matches("[a-zA-Z]{1}")) {
                    return o1.getHeadName().compareTo(o2.getHeadName());
                } else if (!o1.getHeadName().matches("[a-zA-Z]{1}")) {
                    return o2.getHeadName().matches("[a-zA-Z]{1}") ? 1 : 0;
                } else {
                    return -1;
                }

            }
        });


        //分类，并去重
        ArrayList<String> headIndex = new ArrayList();
        boolean isExitNum = false;
        for (ContactFriendsBean.ListBean listBeanSort : listBeans) {
            String pinyin = listBeanSort.getHeadName();
            if (pinyin.matches("[a-zA-Z]{1}")) {
                if (!headIndex.contains(pinyin)) {
                    headIndex.add(pinyin);
                }
            } else {
                isExitNum = true;
            }
        }
        if (isExitNum) {
            headIndex.add("#");
        }

        for (ContactFriendsBean.ListBean listBean : listBeans) {

            // Every contact becomes an ITEM row in sorted order; headers are added afterwards.
            phoneContactBeans.add(new PhoneContactBean(PhoneContactBean.ITEM, listBean));

        }

        friendsSb.setVisibility(View.VISIBLE);
        // The side bar shows only the letters that actually have contacts.
        friendsSb.setLetters(headIndex);
        // Must run after the ITEM rows are in place, because it searches them to find where to
        // insert headers.
        insertHeader(headIndex);
    }

    /**
     * 插入标头
     *
     * @param headIndex
     */

    private void insertHeader(List<String> headIndex) {
        hashMap = new HashMap<>();
        // For each letter, inserts a LINE row before the first ITEM with that head. Each insertion
        // shifts the rows after it, so positions are recorded only in the second loop, once every
        // header is in place. For example, items A1, A2, C1 become LINE A, A1, A2, LINE C, C1,
        // which gives A→0 and C→3.
        for (String sortContent : headIndex) {
            //查找插入的位置
            for (int i = 0; i < phoneContactBeans.size(); i++) {
                PhoneContactBean message = phoneContactBeans.get(i);
                if (message.getItemType() == PhoneContactBean.ITEM) {
                    if (sortContent.equals(message.getListBean().getHeadName())) {
                        phoneContactBeans.add(i, new PhoneContactBean(PhoneContactBean.LINE, sortContent));
                        break;
                    }
                }
            }
        }
        // Records the final index of each header row under its letter.
        for (int i = 0; i < phoneContactBeans.size(); i++) {
            PhoneContactBean message = phoneContactBeans.get(i);
            if (message.getItemType() == PhoneContactBean.LINE) {
                for (String content : headIndex) {
                    if (message.getLine().equals(content)) {
                        hashMap.put(content, i);
                    }
                }

            }
        }


    }


    /**
     * Bound to the back and search views by the generated binding class.
     */
    @OnClick({R.id.iv_normal_back, R.id.ll_contact_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.ll_contact_search:
                // Each tap builds a new popup and rebinds the search views.
                createPopView();
                break;
        }
    }

    private void createPopView() {

        // Switches the status bar to white to match the popup; the click paths in this class that
        // dismiss the popup set it back to the normal colour.
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics include the system bars, so the popup is sized to the full physical screen.
        display.getRealMetrics(displayMetrics);
        int screeHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        @SuppressLint("InflateParams") View contactSearchView = LayoutInflater.from(this).inflate(R.layout.item_search_pop, null);
        etSearch = (EditText) contactSearchView.findViewById(R.id.et_search);
        ivdelete = (ImageView) contactSearchView.findViewById(R.id.iv_search_delete);
        tvCancle = (TextView) contactSearchView.findViewById(R.id.tv_search_cancle);
        tvSearchShow = (TextView) contactSearchView.findViewById(R.id.tv_search_show);
        llSearchShow = (LinearLayout) contactSearchView.findViewById(R.id.ll_search_show);
        flSearchTip = (FrameLayout) contactSearchView.findViewById(R.id.fl_search_tip);
        tvNosearchTip = (TextView) contactSearchView.findViewById(R.id.tv_nosearch_show);
        resultRv = (RecyclerView) contactSearchView.findViewById(R.id.searchresult_rv);
        tvNoresult = (TextView) contactSearchView.findViewById(R.id.tv_noresult);
        flSearchTip.setVisibility(View.GONE);
        mPopupWindow = new PopupWindow(contactSearchView, screenWidth, screeHeight);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.them_bg_white)));
        // Focusable lets the search field receive input and the keyboard.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        etSearch.performClick();
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivdelete.setVisibility(View.VISIBLE);

                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit relabels the cancel button as confirm, which onClick treats as a
                // request to search.
                tvCancle.setText(getResources().getString(R.string.tv_ensure));
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Handles a search or enter action: empty text only shows a toast, otherwise the
                // keyboard is hidden and a search runs. Either way the event is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_ENTER) {
                    String resultString = etSearch.getText().toString();

                    if (!TextUtils.isEmpty(resultString)) {

                        ToolUtils.hideKeyboard(etSearch);
                        // Passes the full flat list, header rows included; the search skips those
                        // rows.
                        getSearchResult(resultString, phoneContactBeans);
                    } else {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                    }
                    return true;
                }
                return false;
            }
        });

        ivdelete.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvSearchShow.setOnClickListener(this);
    }

    /**
     * Case-sensitive substring match on name or nickname that considers only ITEM rows. Matches go
     * into the shared results list, which the list overload then displays.
     */
    public void getSearchResult(String etContent, List<PhoneContactBean> contactBeans) {

        results.clear();
        for (PhoneContactBean phoneContactBean : contactBeans) {
            if (phoneContactBean.getItemType() == PhoneContactBean.ITEM) {
                ContactFriendsBean.ListBean listBean = phoneContactBean.getListBean();
                if (listBean.getName().contains(etContent) || listBean.getNickName().contains(etContent)) {
                    results.add(phoneContactBean);
                }
            }
        }

        getSearchResult(results);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null data coming back from the profile request closes this screen, regardless of
        // resultCode. The launching intent is returned with isSeletor set to true and REQUESTCODE
        // as the result code.
        if (requestCode == REQUESTCODE && data != null) {
            setResult(REQUESTCODE, getIntent().putExtra("isSeletor", true));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the popup views registered at the end of createPopView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_delete:
                // Clearing the text fires afterTextChanged, which sets the label to confirm; the
                // next line then sets it back to cancel, so these two steps must stay in this
                // order.
                etSearch.setText("");
                tvCancle.setText(getResources().getString(R.string.cancel));
                break;
            case R.id.tv_search_cancle:
                String cancelString = tvCancle.getText().toString();
                String searchContent = etSearch.getText().toString();
                // The button label acts as a mode flag: cancel dismisses the popup and restores
                // the status bar, while any other label searches with the current text.
                if (cancelString.equals(getResources().getString(R.string.cancel))) {
                    mPopupWindow.dismiss();
                    StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
                } else {
                    resultRv.setVisibility(View.VISIBLE);
                    getSearchResult(searchContent, phoneContactBeans);
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the shared fixed pool on every resume. Results reach the views only through the
        // runOnUiThread calls in the presenter callbacks.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Recreated on each resume and given the presenter.
                phoneContactUtil = new PhoneContactUtil(PhoneContactActivity.this, mPresenter);
                boolean ischeck = phoneContactUtil.getIsHasNewData();
                if (!ischeck){
                    mPresenter.getPhoneContact();
                }

            }
        });

    }

    /**
     * Three actions are registered, but onReceive responds only to the chat one.
     */
    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        //动态注册
        IntentFilter intentFilter = new IntentFilter();
        //跳到聊天界面发送跳转成功的信息
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        intentFilter.addAction("co.jaldalio.chatapp.removelabel.blacklist");
        intentFilter.addAction("co.jaldalio.chatapp.friend.delete");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that registBroadcastReceiver added in initView.
        super.onDestroy();
        //解除注册
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    //接受广播的内部类
    public class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Closes this screen when the chat action arrives with success set to true; all other
         * intents are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //跳到聊天界面的动作
            if (intent != null && intent.getAction().equals("co.jaldalio.chatapp.action.tochat")) {
                if (intent.getBooleanExtra("success", false)) {
                    finish();
                }
            }

        }
    }
}
