package co.jaldalio.chatapp.activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FunctionItemAdapter;
import co.jaldalio.chatapp.adapter.MeetingChatContentAdapter;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.model.MeetingChatContent;
import co.jaldalio.chatapp.model.MeetingFunctionItem;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.presenter.MeetingPresenter;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MeetingActivity extends BaseActivity<IMeetingView, MeetingPresenter> implements IMeetingView, DuringCallEventHandler,
        MeetingPermissionPromptManager.PromptHost, MeetingPermissionPromptManager.PromptActionHandler {
    @BindView(R.id.rv_meeting_chat_content)
    RecyclerView rvMeetingChatContent;

    @BindView(R.id.ed_chat_input)
    EditText edChatInput;

    @BindView(R.id.tv_chat_input)
    TextView tvChatInput;

    @BindView(R.id.rl_meeting_function)
    RelativeLayout rlMeetingFunction;

    @BindView(R.id.rl_input_bottom)
    RelativeLayout rlInputBottom;

    @BindView(R.id.ll_meeting_input_content)
    LinearLayout llMeetingInputContent;

    private boolean isShareScreen;//是否正在共享屏幕

    private boolean isInputing;

    private int shareScreenUid;
    private EmojiKeyboard emojiKeyboard;
    private List<MeetingChatContent> contentList=new ArrayList<>();
    private MeetingChatContentAdapter contentAdapter;
    private FunctionItemAdapter functionItemAdapter;
    private List<MeetingFunctionItem> functionItems;
    private boolean isEarphone;//耳机是否插入扬声器开启
    /**
     * Starts as true, so the mic is treated as muted until the user turns it on.
     */
    private boolean isVoiceMute=true;//声音是否静音
    private boolean isCameraShow;//摄像头是否开启
    private String localUserId;
    private MeetingResponse.CreateMeeting meetingInfo;
    private String hostName;
    private List<MeetingMember> members;
    /**
     * Agora uids registered as members whose profile may not be known yet.
     */
    private final Set<Integer> pendingRtcMemberUids = new HashSet<>();
    /**
     * Profiles keyed by Agora uid, used to fill in placeholder entries.
     */
    private final Map<Integer, MeetingMember> recentRtcMemberProfiles = new HashMap<>();
    private CustomDialog setHostDialog;

    /**
     * A host who is sharing the screen must stop sharing before handing over the host role.
     */
    private void showSetHostDialog(MeetingMember meetingMember) {
        if (isCurrentUserHost() && isShareScreen && shareScreenUid > 0) {
            ToastUtil.showCenter(this, getString(R.string.meeting_stop_share_before_transfer_host));
            return;
        }
        // The dialog is reused, so its text and click handlers are replaced on every call.
        if (setHostDialog == null) {
            setHostDialog=new CustomDialog(this);
        }
        setHostDialog.setDetial(getResources().getString(R.string.change_host,meetingMember.nickName));
        setHostDialog.setEnsureOnClick(v->{
            setHostDialog.dismiss();
            showLoading();
            // Host status is checked again at confirm time, because the host may change while the
            // dialog is open.
            if (meetingInfo.hostUserid.equals(localUserId)) {
                mPresenter.changeHost(meetingInfo.meetingNumber,meetingMember.userid);
            }
        },getResources().getString(R.string.tv_ensure));
        setHostDialog.setCancleOnClick(v->{
            setHostDialog.dismiss();
        },getResources().getString(R.string.cancel));
        setHostDialog.show();
    }

    /**
     * The order of adds sets the order of the function buttons. Type 5 is the entry whose label
     * updateMemberFunctionCount rewrites.
     */
    private void initFunctionData() {
        functionItems=new ArrayList<>();
        functionItems.add(new MeetingFunctionItem(5, R.drawable.icon_meeting122_member,getMemberCountLabel(getDisplayMemberCount(members)),false));

        functionItems.add(new MeetingFunctionItem(1, R.drawable.icon_meeting122_mic,R.drawable.icon_mic_off,getResources().getString(R.string.meeting_microphone), getResources().getString(R.string.meeting_microphone), 1,true));
        functionItems.add(new MeetingFunctionItem(2, R.drawable.icon_meeting122_camera,R.drawable.icon_camera_off,getResources().getString(R.string.meeting_video), getResources().getString(R.string.meeting_video),0,true));
        functionItems.add(new MeetingFunctionItem(3, R.drawable.icon_meeting122_share,R.drawable.icon_meeting122_share,getResources().getString(R.string.stop_share_screen), getResources().getString(R.string.star_share),0,true));

        functionItems.add(new MeetingFunctionItem(6, R.drawable.icon_meeting122_chat, getResources().getString(R.string.chat),false));
        functionItems.add(new MeetingFunctionItem(7, R.drawable.icon_meeting122_invite, getResources().getString(R.string.chat_invite),false));
    }
    /**
     * False while meetingInfo is null; TextUtils.equals tolerates a null host id.
     */
    private boolean isCurrentUserHost() {
        return meetingInfo != null && TextUtils.equals(meetingInfo.hostUserid, localUserId);
    }

    /**
     * A null or empty id is stored as "", so cohostUserid is never null after this call.
     */
    private void applyCoHostLocally(String cohostUserId) {
        if (meetingInfo == null) {
            return;
        }
        meetingInfo.cohostUserid = TextUtils.isEmpty(cohostUserId) ? "" : cohostUserId;
        // Every member's co-host mark is cleared before host state is reapplied, so no member
        // keeps a stale mark.
        clearLocalCoHostRoleState();
        clearLocalPrivilegeRestrictionsIfNeeded();
        MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        applyHostStateToMembers();
    }

    private void clearLocalCoHostRoleState() {
        if (members == null) {
            return;
        }
        for (MeetingMember member : members) {
            if (member == null) {
                continue;
            }
            // role 2 is co-host, role 0 a plain participant
            if (member.role == 2) {
                member.isCoHost = false;
                member.role = 0;
            } else {
                member.isCoHost = false;
            }
        }
    }

    /**
     * Only the exact, case-sensitive action "CANCEL" removes the co-host; any other action assigns
     * userId.
     */
    private void applyCoHostChangedLocally(String userId, String action) {
        if (TextUtils.equals("CANCEL", action)) {
            applyCoHostLocally("");
            return;
        }
        applyCoHostLocally(userId);
    }

    /**
     * Muting also sets the member's mic status to 0 and turns the local mic off when the local
     * user is the target.
     */
    private void applyMuteSettingLocally(String userid, boolean muted) {
        ensurePermissionLists();
        if (TextUtils.isEmpty(userid) || meetingInfo == null) {
            return;
        }
        updateMutePermissionOnly(userid, muted);
        if (muted) {
            updateMemberMediaState(userid, 0, null);
        }
        if (TextUtils.equals(userid, localUserId)) {
            if (muted) {
                applyLocalMicState(false);
            } else {
                // Unmuting mic permission should only restore allowed state, not force microphone on.
                // Keep user's previous on/off semantics and let user toggle manually.
                updateMicFunctionItemStatus(isVoiceMute);
            }
        }
        applyHostStateToMembers();
        MeetingSessionManager.getInstance().updateMembers(members);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Adds the id at most once; removing an absent id has no effect.
     */
    private void updateMutePermissionOnly(String userid, boolean muted) {
        ensurePermissionLists();
        if (TextUtils.isEmpty(userid) || meetingInfo == null) {
            return;
        }
        if (muted) {
            if (!meetingInfo.mutedUserids.contains(userid)) {
                meetingInfo.mutedUserids.add(userid);
            }
        } else {
            meetingInfo.mutedUserids.remove(userid);
        }
        MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        applyHostStateToMembers();
        MeetingSessionManager.getInstance().updateMembers(members);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * For the local user a ban always disables local video and marks the camera off, closing the
     * camera only if it was on. Lifting the ban only resyncs the button and never reopens the
     * camera.
     */
    private void applyBanVideoSettingLocally(String userid, boolean banVideo) {
        ensurePermissionLists();
        if (TextUtils.isEmpty(userid) || meetingInfo == null) {
            return;
        }
        updateBanVideoPermissionOnly(userid, banVideo);
        if (banVideo) {
            updateMemberMediaState(userid, null, 0);
        }
        if (TextUtils.equals(userid, localUserId)) {
            if (banVideo) {
                if (isCameraShow) {
                    closeCamera();
                    isCameraShow = false;
                }
                MeetingSessionManager.getInstance().setLocalVideoEnabled(false);
                updateLocalCameraMemberState(false);
                updateCameraFunctionItemStatus(false);
            } else {
                updateCameraFunctionItemStatus(isCameraShow);
            }
        }
        applyHostStateToMembers();
        MeetingSessionManager.getInstance().updateMembers(members);
        syncMeetingFloatWindowIfNeeded();
    }

    private void updateBanVideoPermissionOnly(String userid, boolean banVideo) {
        ensurePermissionLists();
        if (TextUtils.isEmpty(userid) || meetingInfo == null) {
            return;
        }
        if (banVideo) {
            if (!meetingInfo.banVideoUserids.contains(userid)) {
                meetingInfo.banVideoUserids.add(userid);
            }
        } else {
            meetingInfo.banVideoUserids.remove(userid);
        }
        MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        applyHostStateToMembers();
        MeetingSessionManager.getInstance().updateMembers(members);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Removes every entry with this userid, not only the first. The id is also dropped from the
     * co-host slot and from both restriction lists.
     */
    private void applyRemoveMemberLocally(String userid) {
        if (members == null || TextUtils.isEmpty(userid)) {
            return;
        }
        Iterator<MeetingMember> iterator = members.iterator();
        while (iterator.hasNext()) {
            MeetingMember member = iterator.next();
            if (member != null && TextUtils.equals(userid, member.userid)) {
                iterator.remove();
            }
        }
        if (meetingInfo != null && TextUtils.equals(meetingInfo.cohostUserid, userid)) {
            meetingInfo.cohostUserid = "";
        }
        ensurePermissionLists();
        meetingInfo.mutedUserids.remove(userid);
        meetingInfo.banVideoUserids.remove(userid);
        MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        applyHostStateToMembers();
    }

    /**
     * A null status leaves that field unchanged. Camera status 0 also clears hasVideo. Only the
     * first matching member is updated.
     */
    private void updateMemberMediaState(String userid, Integer micStatus, Integer cameraStatus) {
        if (members == null || TextUtils.isEmpty(userid)) {
            return;
        }
        for (MeetingMember member : members) {
            if (member != null && TextUtils.equals(userid, member.userid)) {
                if (micStatus != null) {
                    member.micStatus = micStatus.intValue();
                }
                if (cameraStatus != null) {
                    member.cameraStatus = cameraStatus.intValue();
                    if (cameraStatus.intValue() == 0) {
                        member.hasVideo = false;
                    }
                }
                break;
            }
        }
    }

    /**
     * A mute notice takes effect at once and is shown as forced. An unmute notice only prompts and
     * changes no local state.
     */
    private void handleMeetingMuteNotice(String operator, boolean muted) {
        if (muted) {
            applyMuteSettingLocally(localUserId, true);
            MeetingPermissionPromptManager.getInstance().showMuteForced(getRoomId(), this, this);
            return;
        }
        MeetingPermissionPromptManager.getInstance().showUnmuteRequest(getRoomId(), this, this);
    }

    /**
     * A ban notice is applied immediately; lifting the ban only shows a request prompt.
     */
    private void handleMeetingBanVideoNotice(String operator, boolean banVideo) {
        if (banVideo) {
            applyBanVideoSettingLocally(localUserId, true);
            MeetingPermissionPromptManager.getInstance().showBanVideoForced(getRoomId(), this, this);
            return;
        }
        MeetingPermissionPromptManager.getInstance().showOpenVideoRequest(getRoomId(), this, this);
    }

    /**
     * Acts only when the local user is the one removed. The exit runs first, and the toast is
     * posted 250 ms later on the main looper.
     */
    private void handleMeetingRemovedNotice(String targetUserid) {
        if (!TextUtils.equals(localUserId, targetUserid)) {
            return;
        }
        MeetingPermissionPromptManager.getInstance().clearAll();
        completeMeetingExit();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ToastUtil.showCenter(this, getString(R.string.meeting_member_removed_tip));
        }, 250);
    }

    /**
     * Decides the co-host after a host change. Example: A is host and B co-host; moving host to B
     * returns "" and marks B as promoted from co-host. Moving host back from B to A with no
     * co-host set makes B co-host again.
     */
    private String resolveCoHostAfterHostChanged(String oldHostUserId, String cohostUserId, String newHostUserId) {
        if (meetingInfo == null) {
            return "";
        }
        String previousPromotedHost = meetingInfo.promotedHostFromCoHostUserid;

        // The co-host became host, so the co-host slot is emptied and the promotion is remembered
        // for a later hand-back.
        if (TextUtils.equals(cohostUserId, newHostUserId)) {
            meetingInfo.promotedHostFromCoHostUserid = newHostUserId;
            return "";
        }
        // The outgoing host had been promoted from co-host and nobody holds the slot now, so they
        // drop back to co-host.
        if (TextUtils.equals(previousPromotedHost, oldHostUserId) && TextUtils.isEmpty(cohostUserId)) {
            meetingInfo.promotedHostFromCoHostUserid = "";
            return oldHostUserId;
        }
        // Any other change ends the promotion chain and keeps the current co-host.
        meetingInfo.promotedHostFromCoHostUserid = "";
        if (TextUtils.equals(cohostUserId, newHostUserId)) {
            return "";
        }
        return cohostUserId;
    }

    private void applyHostChangedLocally(String newHostUserId) {
        if (meetingInfo == null || TextUtils.isEmpty(newHostUserId)) {
            return;
        }
        // Both old values are read before hostUserid is overwritten, because the co-host
        // resolution needs the previous host.
        String oldHostUserId = meetingInfo.hostUserid;
        String currentCoHostUserId = meetingInfo.cohostUserid;
        meetingInfo.hostUserid = newHostUserId;
        meetingInfo.cohostUserid = resolveCoHostAfterHostChanged(oldHostUserId, currentCoHostUserId, newHostUserId);
        clearLocalPrivilegeRestrictionsIfNeeded();
        MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        // The host id is cached under a key built from the meeting number.
        SharedPrefsHelper.putValue(getMeetingHostCacheKey(meetingInfo.meetingNumber), newHostUserId);
        cacheHostNameIfPossible(newHostUserId);
        applyHostStateToMembers();
    }

    /**
     * Fallback order: member list, then the local nickname if the local user is host, then the
     * cached name, then the in-memory name, then a generic label. Never returns null.
     */
    private String resolveHostName() {
        if (members != null && meetingInfo != null) {
            for (MeetingMember member : members) {
                if (member != null && TextUtils.equals(meetingInfo.hostUserid, member.userid)) {
                    cacheMeetingHostName(meetingInfo.meetingNumber, member.nickName);
                    return member.nickName;
                }
            }
        }
        if (meetingInfo != null && TextUtils.equals(meetingInfo.hostUserid, localUserId)) {
            String localNickName = SharedPrefsHelper.getValue("nickName", "");
            cacheMeetingHostName(meetingInfo.meetingNumber, localNickName);
            return localNickName;
        }
        String cachedName = SharedPrefsHelper.getValue(getMeetingHostNameCacheKey(getRoomId()), "");
        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }
        if (!TextUtils.isEmpty(hostName)) {
            return hostName;
        }
        return getString(R.string.meeting_host);
    }

    /**
     * Keys are per meeting, so different meetings never share a cached host.
     */
    private String getMeetingHostCacheKey(String meetingNumber) {
        return "MeetingHost_" + meetingNumber;
    }

    private String getMeetingHostNameCacheKey(String meetingNumber) {
        return "MeetingHostName_" + meetingNumber;
    }

    /**
     * Stops at the first member with this id, even if that member's nickname is empty and nothing
     * is cached.
     */
    private void cacheHostNameIfPossible(String hostUserId) {
        if (meetingInfo == null || TextUtils.isEmpty(hostUserId) || members == null) {
            return;
        }
        for (MeetingMember member : members) {
            if (member != null && TextUtils.equals(hostUserId, member.userid)) {
                if (!TextUtils.isEmpty(member.nickName)) {
                    hostName = member.nickName;
                    cacheMeetingHostName(meetingInfo.meetingNumber, member.nickName);
                }
                return;
            }
        }
    }

    /**
     * Empty values are skipped, so an empty name never overwrites a cached one.
     */
    private void cacheMeetingHostName(String meetingNumber, String hostName) {
        if (TextUtils.isEmpty(meetingNumber) || TextUtils.isEmpty(hostName)) {
            return;
        }
        this.hostName = hostName;
        SharedPrefsHelper.putValue(getMeetingHostNameCacheKey(meetingNumber), hostName);
    }

    /**
     * Registers an RTC uid with no known profile yet. Uids of 0 or less and screen-share uids are
     * ignored, so a share stream is never counted as a member.
     */
    private void addOrUpdateRtcPlaceholderMember(int agoraUid) {
        if (agoraUid <= 0 || isScreenShareUid(agoraUid)) {
            return;
        }
        if (members == null) {
            members = new ArrayList<>();
        }
        // An existing entry with this uid only gets cached profile data filled in; no second entry
        // is added.
        for (MeetingMember member : members) {
            if (member != null && member.agoraUid == agoraUid) {
                applyCachedProfileIfNeeded(member);
                pendingRtcMemberUids.add(agoraUid);
                return;
            }
        }
        // New placeholders start with empty ids and names, role 0, and mic and camera at 0 until a
        // profile fills them.
        MeetingMember placeholder = new MeetingMember();
        placeholder.agoraUid = agoraUid;
        placeholder.userid = "";
        placeholder.nickName = "";
        placeholder.icon = "";
        placeholder.isRtcPlaceholder = true;
        placeholder.role = 0;
        placeholder.micStatus = 0;
        placeholder.cameraStatus = 0;
        applyCachedProfileIfNeeded(placeholder);
        members.add(placeholder);
        pendingRtcMemberUids.add(agoraUid);
    }

    /**
     * Fills only empty userid, nickname and icon from the cached profile. Host and co-host flags
     * are always taken from the cache, but role only when it is still 0.
     */
    private void applyCachedProfileIfNeeded(MeetingMember member) {
        if (member == null || member.agoraUid <= 0) {
            return;
        }
        MeetingMember cachedProfile = recentRtcMemberProfiles.get(member.agoraUid);
        if (cachedProfile == null) {
            return;
        }
        if (TextUtils.isEmpty(member.userid)) {
            member.userid = cachedProfile.userid;
        }
        if (TextUtils.isEmpty(member.nickName)) {
            member.nickName = cachedProfile.nickName;
        }
        if (TextUtils.isEmpty(member.icon)) {
            member.icon = cachedProfile.icon;
        }
        // An entry stops being a placeholder once it has a userid or a nickname.
        if (!TextUtils.isEmpty(member.userid) || !TextUtils.isEmpty(member.nickName)) {
            member.isRtcPlaceholder = false;
        }
        member.isHost = cachedProfile.isHost;
        member.isCoHost = cachedProfile.isCoHost;
        if (member.role == 0) {
            member.role = cachedProfile.role;
        }
    }

    /**
     * Counts members other than screen-share uids, with a minimum of 1. Example: a null list gives
     * 1; two members plus a share uid give 2.
     */
    private int getDisplayMemberCount(List<MeetingMember> memberList) {
        int count = 0;
        if (memberList != null) {
            for (MeetingMember member : memberList) {
                if (member != null && !isScreenShareUid(member.agoraUid)) {
                    count++;
                }
            }
        }
        return Math.max(count, 1);
    }

    private String getMemberCountLabel(int memberCount) {
        return getString(R.string.meeting_member_count, memberCount);
    }

    /**
     * Finds the member-count item by type 5 rather than by position and refreshes only that row.
     */
    private void updateMemberFunctionCount(List<MeetingMember> memberList) {
        if (functionItems == null || functionItems.isEmpty()) {
            return;
        }
        int memberCount = getDisplayMemberCount(memberList);
        for (int i = 0; i < functionItems.size(); i++) {
            MeetingFunctionItem item = functionItems.get(i);
            if (item.type == 5) {
                item.name_on = getMemberCountLabel(memberCount);
                if (functionItemAdapter != null) {
                    functionItemAdapter.notifyItemChanged(i);
                }
                return;
            }
        }
    }

    /**
     * Every click restarts the auto-hide timer. Only back and exit are guarded against fast repeat
     * clicks.
     */
    @OnClick({R.id.iv_change_speak, R.id.iv_normal_back, R.id.iv_meeting_exit, R.id.iv_send, R.id.ll_meeting_info, R.id.tv_chat_input, R.id.tv_stop_share_screen, R.id.iv_meeting_more})
    public void onViewClicked(View view) {
        restartAutoHide();
        switch (view.getId()) {
            case R.id.iv_normal_back:
                if (isFastClick()) {
                    return;
                }
                minimizeMeetingToFloat();
                break;
            case R.id.iv_meeting_exit:
                if (isFastClick()) {
                    return;
                }
                showExitDialog();
                break;
            case R.id.ll_meeting_info:
                showMeetingInfoDialog();
                break;
            case R.id.tv_chat_input:
                isInputing=true;
                tvChatInput.setVisibility(View.GONE);
                rlMeetingFunction.setVisibility(View.GONE);
                llMeetingInputContent.setVisibility(View.VISIBLE);
                rlInputBottom.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_stop_share_screen:
                stopShareScreen();
                break;
            case R.id.iv_send:
                isInputing=false;
                tvChatInput.setVisibility(View.VISIBLE);
                llMeetingInputContent.setVisibility(View.GONE);
                rlInputBottom.setVisibility(View.GONE);
                rlMeetingFunction.setVisibility(View.VISIBLE);
                emojiKeyboard.hideSoftKeyboard();
                emojiKeyboard.hideEmojiPanel(false);
                edChatInput.setFocusable(false);
                // The input panel closes even when the text is blank; only non-blank, trimmed text
                // is sent.
                String msg=edChatInput.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    sendMessage(msg);
                }

                break;
            case R.id.iv_change_speak:
                applyAudioRouteState(isEarphone);
                break;
        }
    }


    /**
     * The message is echoed locally and scrolled into view before the presenter sends it. The body
     * is JSON of the form {"text": message}.
     */
    private void sendMessage(String message) {
        edChatInput.setText("");
        MeetingChatContent meetingChatContent=new MeetingChatContent();
        JsonObject jsonObject=new JsonObject();

        jsonObject.addProperty("text",message);
        meetingChatContent.body=jsonObject.toString();

        meetingChatContent.icon=SharedPrefsHelper.getValue("icon","");
        meetingChatContent.userid=SharedPrefsHelper.getValue("userId","");
        meetingChatContent.nickName=SharedPrefsHelper.getValue("nickName","");
        meetingChatContent.roomId=getRoomId();
        meetingChatContent.mType=200;
        // A fresh UUID per message gives each message its own client id.
        meetingChatContent.cMsgId=UUID.randomUUID().toString();
        meetingChatContent.sTime=System.currentTimeMillis();
        contentList.add(meetingChatContent);
        contentAdapter.notifyItemInserted(contentList.size()-1);
        rvMeetingChatContent.scrollToPosition(contentList.size()-1);
        showChatOverlayTemporarily();
        mPresenter.sendMessage(meetingChatContent);
    }

}
