/*
 * Shows chat message search results in two stages: first the conversations whose messages match a
 * keyword, then the matching messages inside one chosen conversation. searchKey shows a spinner
 * and asks the presenter to search. The presenter answers through showRecordView, whose item
 * clicks fill a header and call getTwiceList, and that answers through showTwice. The two
 * RecyclerViews swap visibility so only one stage shows at a time. Picking a message opens the
 * chat screen for it and fires the optional OnFinishListener.
 */
package co.jaldalio.chatapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.adapter.SearchRecordAdapter;
import co.jaldalio.chatapp.adapter.SearchTwiceAdpter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.ISearchFriendView;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.RecordBean;
import co.jaldalio.chatapp.model.RecordTwiceBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.presenter.SearchFListPresenter;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchRecordFragment extends BaseFragment<ISearchFriendView, SearchFListPresenter> implements ISearchFriendView {

    private Context context;
    @BindView(R.id.search_friend_rv)
    RecyclerView searchFriendRv;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.tv_search_no_result_tip)
    TextView tvSearchNoResultTip;

    private String keyBord;
    @BindView(R.id.search_file_rv)
    RecyclerView searchFileRv;
    /**
     * Second-stage adapter, created once in initView and reused for every conversation; it also
     * receives each new query text.
     */
    private SearchTwiceAdpter adpter;
    private TextView tvsearchtitle;
    private ImageView ivsearchicon;
    /**
     * Header row inflated once; its icon and title are rewritten on each conversation click,
     * before showTwice attaches it to adpter.
     */
    private View headView;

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
        searchFriendRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The message list starts hidden, so only the conversation list can show until a
        // conversation is picked.
        searchFileRv.setVisibility(View.GONE);
        searchFileRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        headView = View.inflate(getActivity(), R.layout.header_file_view, null);
        ivsearchicon = ((ImageView) headView.findViewById(R.id.iv_search_icon));
        tvsearchtitle = ((TextView) headView.findViewById(R.id.tv_search_record_title));
        adpter = new SearchTwiceAdpter();
        searchFileRv.setAdapter(adpter);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Handler() binds to the looper of the thread that builds the fragment, so each post runs its
     * view updates there even when the presenter answers from another thread.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Does nothing beyond the base Handler; the fragment uses it only for post, and it holds the
     * fragment through a WeakReference.
     */
    static class MyHandler extends Handler {
        WeakReference<SearchRecordFragment> mWeakReference;

        public MyHandler(SearchRecordFragment reference) {
            mWeakReference = new WeakReference<SearchRecordFragment>(reference);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * @param searchKey
     */
    public void searchKey(String searchKey) {
        // Clear the old no-result tip before the new search starts; the spinner stays up until
        // showRecordView hides it.
        tvSearchNoResultTip.setVisibility(View.GONE);
        if (llProgress != null) {
            llProgress.setVisibility(View.VISIBLE);
        }
        if (adpter != null) {
            adpter.setQueryText(searchKey);
        }
        // Results come back later through showRecordView, not as a return value.
        this.mPresenter.searchKey(searchKey, 3);
    }

    /**
     * Friend and group results are ignored here; only record results are shown.
     */
    @Override
    public void showView(List<FriendInfo.DataBean> finfos, String searchKey) {

    }

    @Override
    public void showGroupView(final List<GroupInfo> ginfos, String searchKey) {
    }

    @Override
    public void showRecordView(final List<RecordBean> dataBeans, String searchKey) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The spinner is hidden whether or not anything matched.
                llProgress.setVisibility(View.GONE);
                if (dataBeans.size() > 0) {
                    tvSearchNoResultTip.setVisibility(View.GONE);
                    searchFriendRv.setVisibility(View.VISIBLE);
                    searchFileRv.setVisibility(View.GONE);
                    // A fresh adapter over dataBeans on each result, so the click position indexes
                    // that same list.
                    final SearchRecordAdapter adapter = new SearchRecordAdapter(dataBeans);
                    searchFriendRv.setAdapter(adapter);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapterl, View view, int position) {
                            RecordBean recordBean = dataBeans.get(position);
                            String messageId = "";
                            if (recordBean.getType() == MsgType.CHAT_TYPE_PERSONAL) {
                                // get(0) needs at least one message of the record's type; an empty
                                // list would throw IndexOutOfBoundsException.
                                messageId = recordBean.getDataBeans().get(0).getMessageId();
                            } else {
                                messageId = recordBean.getGroupDataBeans().get(0).getMessageId();
                            }
                            // Fill the shared header with the conversation's name in the
                            // record_twice text and its avatar, before the message list arrives.
                            String title = getResources().getString(R.string.record_twice, recordBean.getName());
                            tvsearchtitle.setText(title);
                            String icon = recordBean.getIcon();
                            String name = recordBean.getName();
                            GlideUtils.loadAvatar(ivsearchicon, icon, name, recordBean.getConId());
                            // The presenter replies through showTwice.
                            mPresenter.getTwiceList(recordBean);
                        }
                    });
                } else {
                    // With no match both lists are hidden and only the notfind_record tip shows.
                    searchFriendRv.setVisibility(View.GONE);
                    searchFileRv.setVisibility(View.GONE);
                    tvSearchNoResultTip.setVisibility(View.VISIBLE);
                    tvSearchNoResultTip.setText(getResources().getString(R.string.notfind_record));
                }
            }
        });
    }

    @Override
    public void showTwice(final List<RecordTwiceBean> beans) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchFileRv.setVisibility(View.VISIBLE);
                searchFriendRv.setVisibility(View.GONE);
                // headView is the same instance each time, so it is removed and re-added around
                // setNewData; this keeps exactly one header across repeated calls.
                adpter.removeAllHeaderView();
                adpter.setNewData(beans);
                adpter.addHeaderView(headView);
                adpter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Opens the chat screen with the clicked bean's conID and msgID under the
                        // keys conId and targetScrollMsgId.
                        startActivity(new Intent(view.getContext(), ChattingMessageActivity.class)
                                .putExtra("conId", beans.get(position).conID).putExtra("targetScrollMsgId", beans.get(position).msgID));
                        // The listener is optional; when none is set, nothing else happens after
                        // the screen opens.
                        if (null != onFinishListener) {
                            onFinishListener.onFinish();
                        }
                    }
                });

            }
        });
    }

    private OnFinishListener onFinishListener;

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any exception here, such as a NullPointerException if this runs before the views are
        // bound, is caught and dropped.
        try {
            // Becoming visible resets to the first stage: the conversation list shows and the
            // message list is emptied.
            if (isVisibleToUser) {
                searchFriendRv.setVisibility(View.VISIBLE);
                searchFileRv.setVisibility(View.GONE);
                if (null != adpter)
                    adpter.setNewData(new ArrayList<RecordTwiceBean>());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callback fired after a found message has been opened.
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
