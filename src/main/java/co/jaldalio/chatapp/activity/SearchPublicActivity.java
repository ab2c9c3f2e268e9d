/*
 * Searches public accounts by keyword and opens the chosen account's information screen. initView
 * sets up the result list, its adapter and a titled header view. initData wires the delete icon
 * and the keyboard search action, which shows a loading indicator and sends a non-empty keyword to
 * the presenter. showSearch, showError and onTimeOut each dismiss that indicator, and showSearch
 * then shows a no-result message, fills the list, or shows the server message in a toast. Tapping
 * a row starts PublicInformationActivity with that row's accountId and closes this screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.SearchPublicAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISearchPublichView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.PublicAccount;
import co.jaldalio.chatapp.presenter.SearchPublicPresenter;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class SearchPublicActivity extends BaseActivity<ISearchPublichView, SearchPublicPresenter> implements ISearchPublichView {
    @BindView(R.id.iv_search_delete)
    ImageView ivSearchDelete;
    @BindView(R.id.tv_search_cancle)
    TextView tvSearchCancle;
    @BindView(R.id.tv_nosearch_show)
    TextView tvNosearchShow;
    @BindView(R.id.rv_search_public)
    RecyclerView rvSearchPublic;
    @BindView(R.id.icon_friend_1)
    ImageView iconFriend1;
    @BindView(R.id.et_search)
    EditText etSearch;
    private SearchPublicAdapter searchPublicAdapter;
    /**
     * Inflated once in initView and added to the adapter only on the first non-empty result.
     */
    private View headview;

    @Override
    protected SearchPublicPresenter createPresenter() {
        return new SearchPublicPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_searchpublich;
    }


    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        // Focuses the field at once so the user can start typing.
        etSearch.requestFocus();
        rvSearchPublic.setLayoutManager(new LinearLayoutManager(this));
        searchPublicAdapter = new SearchPublicAdapter();
        // Passing the list's parent with attachToRoot false gives the header its layout params
        // without attaching it, so it can later be added to the adapter.
        headview = getLayoutInflater().inflate(R.layout.textview_title, (ViewGroup) rvSearchPublic.getParent(), false);
        TextView tv_title = headview.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.public_account));
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.fragment_personal_nick_name));
        tv_title.setBackground(ResourcesCompat.getDrawable(getResources(), R.color.them_bg_white, null));
        // The adapter starts empty; its data is set only by setNewInstance in showSearch.
        rvSearchPublic.setAdapter(searchPublicAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the focus listener below, this shows the icon whenever there is text,
                // with or without focus.
                if (s.toString().length() > 0) {
                    ivSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    ivSearchDelete.setVisibility(View.GONE);
                }

            }
        });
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
        //监听是否点击搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter matches here on both key-down and key-up. Whenever actionId is not the
                // search action, event is non-null, so the check below can read it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))//点击搜索按键后的动作
                {
                    // An Enter event that is not a key-down is consumed without searching, so one
                    // Enter press sends one request: the key-down searches, and the key-up returns
                    // here.
                    if (actionId != EditorInfo.IME_ACTION_SEARCH && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String keyword = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        // Hides the keyboard so that the loading indicator and results are not
                        // covered.
                        SoftInputUtils.hideSoftInput(SearchPublicActivity.this,etSearch);
                        showLoading();
                        mPresenter.getSearchResult(keyword);
                    } else {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                    }
                    return true;
                }
                return false;
            }
        });

    }
    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this,  getResources().getString(R.string.request_time_out));
    }

    /**
     * Cancel hides the keyboard before going back, so it does not stay open over the previous
     * screen.
     */
    @OnClick({R.id.iv_search_delete, R.id.tv_search_cancle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_delete:
                // Clearing the text fires afterTextChanged, which hides the icon as well.
                etSearch.setText("");
                ivSearchDelete.setVisibility(View.GONE);
                break;
            case R.id.tv_search_cancle:
                SoftInputUtils.hideSoftInput(this,etSearch);
                onBackPressed();
                break;
        }
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }


    @Override
    public void showSearch(PublicAccount publicAccount) {
        dismissLoading();
        // Only CODE_OK counts as a search answer. Any other code shows msg in a toast and leaves
        // the list as it was.
        if (publicAccount.code == BaseModel.CODE_OK) {
            // A null list and an empty list are both treated as no match.
            if (publicAccount.data == null || publicAccount.data.size() <= 0) {
                tvNosearchShow.setVisibility(View.VISIBLE);
                rvSearchPublic.setVisibility(View.GONE);
            } else {
                tvNosearchShow.setVisibility(View.GONE);
                rvSearchPublic.setVisibility(View.VISIBLE);
                // Replaces the adapter's list with this result's data.
                searchPublicAdapter.setNewInstance(publicAccount.data);
                // the header view can only be attached once
                if (headview.getParent() == null) {
                    searchPublicAdapter.addHeaderView(headview);
                }
                // The listener is replaced on every non-empty result, so it reads positions from
                // the latest publicAccount it holds.
                searchPublicAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        PublicAccount.DataBean dataBean = publicAccount.data.get(position);
                        startActivity(new Intent(SearchPublicActivity.this, PublicInformationActivity.class)
                                .putExtra("accountId", dataBean.getAccountId())
                        );
                        // Closes the search after opening the account, so going back from the
                        // information screen skips this screen.
                        finish();
                    }
                });
            }
        } else {
            ToastUtil.showCenter(this, publicAccount.msg);
        }
    }
}
