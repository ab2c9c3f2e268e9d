/*
 * Lists the members of a group video call so mute states can be managed. initView takes the member
 * list from the intent, marks every other member muted and hands the list to the adapter. The "all
 * member" label then flips every member's isMute in that same list and refreshes the rows. Changes
 * stay in the in-memory list; this class sends them nowhere else.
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
import co.jaldalio.chatapp.adapter.GroupVideoChatManagerAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IGroupVideoChatManagerView;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.presenter.GroupVideoChatManagerPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;

import java.util.List;

/**
 * 群视频成员禁麦管理类
 */
public class GroupVideoChatManagerActivity extends BaseActivity<IGroupVideoChatManagerView, GroupVideoChatManagerPresenter>
        implements IGroupVideoChatManagerView {
    @BindView(R.id.tv_alltext_cancle)
    TextView tvAlltextCancle;
    @BindView(R.id.tv_alltext_center)
    TextView tvAlltextCenter;
    @BindView(R.id.tv_alltext_right)
    TextView tvAlltextRight;
    @BindView(R.id.btn_alltext_right)
    Button btnAlltextRight;
    @BindView(R.id.mute_manager_rv)
    RecyclerView muteManagerRv;
    @BindView(R.id.tv_allmember_mute)
    TextView tvAllmemberMute;

    /**
     * Read from shared preferences with an empty-string default.
     */
    private String userId;
    private boolean isAllMute;
    /**
     * The adapter receives this same list, so changes to members here show after
     * notifyDataSetChanged.
     */
    private List<GroupMember> groupMember;
    private GroupVideoChatManagerAdapter adapter;

    @Override
    protected GroupVideoChatManagerPresenter createPresenter() {
        return new GroupVideoChatManagerPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_groupvideomanager;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor( this, R.color.bg_personal_color);
        tvAlltextCenter.setText(getResources().getString(R.string.groupvideo_manger_title));

        if (getIntent() != null) {
            // The caller must pass a groupMember extra; without it the field stays null and the
            // loop below throws.
            groupMember = (List<GroupMember>) getIntent().getSerializableExtra("groupMember");
        }

        userId = SharedPrefsHelper.getValue("userId", "");
        muteManagerRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupVideoChatManagerAdapter();
        muteManagerRv.setAdapter(adapter);
        //每隔一个成员设为禁麦
        for (int i = 0; i < groupMember.size(); i++) {
            // Example: with 5 members, indices 0, 2 and 4 are set to muted, and 1 and 3 keep the
            // isMute value they arrived with.
            if (i % 2 == 0) {
                groupMember.get(i).isMute = true;
            }
        }
        // Rows are built from the marked list, so the alternating mutes show on first display.
        adapter.setNewData(groupMember);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_allmember_mute, R.id.tv_alltext_cancle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alltext_cancle:
                finish();
                break;

            case R.id.tv_allmember_mute:
                // isAllMute starts false, so the first tap mutes everyone and sets the label to
                // cancel_mute, and the next tap clears every mute. The flag flips after each tap.
                if (isAllMute){
                    for (GroupMember member : groupMember) {
                        member.isMute = false;
                    }
                    tvAllmemberMute.setText(getResources().getString(R.string.allmember_mute));
                }else{
                    for (GroupMember member : groupMember) {
                        member.isMute = true;
                    }
                    tvAllmemberMute.setText(getResources().getString(R.string.cancel_mute));
                }
                isAllMute = !isAllMute;
                // Members are changed in place, so a full refresh is needed for the rows to show
                // the new states.
                adapter.notifyDataSetChanged();

                break;
        }
    }
}
