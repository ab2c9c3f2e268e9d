/*
 * Search screen with three tabbed pages (friends, records, groups) that share one search box. The
 * keyboard search action sends the typed key to the current page. Switching pages sends the same
 * key to the newly selected page and hooks that page's finish callback, which can close this
 * screen with a result. A few keys starting with a colon are handled here instead of being
 * searched: they toggle file logging or open a log viewer. A local broadcast with a true "success"
 * extra also closes the screen.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.SearchPagerAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IFriendSearchView;
import co.jaldalio.chatapp.fragment.SearchFriendFragment;
import co.jaldalio.chatapp.fragment.SearchGroupFragment;
import co.jaldalio.chatapp.fragment.SearchRecordFragment;
import co.jaldalio.chatapp.presenter.FriendSearchPresenter;
import co.jaldalio.chatapp.utils.LogUtilHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FriendSearchActivity extends BaseActivity<IFriendSearchView, FriendSearchPresenter> implements IFriendSearchView, ViewPager.OnPageChangeListener {

    @BindView(R.id.icon_friend_1)
    ImageView iconFriend1;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search_delete)
    ImageView ivSearchDelete;
    @BindView(R.id.tv_search_cancle)
    TextView tvSearchCancle;
    @BindView(R.id.search_tab)
    TabLayout searchTab;
    @BindView(R.id.search_vp)
    ViewPager searchVp;

    /**
     * Passed to setResult as the result code in gotoChat, together with the isBackChat extra.
     */
    private static final int REQUESTCODE = 211;
    private static final int REQUESTCODE1 = 222;
    /**
     * Titles and fragments are parallel lists: index i of one belongs to index i of the other, and
     * initView clears and refills both together.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private SearchPagerAdapter searchPagerAdapter;
    /**
     * Read from the "isFriend" intent extra, defaulting to false when the extra is absent.
     */
    private boolean isFriend;
    private MyBroadcastReceiver broadcastReceiver;

    @Override
    protected int getLayout() {
        return R.layout.friend_search_pop;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Gaining focus only ever shows the clear button; hiding it is left to the text watcher
        // and to the clear click.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivSearchDelete.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the clear button visible exactly while the box has text, so deleting the
                // last character hides it.
                if (!editable.toString().isEmpty()) {
                    ivSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    ivSearchDelete.setVisibility(View.GONE);
                }
            }
        });

        // Returning true consumes the search or Enter action so nothing else handles it; any other
        // editor action returns false and is handled normally.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {//搜索键
                String key = etSearch.getText().toString();
                ivSearchDelete.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(key)) {
                    ToolUtils.hideKeyboard(etSearch);
                    // Command keys must match exactly, colon included; any other text is treated
                    // as an ordinary search query.
                    switch (key) {
                        case ":close_log":
                        case ":open_log":
                            creatDialog(key);
                            break;
                        case ":open_login":
                            openLogFolder("login.txt");
                            break;
                        case ":open_sandbox":
                            openLogFolder("log.txt");
                            break;
                        default:
                            // Only the current page runs the query here; other pages receive the
                            // key through onPageSelected when the user switches to them. A page
                            // that is neither a friend nor a group search is cast to the record
                            // fragment.
                            Fragment fragment = searchPagerAdapter.getItem(searchVp.getCurrentItem());
                            if (fragment instanceof SearchFriendFragment) {
                                ((SearchFriendFragment) fragment).searchKey(key);
                            } else if (fragment instanceof SearchGroupFragment) {
                                ((SearchGroupFragment) fragment).searchKey(key);
                            } else {
                                ((SearchRecordFragment) fragment).searchKey(key);
                            }
                            break;
                    }
                } else {
                    // Empty input shows a centered prompt instead of searching, and the action is
                    // still consumed.
                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                }
                return true;
            }
            return false;
        });
        searchVp.addOnPageChangeListener(this);
    }

    /**
     * Opens the log viewer and names the file to show in the "fileName" extra.
     */
    private void openLogFolder(String fileName){
        startActivity(new Intent(this, ShowLogActivity.class).putExtra("fileName", fileName));
    }

    /**
     * The logging change takes effect here, before the dialog appears; the dialog only confirms
     * it. Closing stores 0 under "open_log" and stops writing log.txt. Opening stores 1 and starts
     * writing log.txt for the three listed names.
     */
    private void creatDialog(String key) {
        final CustomDialog customDialog = new CustomDialog(this);
        switch (key){
            case ":close_log":
                customDialog.setDetial(getResources().getString(R.string.close_log));
                SharedPrefsHelper.putValue("open_log", 0);
                LogUtilHelper.getInstance(MyApplication.getInstance()).stop("log.txt");
                break;
            case ":open_log":
                customDialog.setDetial(getResources().getString(R.string.open_log));
                SharedPrefsHelper.putValue("open_log", 1);
                String[] classNameForLog = new String[]{"voiceChat","videoChat","friendsFragment"};
                List<String> callLogList = Arrays.asList(classNameForLog);
                LogUtilHelper.getInstance(MyApplication.getInstance()).start(callLogList, "log.txt");
                break;
        }
        customDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        }, getResources().getString(R.string.tv_ensure));
        // Single-button dialog: confirm only dismisses it, because the change has already been
        // applied.
        customDialog.hideCancleBtn();
        customDialog.show();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        if (getIntent() != null) {
            isFriend = getIntent().getBooleanExtra("isFriend",false);
        }
        searchTab.setVisibility(View.VISIBLE);
        // Clearing first keeps exactly three entries if initView runs again; the order below fixes
        // the page indices as 0 friends, 1 records, 2 groups.
        titles.clear();
        fragments.clear();
        titles.add(getResources().getString(R.string.friend));
        fragments.add(new SearchFriendFragment());
        titles.add(getResources().getString(R.string.record));
        fragments.add(new SearchRecordFragment());
        titles.add(getResources().getString(R.string.friendlist_qunchat));
        fragments.add(new SearchGroupFragment());
        for (int i = 0; i < titles.size(); i++) {
            searchTab.addTab(searchTab.newTab().setText(titles.get(i)));
        }
        // 设置适配器展示数据
        searchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        searchPagerAdapter.setTitles(titles);
        searchPagerAdapter.setFragments(fragments);
        searchVp.setAdapter(searchPagerAdapter);
        // Links the tabs to the pager so that swipes and tab taps stay in step; setupWithViewPager
        // also rebuilds the tabs from the adapter.
        searchTab.setupWithViewPager(searchVp);
        searchTab.setTabsFromPagerAdapter(searchPagerAdapter);
        // A limit of 3 is more than the two neighbours any of the three pages can have, so every
        // page stays alive and keeps its results while the user switches tabs.
        searchVp.setOffscreenPageLimit(3);
        // Paired with the unregister call in onDestroy.
        registBroadcastReceiver();
    }

    @Override
    protected FriendSearchPresenter createPresenter() {
        return new FriendSearchPresenter();
    }

    @OnClick({R.id.iv_search_delete, R.id.tv_search_cancle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_delete:
                etSearch.setText("");
                ivSearchDelete.setVisibility(View.GONE);
                break;
            case R.id.tv_search_cancle:
                finish();
                break;
        }
    }

    private void gotoChat() {
        // Detaches the page listener, then finishes with 211 as the result code and the launching
        // intent, marked isBackChat=true, as the result data.
        searchVp.removeOnPageChangeListener(this);
        setResult(REQUESTCODE,getIntent().putExtra("isBackChat", true));
        finish();
    }

    /**
     * Registered through LocalBroadcastManager, so it receives only in-app broadcasts with the
     * tochat action.
     */
    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.action.tochat");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so only an explicit true closes the screen.
            boolean isSuccessExitGroup = intent.getBooleanExtra("success", false);
            if (isSuccessExitGroup) {
                finish();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page while the box is empty does nothing. With text, the key is rerun on the
        // selected page so that every tab shows results for the same query.
        String key = etSearch.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            Fragment fragment = searchPagerAdapter.getItem(position);
            if (fragment instanceof SearchFriendFragment) {
                ((SearchFriendFragment)fragment).searchKey(key);
                ((SearchFriendFragment)fragment).setOnFinishListener(new SearchFriendFragment.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        gotoChat();
                    }
                });
            } else if(fragment instanceof SearchGroupFragment){
                ((SearchGroupFragment)fragment).searchKey(key);
                ((SearchGroupFragment)fragment).setOnFinishListener(new SearchGroupFragment.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        gotoChat();
                    }
                });
            } else {
                ((SearchRecordFragment)fragment).searchKey(key);
                ((SearchRecordFragment)fragment).setOnFinishListener(new SearchRecordFragment.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        gotoChat();
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


     @Override
     protected void onDestroy() {
         super.onDestroy();
         // The null checks let teardown proceed even if setup did not complete.
         if (broadcastReceiver != null) {
             LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
         }
         if (searchVp !=null){
             searchVp.removeOnPageChangeListener(this);
         }
     }

}
