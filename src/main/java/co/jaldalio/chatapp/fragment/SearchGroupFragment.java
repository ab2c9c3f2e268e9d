/*
 * The group results page of a search screen. It works like the friend page: searchKey hides the
 * tip, shows progress and requests search type 2. The presenter's showGroupView answer is posted
 * to the main thread, where it fills the list or shows the not-found text. The friend and record
 * callbacks are left empty. Tapping a group opens its chat and then calls the optional finish
 * listener.
 */
package co.jaldalio.chatapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.adapter.SearchGroupAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.ISearchFriendView;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.RecordBean;
import co.jaldalio.chatapp.model.RecordTwiceBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.presenter.SearchFListPresenter;

import java.util.List;

/**
 * The groups page of the search screen: local groups whose name holds the key. A tap opens the
 * group chat and tells the host through OnFinishListener.
 */
public class SearchGroupFragment extends BaseFragment<ISearchFriendView, SearchFListPresenter> implements ISearchFriendView {

    private RecyclerView searchGroupRv;
    private LinearLayout llProgress;
    private TextView tvSearchNoResultTip;
    /**
     * Bound to the main looper so the presenter's answer can update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Optional; when it is null, a tap only opens the chat.
     */
    private OnFinishListener onFinishListener;

    @Override
    protected SearchFListPresenter createPresenter() {
        return new SearchFListPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.frament_searchfriend;
    }

    @Override
    protected void initView() {
        // This page reuses the friend page's layout, so its list is the view with id
        // search_friend_rv.
        searchGroupRv = rootView.findViewById(R.id.search_friend_rv);
        llProgress = rootView.findViewById(R.id.ll_progress);
        tvSearchNoResultTip = rootView.findViewById(R.id.tv_search_no_result_tip);
        // The file list in the shared layout is always hidden on this page.
        rootView.findViewById(R.id.search_file_rv).setVisibility(View.GONE);
        searchGroupRv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void searchKey(String searchKey) {
        // Before the presenter exists, the search is dropped and progress is never shown.
        if (mPresenter == null) {
            return;
        }
        if (tvSearchNoResultTip != null) {
            tvSearchNoResultTip.setVisibility(View.GONE);
        }
        if (llProgress != null) {
            llProgress.setVisibility(View.VISIBLE);
        }
        // Type 2 asks for groups; the friend page passes 1.
        mPresenter.searchKey(searchKey, 2);
    }

    @Override
    public void showView(List<FriendInfo.DataBean> dataBean, String key) {
    }

    @Override
    public void showGroupView(final List<GroupInfo> dataBeans, final String key) {
        // The presenter answers from its pool thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A post that arrives after the fragment has left its activity stops here, before
                // any view or resource is used.
                if (searchGroupRv == null || getActivity() == null) {
                    return;
                }
                llProgress.setVisibility(View.GONE);
                if (dataBeans != null && dataBeans.size() > 0) {
                    tvSearchNoResultTip.setVisibility(View.GONE);
                    searchGroupRv.setVisibility(View.VISIBLE);
                    // Each answer builds a new adapter from the list and the key, replacing any
                    // earlier results.
                    SearchGroupAdapter adapter = new SearchGroupAdapter(dataBeans, key);
                    searchGroupRv.setAdapter(adapter);
                    adapter.setOnItemClickListener((a, view, position) -> {
                        // conId is the tapped group's id. Unlike the friend page, which sends
                        // isPublic, this page sends chatType set to MsgType.CHAT_TYPE_GROUP.
                        startActivity(new Intent(view.getContext(), ChattingMessageActivity.class)
                                .putExtra("conId", dataBeans.get(position).getGroupId())
                                .putExtra("chatType", MsgType.CHAT_TYPE_GROUP));
                        if (onFinishListener != null) {
                            // Called once startActivity has been issued.
                            onFinishListener.onFinish();
                        }
                    });
                } else {
                    // Covers both a null list and an empty one.
                    searchGroupRv.setVisibility(View.GONE);
                    tvSearchNoResultTip.setVisibility(View.VISIBLE);
                    tvSearchNoResultTip.setText(getResources().getString(R.string.notfind_group));
                }
            }
        });
    }

    @Override
    public void showRecordView(List<RecordBean> dataBean, String key) {
    }

    @Override
    public void showTwice(List<RecordTwiceBean> twiceBeans) {
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * Notified after a result has opened ChattingMessageActivity.
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
