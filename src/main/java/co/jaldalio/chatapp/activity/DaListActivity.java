/*
 * Shows a searchable four-column grid of entries built from a list of LinkConfig passed in the
 * launching Intent, and opens each entry according to its type. initView reads the Intent extra
 * into data. initData converts each LinkConfig into a PersonBean kept in allItems, and gives the
 * adapter a copy. Each change to the search text rebuilds the adapter's list from allItems through
 * applyFilter. Type "2" entries go through the presenter, and the answer comes back through
 * showGameUrl, onTimeOut or onError, each of which dismisses the loading indicator shown on click.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.PersonAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IDAListView;
import co.jaldalio.chatapp.model.LinkConfig;
import co.jaldalio.chatapp.model.LuckyBearBean;
import co.jaldalio.chatapp.model.PersonBean;
import co.jaldalio.chatapp.presenter.DAListPresenter;
import co.jaldalio.chatapp.utils.AntiShake;
import co.jaldalio.chatapp.utils.HigoAuthUrlUtil;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DaListActivity extends BaseActivity<IDAListView, DAListPresenter> implements IDAListView {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rv_da)
    RecyclerView rvDa;
    @BindView(R.id.rl_root_view)
    LinearLayout rlRootView;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;

    private PersonAdapter personAdapter;
    private List<LinkConfig> data;
    /**
     * Master list of every entry. Filtering only reads it and only initData writes to it, so
     * clearing the search always restores the full set.
     */
    private final List<PersonBean> allItems = new ArrayList<>();
    /**
     * Kept so updateEmptyIllustration can switch the empty-state picture between the no-content
     * and no-result images.
     */
    private ImageView ivEmptyState;


    @Override
    protected DAListPresenter createPresenter() {
        return new DAListPresenter();
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        InsetHelper.applyImeAndNavInsetMargin(rvDa);

        // getSerializableExtra returns null when the extra is absent. data then stays null, and
        // the grid starts empty with the empty view showing.
        if (getIntent() != null) {
            data = (List<LinkConfig>) getIntent().getSerializableExtra("data");
        }
        tvNormal.setText(getResources().getString(R.string.dapp_title));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //Lấy ra list
        rvDa.setLayoutManager(new GridLayoutManager(DaListActivity.this, 4));
        personAdapter = new PersonAdapter(R.layout.item_dapp);
        // Cleared first so that a repeated initData call does not duplicate entries.
        allItems.clear();
        if (data != null) {
            for (LinkConfig linkConfig : data) {
                // partnerType is turned into a string by concatenating it with "", so a
                // partnerType of 1 becomes "1" and matches the string cases in the click switch.
                PersonBean bean = new PersonBean(linkConfig.logo, linkConfig.name, linkConfig.partnerType + "");
                bean.url = linkConfig.url;
                allItems.add(bean);
            }
        }
        // A copy is passed so that replacing or changing the adapter's data never alters allItems.
        personAdapter.setNewInstance(new ArrayList<>(allItems));
        // Inflated without a parent, so the view has no layout params of its own. The next call
        // gives it full width and a fixed height taken from a dimension resource.
        View emptyView = View.inflate(DaListActivity.this, R.layout.empty_state_lumo, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.empty_state_block_height)));
        emptyView.setBackgroundResource(R.color.them_bg_white);
        ivEmptyState = emptyView.findViewById(R.id.iv_empty_state);
        TextView tvEmptyTitle = emptyView.findViewById(R.id.tv_empty_title);
        TextView tvEmptySubtitle = emptyView.findViewById(R.id.tv_empty_subtitle);
        tvEmptyTitle.setText(R.string.empty_here);
        tvEmptySubtitle.setText(R.string.no_content);
        personAdapter.setEmptyView(emptyView);
        // Starts with the no-content image because no search is active yet.
        updateEmptyIllustration(false);
        rvDa.setAdapter(personAdapter);

        //根据partnerType=0跳转到WebView，partnerType=1跳转到带授权参数的WebView，partnerType=2先获取游戏地址再跳转到LumoGameActivity
        personAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                PersonBean item = personAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // A true result from AntiShake.check for this view with 500 ends the click without
                // opening anything.
                if (AntiShake.check(500, view)) {
                    return;
                }
                String url = item.url;
                Log.e("splash", "url = " + url);
                // Type "0" opens the URL unchanged with JS window opening off. Type "1" first
                // passes the URL through HigoAuthUrlUtil.buildAuthUrl and allows JS window
                // opening. Type "2" asks the presenter for a game address, and any other type does
                // nothing.
                switch (item.type) {
                    case "0":
                        startActivity(new Intent(DaListActivity.this, WebViewActivity.class)
                                .putExtra("webUrl", url)
                                .putExtra("allowJsWindowOpen", false));
                        return;
                    case "1":
                        String authUrl = HigoAuthUrlUtil.buildAuthUrl(url);
                        startActivity(new Intent(DaListActivity.this, WebViewActivity.class)
                                .putExtra("webUrl", authUrl)
                                .putExtra("allowJsWindowOpen", true));
                        return;
                    case "2":
                        // The loading indicator shown here stays up until showGameUrl, onTimeOut
                        // or onError dismisses it.
                        showLoading();
                        mPresenter.getGameUrl();
                    default:
                }
            }
        });
        // 搜索DApp
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a keyword made only of spaces counts as empty: the clear
                // icon stays hidden and the full list is shown.
                String keyword = s == null ? "" : s.toString().trim();
                ivDeleteText.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                applyFilter(keyword);
            }
        });
    }

    /**
     * Builds a fresh list from allItems. An empty keyword keeps every entry. Otherwise the match
     * is a case-insensitive substring test on the title in the default locale; for example, "Swap"
     * keeps "swap pro" and "MySwap" but not "Bridge". Entries that are null or have an empty title
     * are skipped. The result then replaces the adapter's data.
     */
    private void applyFilter(String keyword) {
        List<PersonBean> filtered = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            filtered.addAll(allItems);
        } else {
            String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
            for (PersonBean bean : allItems) {
                if (bean == null || TextUtils.isEmpty(bean.title)) continue;
                if (bean.title.toLowerCase(Locale.getDefault()).contains(lowerKeyword)) {
                    filtered.add(bean);
                }
            }
        }
        personAdapter.setNewInstance(filtered);
        // A non-empty keyword selects the no-result image, so an empty list during a search looks
        // different from an empty catalogue.
        updateEmptyIllustration(!TextUtils.isEmpty(keyword));
    }

    private void updateEmptyIllustration(boolean searching) {
        // Guards calls made before initData has inflated the empty view.
        if (ivEmptyState == null) return;
        ivEmptyState.setImageResource(searching ? R.drawable.icon_empty_no_result : R.drawable.icon_empty_no_content);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dalist;
    }


    @OnClick({R.id.iv_normal_back, R.id.iv_delete_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_delete_text:
                //清空搜索内容
                edSearch.setText("");
                break;
            default:
        }
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));

    }

    @Override
    public void showGameUrl(LuckyBearBean luckyBearBean) {
        dismissLoading();
        // The game screen opens only when the response reports success and carries data. Otherwise
        // the response's own msg is shown.
        if (luckyBearBean.isCode() && luckyBearBean.data != null) {
            startActivity(new Intent(DaListActivity.this, LumoGameActivity.class)
                    .putExtra("webUrl", luckyBearBean.data.redirectUrl));
        } else {
            ToastUtil.showCenter(this, luckyBearBean.msg);
        }

    }

    @Override
    public void onError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }
}
