/*
 * Lets the user pick the app language from the GLOBAL region entries of LanguageEnum or follow the
 * system setting. The list is built once from the stored "language" preference, with the matching
 * entry checked, and shown in a RecyclerView that a header row expands and collapses. Choosing an
 * entry or the system row applies it through LanUtil and restarts MainActivity in a cleared task.
 * When a meeting is active, the restart also carries the showMeetingFloat flag and sends two
 * commands to MeetingService.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.LanguageAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.LanguageItem;
import co.jaldalio.chatapp.service.MeetingService;
import co.jaldalio.chatapp.utils.LanUtil;
import co.jaldalio.chatapp.utils.LanguageEnum;
import co.jaldalio.chatapp.utils.LanguageRegion;
import co.jaldalio.chatapp.utils.MeetingProcessCleanupHelper;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MoreLanguageActivity extends BaseNormalActivity {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;

    @BindView(R.id.rv_language)
    RecyclerView rvLanguage;

    @BindView(R.id.tv_system)
    TextView tySystem;
    @BindView(R.id.rl_for_system)
    RelativeLayout rlForSystem;
    @BindView(R.id.rl_global_language)
    RelativeLayout rlGlobalLanguage;
    @BindView(R.id.iv_global_arrow)
    ImageView ivGlobalArrow;

    private LanguageAdapter languageAdapter;
    /**
     * false means the next header tap shows the list and turns the arrow down; each tap flips it.
     */
    private boolean globalType = false;

    private List<LanguageItem> displayList;


    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this,R.color._F6FAF9);

        tvNormal.setText(getResources().getString(R.string.more_language));

        rvLanguage.setNestedScrollingEnabled(false);
        rvLanguage.setHasFixedSize(true);
        rvLanguage.setHasFixedSize(true);
        rvLanguage.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With the empty default no language code matches, so no entry starts checked.
        String language = SharedPrefsHelper.getValue("language", "");
        displayList = new ArrayList<>();
        initGlobal(language);
    }

    private void initGlobal(String language) {
        List<LanguageEnum> languages = getLanguagesByRegion(LanguageRegion.GLOBAL);
        for (LanguageEnum e : languages) {
            // Exact string comparison: only the entry whose code equals the stored value is
            // marked.
            boolean isChecked = e.getCode().equals(language);
            LanguageItem languageItem = new LanguageItem(e.getCode(), getResources().getString(e.getNameResId()));
            languageItem.isCheck = isChecked;
            displayList.add(languageItem);
        }
        languageAdapter = new LanguageAdapter();
        languageAdapter.setNewInstance(displayList);
        rvLanguage.setAdapter(languageAdapter);
        languageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Looks the item up by position in the adapter's current data, which is the
                // displayList built above.
                LanguageItem item = languageAdapter.getData().get(position);
                switchLanguageAndReturn(item.language);
            }
        });
    }

    /**
     * 过滤 只查英语和中文
     */
    private boolean shouldShowLanguage(LanguageEnum languageEnum) {
        return languageEnum == LanguageEnum.ENGLISH || languageEnum == LanguageEnum.CHINESE;
    }


    /**
     * Applies the chosen code at once, then replaces the whole task with MainActivity; this
     * activity finishes either way.
     */
    private void switchLanguageAndReturn(String language) {
        LanUtil.languageSelect(this, language, true);
        Intent intent = new Intent(this, MainActivity.class);

        MeetingSessionManager.MeetingSessionSnapshot meetingSession = MeetingSessionManager.getInstance().getSnapshot();
        boolean restoreMeetingFloat = meetingSession != null && meetingSession.meetingActive;
        // Both branches use the same task flags; only an active meeting adds the cleanup flag, the
        // showMeetingFloat extra and the service commands.
        if (restoreMeetingFloat) {
            // Set before startActivity, so the flag is already in place when the restart below
            // clears the old task.
            MeetingProcessCleanupHelper.markSkipTaskRemovedForLanguageSwitch(true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("showMeetingFloat", true);
            refreshMeetingFloatSync(meetingSession);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Sends two separate start commands to MeetingService, sync first and then refresh, each
     * carrying the meeting number only when the snapshot has meeting info.
     */
    private void refreshMeetingFloatSync(MeetingSessionManager.MeetingSessionSnapshot meetingSession) {
        Intent syncIntent = new Intent(this, MeetingService.class);
        syncIntent.setAction("app.lumo.chat.action.ENABLE_MEETING_RTC_SYNC");
        if (meetingSession != null && meetingSession.meetingInfo != null) {
            syncIntent.putExtra("meetingNumber", meetingSession.meetingInfo.meetingNumber);
        }
        startService(syncIntent);

        Intent refreshIntent = new Intent(this, MeetingService.class);
        refreshIntent.setAction("app.lumo.chat.action.REFRESH_MEETING_FLOAT");
        if (meetingSession != null && meetingSession.meetingInfo != null) {
            refreshIntent.putExtra("meetingNumber", meetingSession.meetingInfo.meetingNumber);
        }
        startService(refreshIntent);
    }


    /**
     * Walks LanguageEnum.values() in declaration order and keeps the entries whose region matches;
     * an unmatched region yields an empty list.
     */
    public static List<LanguageEnum> getLanguagesByRegion(LanguageRegion region) {
        List<LanguageEnum> languages = new ArrayList<>();
        for (LanguageEnum lang : LanguageEnum.values()) {
            if (lang.getLanguageRegion() == region) {
                languages.add(lang);
            }
        }
        return languages;
    }


    @OnClick({R.id.iv_normal_back, R.id.rl_global_language, R.id.rl_for_system})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.rl_global_language:
                // Example: on the first tap globalType is false, so the list becomes VISIBLE with
                // the down arrow and the flag becomes true; the next tap hides it again.
                rvLanguage.setVisibility(globalType ? View.GONE : View.VISIBLE);
                ivGlobalArrow.setImageResource(globalType ? R.drawable.icon_arrow_big_right : R.drawable.icon_arrow_big_down);
                globalType = !globalType;
                break;
            case R.id.rl_for_system:
                // "system" is passed as the language code, the same path a list entry takes.
                switchLanguageAndReturn("system");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_morelanguage;
    }

}
