/*
 * Shows a list of chat groups in one of two modes, chosen in initView from the launching intent.
 * If the intent carries a non-empty "commonGroup" id list, the presenter is asked once for those
 * groups, which are shown in one unpaged list. Otherwise the user's own groups are loaded page by
 * page, with onLoadMore asking for the next page index. The presenter answers through
 * getCommonGroup, getMyGroup and showSearchResult; the first two post their work to the UI thread.
 * A full-screen search popup filters the groups already loaded, and tapping a group in any list
 * opens ChattingMessageActivity, sends a local broadcast, sets result 200 and finishes.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.CommonGroupAdapter;
import co.jaldalio.chatapp.adapter.MyGroupAdapter;
import co.jaldalio.chatapp.adapter.SearchResultGroupListAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ICommonGroup;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.presenter.CommonGroupPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CommonGroupActiviy extends BaseActivity<ICommonGroup, CommonGroupPresenter> implements ICommonGroup, View.OnClickListener, OnLoadMoreListener {
    @BindView(R.id.iv_cg_back)
    ImageView ivCgBack;
    @BindView(R.id.iv_round_add)
    ImageView ivRoundAdd;
    @BindView(R.id.tv_edit)
    TextView tvEdit;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.ll_common_group_search)
    LinearLayout llCommonGroupSearch;
    @BindView(R.id.common_group_rv)
    RecyclerView commonGroupRv;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.rl_no_group)
    View rlNoGroup;
    @BindView(R.id.ll_progress)
    LinearLayout llprogress;
    /**
     * Ids from the "commonGroup" extra. A non-empty list selects common-group mode, and it is
     * checked again at search time to pick which list is searched.
     */
    private List<String> groupIdsBeans;
    /**
     * Passed to CommonGroupAdapter and filled by getCommonGroup. In common-group mode it is also
     * the source list for searches.
     */
    private List<GroupInfo> groupInfos = new ArrayList<>();
    private CommonGroupAdapter commonGroupAdapter;
    private MyGroupAdapter myGroupAdapter;
    private LinearLayout llSearchShow;
    /**
     * Page index passed to getMyGroup. It starts at 0 and onLoadMore raises it by one per request.
     * getMyGroup reads 0 as meaning the very first page came back empty.
     */
    private int pageSize;
    /**
     * Overwritten by each getMyGroup callback; once true, onLoadMore stops requesting pages.
     */
    private boolean isLastPage;
    /**
     * Only chooses the title text.
     */
    private boolean isCommon;
    private EditText etSearch;
    private ImageView ivdelete;
    private TextView tvCancle;
    private TextView tvSearchShow;
    private TextView tvNosearchTip;
    private FrameLayout flSearchTip;
    /**
     * The popup and the views found inside it are reassigned on every createPopupView call and
     * stay null until the search bar is first tapped.
     */
    private PopupWindow mPopupWindow;
    private RecyclerView resultRv;
    private TextView tvNoResult;

    @Override
    protected int getLayout() {
        return R.layout.activity_commongroup;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected CommonGroupPresenter createPresenter() {
        return new CommonGroupPresenter();
    }

    /**
     * Reads the extras, then sets up exactly one of the two adapters. The progress row stays
     * visible until the first presenter callback hides it.
     */
    @Override
    protected void initView() {
        if (getIntent() != null) {
            groupIdsBeans = (List<String>) getIntent().getSerializableExtra("commonGroup");
            isCommon = getIntent().getBooleanExtra("isCommon", false);
        }
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        commonGroupRv.setLayoutManager(new LinearLayoutManager(this));
        bindEmptyState();
        String name = getResources().getString(R.string.common_gruop);
        String friendlist_qunchat = getResources().getString(R.string.friendlist_qunchat);
        tvTitleName.setText(isCommon ? name : friendlist_qunchat);
        llprogress.setVisibility(View.VISIBLE);
        groupInfos.clear();
        // Mode choice. For example, an extra of ["a", "b"] gives common-group mode and one
        // getCommonGroup request. A null or empty extra gives the paged own-group list, starting
        // at page 0.
        if (groupIdsBeans != null && groupIdsBeans.size() > 0) {
            commonGroupAdapter = new CommonGroupAdapter(groupInfos, this);
            commonGroupRv.setAdapter(commonGroupAdapter);
            mPresenter.getCommonGroup(groupIdsBeans);
            commonGroupAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes groupInfos, the list this adapter was built on.
                    startActivity(new Intent(view.getContext(), ChattingMessageActivity.class).putExtra("conId", groupInfos.get(position).getGroupId()));
                    sendMyBroadcast();
                    // Result code 200, with "isSeletor" set to true on the same intent that
                    // started this screen.
                    setResult(200, getIntent().putExtra("isSeletor", true));
                    finish();
                }
            });
        } else {
            myGroupAdapter = new MyGroupAdapter(this);
            commonGroupRv.setAdapter(myGroupAdapter);
            myGroupAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
            myGroupAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
            // First page request; pageSize is still 0 here.
            mPresenter.getMyGroup(pageSize);
            myGroupAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Own-group mode keeps no separate list, so the group is read from the
                    // adapter's own data.
                    startActivity(new Intent(view.getContext(), ChattingMessageActivity.class).putExtra("conId", myGroupAdapter.getData().get(position).getGroupId()));
                    sendMyBroadcast();
                    setResult(200, getIntent().putExtra("isSeletor", true));
                    finish();
                }
            });
        }

    }

    /**
     * Sets the default empty-state image and texts. getCommonGroup later swaps the subtitle for
     * its own message.
     */
    private void bindEmptyState() {
        rlNoGroup.setBackgroundResource(R.color.them_bg_white);
        ImageView iv = rlNoGroup.findViewById(R.id.iv_empty_state);
        TextView tv = rlNoGroup.findViewById(R.id.tv_empty_title);
        TextView tv_tips = rlNoGroup.findViewById(R.id.tv_empty_subtitle);
        iv.setImageResource(R.drawable.icon_empty_no_content);
        tv.setText(R.string.empty_here);
        tv_tips.setText(R.string.no_content);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    /**
     * Handles the back arrow and the search bar; the back arrow simply finishes.
     */
    @OnClick({R.id.iv_cg_back, R.id.iv_round_add, R.id.tv_edit, R.id.ll_common_group_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cg_back:
                finish();
                break;
            case R.id.ll_common_group_search:
                createPopupView();
                break;

        }
    }

    /**
     * Builds a new popup on each call, sized to the real display metrics so it covers the whole
     * screen, including system bars. It then rebinds all the popup view fields. Being focusable
     * lets the EditText take keyboard input.
     */
    private void createPopupView() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        View popView = LayoutInflater.from(this).inflate
                (R.layout.item_search_pop, null);
        etSearch = popView.findViewById(R.id.et_search);
        ivdelete = popView.findViewById(R.id.iv_search_delete);
        tvCancle = popView.findViewById(R.id.tv_search_cancle);
        tvSearchShow = popView.findViewById(R.id.tv_search_show);
        llSearchShow = popView.findViewById(R.id.ll_search_show);
        flSearchTip = popView.findViewById(R.id.fl_search_tip);
        tvNosearchTip = popView.findViewById(R.id.tv_nosearch_show);
        resultRv = popView.findViewById(R.id.searchresult_rv);
        tvNoResult = popView.findViewById(R.id.tv_noresult);
        resultRv.setVisibility(View.VISIBLE);
        flSearchTip.setVisibility(View.GONE);
        mPopupWindow = new PopupWindow(popView, screenWidth, screenHeight);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.them_bg_white)));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The clear icon appears once the field gains focus.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivdelete.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on a hardware Enter key-down. The event
                // can be null for keyboard actions, so it is null-checked before it is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String input = etSearch.getText().toString();
                    tvNosearchTip.setVisibility(View.GONE);
                    // Empty input only shows a toast. The action is still consumed because true is
                    // returned below.
                    if (!TextUtils.isEmpty(input)) {
                        ToolUtils.hideKeyboard(etSearch);
                        // In common-group mode the search covers groupInfos. In own-group mode it
                        // covers only the pages already loaded into the adapter.
                        if (groupIdsBeans != null && groupIdsBeans.size() > 0) {
                            mPresenter.getSearchResult(groupInfos, input);
                        } else {
                            mPresenter.getSearchResult(myGroupAdapter.getData(), input);
                        }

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
     * Presenter callback, run on the UI thread. A non-empty result is appended and given a footer
     * with the total; three groups, for example, show "3" followed by the group_count string. An
     * empty or null result hides the search bar and shows the empty state with the common-group
     * subtitle.
     */
    @Override
    public void getCommonGroup(List<GroupInfo> groupInfoList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llprogress.setVisibility(View.GONE);
                if (groupInfoList != null && groupInfoList.size() > 0) {
                    groupInfos.addAll(groupInfoList);
                    rlNoGroup.setVisibility(View.GONE);
                    View footerView = LayoutInflater.from(CommonGroupActiviy.this).inflate(R.layout.textview_footer, commonGroupRv, false);
                    TextView tvFooter = footerView.findViewById(R.id.tv_footerview);
                    tvFooter.setText(groupInfos.size() + getResources().getString(R.string.group_count));
                    commonGroupAdapter.addFooterView(footerView);
                    commonGroupAdapter.notifyDataSetChanged();
                } else {
                    llCommonGroupSearch.setVisibility(View.GONE);
                    rlNoGroup.setVisibility(View.VISIBLE);
                    TextView tips = rlNoGroup.findViewById(R.id.tv_empty_subtitle);
                    tips.setText(R.string.empty_common_group);
                }
            }
        });
    }

    /**
     * Sent app-locally, before this screen finishes, so local receivers of
     * "co.jaldalio.chatapp.action.tochat" hear that a chat was opened.
     */
    private void sendMyBroadcast() {
        Intent intent = new Intent("co.jaldalio.chatapp.action.tochat");
        intent.putExtra("success", true);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Per-page presenter callback, run on the UI thread. A non-empty page is appended and
     * load-more is completed, so the next scroll can trigger onLoadMore. An empty page at index 0
     * means no groups at all, so the empty state is shown and search is hidden. An empty later
     * page adds the count footer and marks loading as ended.
     */
    @Override
    public void getMyGroup(List<GroupInfo> bean, boolean isLastPage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonGroupActiviy.this.isLastPage = isLastPage;
                llprogress.setVisibility(View.GONE);
                if (bean != null && bean.size() > 0) {
                    rlNoGroup.setVisibility(View.GONE);
                    myGroupAdapter.addData(bean);
                    myGroupAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    if (pageSize == 0) {
                        rlNoGroup.setVisibility(View.VISIBLE);
                        llCommonGroupSearch.setVisibility(View.GONE);
                    } else {
                        View footerView = LayoutInflater.from(CommonGroupActiviy.this).inflate(R.layout.textview_footer, commonGroupRv, false);
                        TextView tvFooter = footerView.findViewById(R.id.tv_footerview);
                        tvFooter.setText(myGroupAdapter.getData().size() + getResources().getString(R.string.group_count));
                        myGroupAdapter.addFooterView(footerView);
                        myGroupAdapter.getLoadMoreModule().loadMoreEnd(true);
                    }

                }
            }
        });
    }

    /**
     * Returns without doing anything if resultRv is null, which happens when the popup was never
     * opened. Each call installs a fresh adapter with a blank footer. An empty result hides the
     * list and shows the no-result text instead.
     */
    @Override
    public void showSearchResult(List<GroupInfo> searchGroupInfos) {
        if (resultRv != null) {
            resultRv.setVisibility(View.VISIBLE);
            resultRv.setLayoutManager(new LinearLayoutManager(this));
            if (searchGroupInfos.size() > 0) {
                tvNoResult.setVisibility(View.GONE);
                SearchResultGroupListAdapter searchResultGroupListAdapter = new SearchResultGroupListAdapter(searchGroupInfos);
                resultRv.setAdapter(searchResultGroupListAdapter);
                View footView = LayoutInflater.from(this).inflate(R.layout.textview_footer, resultRv, false);
                TextView tvFoot = footView.findViewById(R.id.tv_footerview);
                tvFoot.setText("");
                searchResultGroupListAdapter.addFooterView(footView);
                searchResultGroupListAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        startActivity(new Intent(view.getContext(), ChattingMessageActivity.class).putExtra("conId", searchGroupInfos.get(position).getGroupId()));
                        sendMyBroadcast();
                        // The popup is dismissed before this screen finishes.
                        mPopupWindow.dismiss();
                        setResult(200, getIntent().putExtra("isSeletor", true));
                        finish();
                    }
                });
            } else {
                resultRv.setVisibility(View.GONE);
                tvNoResult.setText(getResources().getString(R.string.empty_find_group));
                tvNoResult.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Click handler for the popup views. Delete clears the field and restores the hint row. Cancel
     * resets the status bar colour and closes the popup. The show row runs the same search as the
     * keyboard action, and also hides itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_delete:
                etSearch.setText("");
                llSearchShow.setVisibility(View.VISIBLE);
                tvSearchShow.setText("");
                tvNosearchTip.setVisibility(View.GONE);
                break;
            case R.id.tv_search_cancle:
                StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_search_show:
                String input = etSearch.getText().toString();
                if (!TextUtils.isEmpty(input)) {
                    ToolUtils.hideKeyboard(etSearch);
                    llSearchShow.setVisibility(View.GONE);
                    if (groupIdsBeans != null && groupIdsBeans.size() > 0) {
                        mPresenter.getSearchResult(groupInfos, input);
                    } else {
                        mPresenter.getSearchResult(myGroupAdapter.getData(), input);
                    }
                } else {
                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                }

                break;
        }
    }

    /**
     * Load-more callback. For example, if page 0 arrived with isLastPage false, the next scroll
     * requests page 1. Once isLastPage is true, it adds the count footer and ends loading instead.
     */
    @Override
    public void onLoadMore() {
        if (!isLastPage) {
            pageSize++;
            mPresenter.getMyGroup(pageSize);
        } else {
            View footerView = LayoutInflater.from(this).inflate(R.layout.textview_footer, commonGroupRv, false);
            TextView tvFooter = footerView.findViewById(R.id.tv_footerview);
            tvFooter.setText(myGroupAdapter.getData().size() + getResources().getString(R.string.group_count));
            myGroupAdapter.addFooterView(footerView);
            myGroupAdapter.getLoadMoreModule().loadMoreEnd(true);
        }
    }
}
