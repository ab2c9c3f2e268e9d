/*
 * Lists the contacts under one tag, each with a checkbox, and returns the checked ones to the
 * caller. initView reads the AllTag passed as "selectag", shows its name as the title and asks the
 * presenter for the tag's members. showMember fills the adapter and attaches the per-row toggle.
 * Select all sets every row's check state together, and the done button collects the checked rows
 * into the result intent under "selectBeans".
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.TagForcontactAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ITagForContactView;
import co.jaldalio.chatapp.model.AllTag;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.presenter.TagForContactPresenter;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagForContactActivity extends BaseActivity<ITagForContactView, TagForContactPresenter> implements ITagForContactView {
    @BindView(R.id.tv_alltext_cancle)
    TextView tvAlltextCancle;
    @BindView(R.id.tv_alltext_center)
    TextView tvAlltextCenter;
    @BindView(R.id.tv_alltext_right)
    TextView tvAlltextRight;
    @BindView(R.id.btn_alltext_right)
    Button btnAlltextRight;
    @BindView(R.id.tagmember_rv)
    RecyclerView tagmemberRv;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    /**
     * The tag passed in under the "selectag" extra. Its tag string is both the title and the
     * presenter's lookup key.
     */
    private AllTag selectag;
    /**
     * Only the select-all button changes this flag. Toggling single rows leaves it as it is.
     */
    private boolean isAllSelect;

    private TagForcontactAdapter tagForcontactAdapter;


    @Override
    protected TagForContactPresenter createPresenter() {
        return new TagForContactPresenter();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_tagforcontact;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        InsetHelper.applyBottomInset(tvSelectAll);
        // The title bar's text action is hidden and the button is shown instead, since the button
        // is the view wired to the done handler.
        tvAlltextRight.setVisibility(View.GONE);
        btnAlltextRight.setVisibility(View.VISIBLE);
        if (getIntent() != null) {
            selectag = (AllTag) getIntent().getSerializableExtra("selectag");

        }

        tvAlltextCenter.setText(selectag.getTag());
        tagmemberRv.setLayoutManager(new LinearLayoutManager(this));
        tagForcontactAdapter = new TagForcontactAdapter();
        tagmemberRv.setAdapter(tagForcontactAdapter);
        mPresenter.getMember(selectag.getTag());
    }

    @OnClick({R.id.tv_alltext_cancle, R.id.btn_alltext_right,R.id.tv_select_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alltext_cancle://返回
                finish();
                break;
            case R.id.tv_select_all://总选择按钮
                // The flag flips first and is then applied to every row. For example, with three
                // rows, one checked, and the flag false, one tap checks all three; the next tap
                // unchecks all three.
                if (isAllSelect) {
                    isAllSelect = false;
                    tvSelectAll.setText(getResources().getString(R.string.select_all));
                } else {
                    isAllSelect = true;
                    tvSelectAll.setText(getResources().getString(R.string.cancle_select_all));
                }

                for (FriendListBean.DataBean.FriendsListBean di : tagForcontactAdapter.getData()) {
                    di.setCheck(isAllSelect);
                }
                tagForcontactAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_alltext_right://点击完成
                // Only rows whose check flag is set are copied, in adapter order. If none are
                // checked, an empty list is still returned with RESULT_OK.
                List<FriendListBean.DataBean.FriendsListBean> selectBeans = new ArrayList<>();

                selectBeans.clear();
                for (FriendListBean.DataBean.FriendsListBean di : tagForcontactAdapter.getData()) {
                    if (di.isCheck()) {
                        selectBeans.add(di);
                    }
                }
                //执行选择成员。
                setResult(RESULT_OK,getIntent().putExtra("selectBeans", (Serializable) selectBeans));
                finish();
                break;
        }
    }

    @Override
    public void showMember(List<FriendListBean.DataBean.FriendsListBean> friendsListBeans) {
        // Adapter updates are posted through runOnUiThread, so they happen on the UI thread
        // whatever thread the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty member list hides the select-all button instead of attaching the row
                // handlers.
                if (friendsListBeans.size() >= 1) {
                    // addData appends, so a second call would add rows after the existing ones
                    // rather than replace them.
                    tagForcontactAdapter.addData(friendsListBeans);
                    tagForcontactAdapter.notifyDataSetChanged();
                    tagForcontactAdapter.addChildClickViewIds(R.id.iv_selected, R.id.rl_card_item);
                    tagForcontactAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            switch (view.getId()) {
                                case R.id.iv_selected:
                                case R.id.rl_card_item://点击选择

                                    // Tapping either the checkbox icon or the row card flips that
                                    // row's check flag and redraws only that position.
                                    FriendListBean.DataBean.FriendsListBean beans=     tagForcontactAdapter.getData().get(position);
                                    beans.setCheck(!beans.isCheck());
                                    tagForcontactAdapter.notifyItemChanged(position);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    tvSelectAll.setVisibility(View.GONE);
                }
            }
        });
    }

}
