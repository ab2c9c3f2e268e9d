/*
 * Shows the groups whose ids arrive in the fragment arguments as a clickable list. onCreate stores
 * the ids, initView builds an empty adapter, and requestData hands the ids to GroupPresenter. The
 * loaded GroupInfo list comes in through getCommonGroup, which switches to the UI thread, fills
 * the adapter and tells an optional listener whether anything arrived. getCommonGroup uses the
 * adapter made in initView, so initView must have run before a result lands. Tapping a row opens
 * ChattingMessageActivity for that group.
 */
package co.jaldalio.chatapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.adapter.CommonGroupAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IGroupView;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.presenter.GroupPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment<IGroupView, GroupPresenter> implements IGroupView {

    public final static String TAG = "Group";

    @BindView(R.id.rv_media)
    RecyclerView rvMedia;

    /**
     * Group ids read from the arguments in onCreate; stays null when the fragment has no
     * arguments, and is passed to the presenter as is.
     */
    private List<String> commonGroupIds;

    private CommonGroupAdapter commonGroupAdapter;

    private String friendId;

    /**
     * Lets the host learn whether a load produced any groups, for example to hide an empty tab.
     */
    public interface OnDataLoadListener {
        void dataLoad(boolean isLoaded);
    }

    private OnDataLoadListener onDataLoadListener;

    public GroupFragment() {

    }

    /**
     * The cast needs a Serializable list such as ArrayList; any other List type throws
     * ClassCastException here.
     */
    public static GroupFragment newInstance(List<String> list) {
        GroupFragment fragment = new GroupFragment();
        Bundle args = new Bundle();
        args.putSerializable("commonGroupIds", (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected GroupPresenter createPresenter() {
        return new GroupPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast back to List<String>; the element type is not checked at runtime.
            commonGroupIds = (List<String>) getArguments().getSerializable("commonGroupIds");
        }
    }

    @Override
    protected void initView() {
        rvMedia.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMedia.setNestedScrollingEnabled(true);
        // Starts empty so the list can render before data arrives; getCommonGroup swaps in the
        // real rows.
        commonGroupAdapter = new CommonGroupAdapter(new ArrayList<>(), getActivity());
        rvMedia.setAdapter(commonGroupAdapter);
        commonGroupAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reads from the adapter's current data, so the position matches the row that was
                // drawn.
                GroupInfo groupInfo = commonGroupAdapter.getData().get(position);
                startActivity(new Intent(view.getContext(), ChattingMessageActivity.class).putExtra("conId", groupInfo.getGroupId()).putExtra("chatType", MsgType.CHAT_TYPE_GROUP));
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestData();
    }

    public void setOnDataLoadListener(OnDataLoadListener onDataLoadListener) {
        this.onDataLoadListener = onDataLoadListener;
    }

    /**
     * Public so the host can trigger a reload; it reuses the ids captured in onCreate.
     */
    public void requestData() {
        Log.e("splash", "Group请求了");
        mPresenter.getCommonGroup(commonGroupIds);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_media;
    }

    @Override
    public void getCommonGroup(List<GroupInfo> groupInfoList) {
        // When the fragment is detached the result is dropped and the listener is not called.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "group list = " + groupInfoList.size());
                    // An empty result keeps whatever rows were shown before, yet the listener
                    // still hears false: 3 groups replace the rows and report true, 0 groups leave
                    // old rows and report false.
                    if (!groupInfoList.isEmpty()) {
                        commonGroupAdapter.setNewInstance(groupInfoList);
                    }
                    if (onDataLoadListener != null) {
                        onDataLoadListener.dataLoad(!groupInfoList.isEmpty());
                    }
                }
            });
        }
    }
}
