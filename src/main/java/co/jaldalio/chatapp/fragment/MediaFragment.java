/*
 * Shows the messages loaded for the friend id in the arguments as a three-column grid. onCreate
 * stores the id, requestData passes it to MediaPresenter, and the loaded MessageBean list comes in
 * through showView. showView runs on the UI thread, sets up the layout and a fresh adapter only
 * when the list has items, and tells an optional listener, tagged with TAG, whether anything
 * loaded. initView does nothing, because all grid setup waits for data. Tapping a cell opens
 * MessageDetailActivity with the friend id and that message's id.
 */
package co.jaldalio.chatapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.MessageDetailActivity;
import co.jaldalio.chatapp.adapter.MediaAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IMediaFragment;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.presenter.MediaPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class MediaFragment extends BaseFragment<IMediaFragment, MediaPresenter> implements IMediaFragment {

    public final static String TAG = "Media";

    @BindView(R.id.rv_media)
    RecyclerView rvMedia;

    private MediaAdapter mediaAdapter;

    private String friendId;

    /**
     * The tag lets one listener shared by several fragments tell which one finished loading.
     */
    public interface OnDataLoadedListener {
        void onDataLoaded(String tag, boolean isLoaded);
    }

    private OnDataLoadedListener dataLoadedListener;

    public MediaFragment() {

    }

    public static MediaFragment newInstance(String id) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putString("friendId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MediaPresenter createPresenter() {
        return new MediaPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // friendId stays null when there are no arguments, and that null is what requestData
        // passes on.
        if (getArguments() != null)
            friendId = getArguments().getString("friendId");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestData();
    }

    /**
     * Public so the host can reload; each call may lead to another showView.
     */
    public void requestData() {
        Log.e("splash", "Media请求了");
        mPresenter.queryData(friendId);
    }

    @Override
    public void showView(List<MessageBean> list) {
        // When the fragment is detached, nothing is shown and the listener is not called.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isAdded and the rvMedia check cover a result that lands after the fragment
                    // was removed or its views were unbound.
                    if (isAdded()) {
                        if (rvMedia != null) {
                            if (list != null && list.size() > 0) {
                                // Every non-empty result builds a new layout manager and adapter,
                                // replacing the old ones instead of updating them.
                                rvMedia.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                rvMedia.setNestedScrollingEnabled(true);
                                mediaAdapter = new MediaAdapter();
                                rvMedia.setAdapter(mediaAdapter);
                                mediaAdapter.setNewInstance(list);
                                if (mediaAdapter != null) {
                                    mediaAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                            // Reads the mediaAdapter field at click time, which is
                                            // the adapter from the latest result.
                                            MessageBean messageBean = mediaAdapter.getData().get(position);
                                            startActivity(new Intent(getActivity(), MessageDetailActivity.class).putExtra("conId", friendId).
                                                    putExtra("msgId", messageBean.getMsgId()));
                                        }
                                    });
                                }
                                if (dataLoadedListener != null) {
                                    dataLoadedListener.onDataLoaded(TAG, true);
                                }
                            } else {
                                // A null or empty list only reports false to the listener; any
                                // grid from an earlier result stays on screen.
                                showEmpty();
                            }
                        }
                    }
                }
            });
        }
       
    }

    /**
     * Reports an empty load under this fragment's TAG.
     */
    private void showEmpty() {
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded(TAG, false);
        }
    }

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_media;
    }

}
