/*
 * Shows the members of a group during a voice call as a vertical list. initView creates the
 * adapter and attaches it to the RecyclerView. initData reads the group id and the raw member id
 * string from the launching intent and hands both to the presenter's queryCallingMember. The
 * presenter answers through showData, which uses the adapter created in initView and pushes the
 * list on the main thread. The cancel button closes the screen through onBackPressed.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.CallingVoiceManagerAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ICallingVoiceManagerView;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.presenter.CallingVoiceManagerPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;

import java.util.List;

/*************************************************************************
 * 语音通话中的群成员管理
 ************************************************************************/
public class CallingVoiceManagerActivity extends BaseActivity<ICallingVoiceManagerView, CallingVoiceManagerPresenter> implements ICallingVoiceManagerView {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_mute_all)
    TextView tvMuteAll;
    /**
     * Taken from the "groupId" intent extra; it is null when the extra is absent, and it is passed
     * on to the presenter unchanged.
     */
    private String groupId;
    private CallingVoiceManagerAdapter mAdapter;

    @Override
    protected CallingVoiceManagerPresenter createPresenter() {
        return new CallingVoiceManagerPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_chatting_color);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CallingVoiceManagerAdapter();
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupId");
        // The member ids arrive as one string and are not parsed here; splitting them is left to
        // queryCallingMember.
        String memberIdS = getIntent().getStringExtra("memberIdS");
        mPresenter.queryCallingMember(groupId, memberIdS);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_calling_voice_manager;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_mute_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                //退出页面
                onBackPressed();
                break;
        }
    }

    /**
     * Can be called from any thread, because the adapter update is posted to the UI thread, where
     * RecyclerView adapters must be changed.
     */
    @Override
    public void showData(List<GroupMember> dataList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setNewData(dataList);
            }
        });

    }
}
