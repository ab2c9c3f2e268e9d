/*
 * Lets the user look up another user by a typed keyword and opens that user's profile when one is
 * found. initView reads the stored cellphone and umiId, sets up the delete icon and the prompt row
 * that echoes the typed text, and registers a local broadcast receiver. initData adds the keyboard
 * search action. The keyboard action and a tap on the prompt row both reject empty input and the
 * user's own cellphone or umiId, then show a loading indicator and pass the keyword to the
 * presenter. The ISearchView callbacks each dismiss that indicator and switch the tip, prompt and
 * no-result views to match the outcome.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISearchView;
import co.jaldalio.chatapp.model.SearchFriendModel;
import co.jaldalio.chatapp.presenter.SearchFriendPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;

public class SearchFriendActivity extends BaseActivity<ISearchView, SearchFriendPresenter> implements ISearchView {
    @BindView(R.id.iv_search_delete)
    ImageView ivSearchDelete;
    @BindView(R.id.tv_search_cancle)
    TextView tvSearchCancle;
    @BindView(R.id.tv_search_show)
    TextView tvSearchShow;


    @BindView(R.id.tv_nosearch_show)
    TextView tvNosearchShow;
    @BindView(R.id.fl_search_tip)
    FrameLayout flSearchTip;
    @BindView(R.id.searchresult_rv)
    RecyclerView searchresultRv;
    @BindView(R.id.icon_friend_1)
    ImageView iconFriend1;
    @BindView(R.id.et_search)
    EditText etSearch;
    /**
     * Created in registBroadcastReceiver and kept so that onDestroy can unregister the same
     * instance.
     */
    private MyBroadcastReceiver broadcastReceiver;
    /**
     * Read once in initView, as is umiId; a keyword equal to either is refused as a search for
     * oneself.
     */
    private String cellphone;
    /**
     * Last keyword submitted by tapping tvSearchShow; the keyboard path uses a local variable
     * instead.
     */
    private String keybord;
    private String umiId;
    //从页面跳转回来数据
    private static final int REQUESTCODE = 300;
    @BindView(R.id.ll_search_show)
    LinearLayout llSearchShow;

    @Override
    protected SearchFriendPresenter createPresenter() {
        return new SearchFriendPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_searchfriend;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        cellphone = SharedPrefsHelper.getValue("cellphone", "");
        umiId = SharedPrefsHelper.getValue("umiId", "");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        searchresultRv.setLayoutManager(linearLayoutManager);


        // Shows the delete icon only while the field has focus and holds text, so losing focus
        // hides it even when text remains.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && etSearch.getText().toString().length() > 0) {
                    ivSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    ivSearchDelete.setVisibility(View.GONE);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit resets the screen to the prompt state: the tip and prompt row show
                // the current text, and any earlier result list or no-result message is hidden, so
                // an outcome from an earlier keyword disappears as soon as the text changes.
                flSearchTip.setVisibility(View.VISIBLE);
                llSearchShow.setVisibility(View.VISIBLE);
                tvSearchShow.setVisibility(View.VISIBLE);
                searchresultRv.setVisibility(View.GONE);
                tvNosearchShow.setVisibility(View.GONE);
                tvSearchShow.setText(s.toString());
                // Here the icon follows the text length alone, whether or not the field has focus.
                if (s.toString().length() > 0) {
                    ivSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    ivSearchDelete.setVisibility(View.GONE);
                }

            }
        });
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // screen.
        registBroadcastReceiver();
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        //监听是否点击搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's search action or a hardware Enter key-down; the key-up
                // of the same press fails the ACTION_DOWN test and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))//点击搜索按键后的动作
                {
                    String keyword = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {

                        ToolUtils.hideKeyboard(etSearch);
                        // A search for one's own cellphone or umiId shows an error and consumes
                        // the action without sending a request.
                        if (keyword.equals(cellphone) || keyword.equals(umiId)) {
                            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.add_mine_error));
                            return true;
                        }
                        // Each ISearchView callback starts with dismissLoading, which closes the
                        // indicator opened here.
                        showLoading();
                        mPresenter.getSearchResult(keyword);
                    } else {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                    }
                    // Returns true in both the searched and the empty case, so the keyboard's
                    // default handling of the action does not also run.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * iv_search_delete clears the field and prompt, tv_search_cancle closes the screen, and
     * tv_search_show runs the same checks as the keyboard search before sending the request.
     */
    @OnClick({R.id.iv_search_delete, R.id.tv_search_cancle, R.id.tv_search_show})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_delete:
                // setText("") also fires afterTextChanged, which shows the tip and prompt row
                // again and hides the result list.
                etSearch.setText("");
                ivSearchDelete.setVisibility(View.GONE);
                tvSearchShow.setText("");
                tvNosearchShow.setVisibility(View.GONE);
                break;
            case R.id.tv_search_cancle:
                finish();
                break;
            case R.id.tv_search_show:
                keybord = etSearch.getText().toString();
                if (!TextUtils.isEmpty(keybord)) {
                    ToolUtils.hideKeyboard(etSearch);
                    // The prompt row is hidden before the self-check, so a refused keyword leaves
                    // only the toast on screen.
                    llSearchShow.setVisibility(View.GONE);
                    if (keybord.equals(cellphone) || keybord.equals(umiId)) {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.add_mine_error));
                        return;
                    }
                    showLoading();


                } else {
                    ToastUtil.showCenter(this, getResources().getString(R.string.please_input));
                    return;
                }

                // Reached only after the empty check and the self-check pass; both failing
                // branches return before this line.
                mPresenter.getSearchResult(keybord);
                break;
        }
    }


    @Override
    public void showFriendInformation(SearchFriendModel searchPublichModel) {
        dismissLoading();
        if (searchPublichModel.getData() != null) {
            if (SharedPrefsHelper.getValue("userId", "").equals(searchPublichModel.getData().getUserId())) {
                return;
            }
            Intent intent = new Intent(this, FriendsInformationActivity.class);
            intent.putExtra("friendId", searchPublichModel.getData().getUserId());
            // Started for a result so that onActivityResult can close this screen when the profile
            // screen returns data.
            startActivityForResult(intent, REQUESTCODE);
        } else {
            llSearchShow.setVisibility(View.GONE);
            tvNosearchShow.setVisibility(View.VISIBLE);
            tvSearchShow.setVisibility(View.GONE);
        }
    }


    @Override
    public void showErrorExist() {
        dismissLoading();
        flSearchTip.setVisibility(View.VISIBLE);
        tvNosearchShow.setVisibility(View.VISIBLE);
        llSearchShow.setVisibility(View.GONE);
    }

    @Override
    public void showInBlackList(SearchFriendModel searchPublichModel) {
        dismissLoading();
        llSearchShow.setVisibility(View.GONE);
        ToastUtil.showCenter(this, searchPublichModel.getMsg());
    }

    @Override
    public void showOther(String msg) {
        dismissLoading();
        llSearchShow.setVisibility(View.GONE);
        ToastUtil.showCenter(this, msg);
    }

    @Override
    public void timeout() {
        dismissLoading();
        llSearchShow.setVisibility(View.GONE);
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply with data from the profile screen, whatever its resultCode, sends this
        // screen's own intent with isSelector set to true back to the caller under result code 300
        // and closes the search. A reply without data leaves the search open.
        if (requestCode == REQUESTCODE && data != null) {
            setResult(REQUESTCODE, getIntent().putExtra("isSelector", true));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 注册广播监听
     */
    private void registBroadcastReceiver() {
        broadcastReceiver = new SearchFriendActivity.MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.action.tochat");
        filter.addAction("co.jaldalio.chatapp.removelabel.blacklist");
        filter.addAction("co.jaldalio.chatapp.friend.delete");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has registered the
        // receiver.
        if (broadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }


    /**
     * Closes the search screen when any of the three registered actions arrives with the boolean
     * extra success set to true; a missing extra counts as false.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean flag = intent.getBooleanExtra("success", false);
            if (flag) {
                finish();
            }
        }
    }
}
