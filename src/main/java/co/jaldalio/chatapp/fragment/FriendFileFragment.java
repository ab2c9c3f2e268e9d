/*
 * Lists the file messages exchanged with one friend, whose id comes from the "friendId" argument,
 * and opens a tapped file in OpenFileActivity. initView builds a vertical list with
 * FriendFileAdapter and requests data at once through MediaPresenter.queryFileData; the result
 * arrives in showView, which fills the adapter on the UI thread and reports the outcome to an
 * optional OnDataLoadedListener. initData sets the row click handler, which decodes each message's
 * JSON body into a MessageFileBean only when tapped.
 */
package co.jaldalio.chatapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.OpenFileActivity;
import co.jaldalio.chatapp.adapter.FriendFileAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IMediaFragment;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.presenter.MediaPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import java.util.List;

public class FriendFileFragment extends BaseFragment<IMediaFragment, MediaPresenter> implements IMediaFragment {

    @BindView(R.id.rv_media)
    RecyclerView rvMedia;
    public static final String TAG = "File";
    private String friendId;
    private FriendFileAdapter mediaAdapter;
    private OnDataLoadedListener dataLoadedListener;

    public static FriendFileFragment newInstance(String fId) {
        FriendFileFragment fragment = new FriendFileFragment();
        Bundle args = new Bundle();
        args.putString("friendId", fId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MediaPresenter createPresenter() {
        return new MediaPresenter();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            friendId = getArguments().getString("friendId");
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_media;
    }

    @Override
    protected void initView() {
        rvMedia.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMedia.setNestedScrollingEnabled(true);
        mediaAdapter = new FriendFileAdapter();
        rvMedia.setAdapter(mediaAdapter);
        // The request goes out as soon as the adapter is attached, before initData sets the click
        // handler.
        requestData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mediaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MessageBean messageBean = mediaAdapter.getData().get(position);
                // The body is parsed on each tap; its file fields, plus msgId and friendId under
                // "mConID", are what OpenFileActivity receives.
                MessageFileBean fileBean = new Gson().fromJson(messageBean.body, MessageFileBean.class);
                Intent intent = new Intent(getActivity(), OpenFileActivity.class);
                intent.putExtra("fileName", fileBean.fileName);
                intent.putExtra("fileSize", fileBean.fileSize);
                intent.putExtra("filePath", fileBean.filePath);
                intent.putExtra("fileMd5", fileBean.fileMd5);
                intent.putExtra("msgId", messageBean.msgId);
                intent.putExtra("mConID", friendId);
                intent.putExtra("downUrl", fileBean.fileUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求数据
     */
    public void requestData() {
        Log.e("splash", TAG + "请求了");
        mPresenter.queryFileData(friendId);
    }

    @Override
    public void showView(final List<MessageBean> list) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result only reports failure through showEmpty; rows set by
                    // an earlier call stay in the adapter.
                    if (list != null && list.size() > 0) {
                        mediaAdapter.setNewInstance(list);
                        if (dataLoadedListener != null) {
                            dataLoadedListener.onDataLoaded(TAG, true);
                        }
                    } else {
                        showEmpty();
                    }
                }
            });
        }
    }

    private void showEmpty() {
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded(TAG, false);
        }
    }

    /**
     * Same shape as FriendDiscoverFragment.OnDataLoadedListener but a separate type, so a listener
     * for both fragments must implement each.
     */
    public interface OnDataLoadedListener {
        void onDataLoaded(String title, boolean success);
    }

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

}
