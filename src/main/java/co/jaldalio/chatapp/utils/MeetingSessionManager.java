/*
 * Keeps a single shared, lock-guarded record of the current meeting: its details, the local user's
 * media flags, the member list with derived roles and counts, and the screen-share and
 * active-speaker uids. Every mutator is synchronized, changes the one private snapshot and stamps
 * lastUpdatedAt, while readers get an independent copy from getSnapshot, so later changes never
 * reach what they hold. startSession fills the meeting fields and marks the meeting active, and
 * clearSession resets everything to defaults. Member roles are re-derived whenever members, host
 * or meeting info change, and counts are recomputed whenever the member list is replaced or
 * shrunk.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingResponse;

import java.util.ArrayList;
import java.util.List;

public class MeetingSessionManager {

    /**
     * Created eagerly, so every caller of getInstance shares this one object and its state.
     */
    private static final MeetingSessionManager INSTANCE = new MeetingSessionManager();

    /**
     * Live mutable state, read and written only inside this class's synchronized methods; outside
     * code only sees copies made by getSnapshot.
     */
    private final MeetingSessionSnapshot state = new MeetingSessionSnapshot();

    private MeetingSessionManager() { }

    public static MeetingSessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null meetingInfo is ignored and leaves the prior state untouched. Members, media flags and
     * uids are not reset here, so starting cleanly needs clearSession first; roles are not
     * re-derived either, unlike updateMeetingInfo.
     */
    public synchronized void startSession(MeetingResponse.CreateMeeting meetingInfo, String localUserId) {
        if (meetingInfo == null) {
            return;
        }
        // A copy is stored so later edits to the caller's object cannot change the session state.
        state.meetingInfo = copyMeetingInfo(meetingInfo);
        state.meetingActive = true;
        state.meetingUiForeground = true;
        state.meetingNumber = meetingInfo.meetingNumber;
        state.meetingName = meetingInfo.meetingName;
        state.channelName = meetingInfo.channelName;
        state.hostUserId = meetingInfo.hostUserid;
        state.localUserId = localUserId;
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    /**
     * Leaves meetingActive, the foreground flag and localUserId alone, and re-derives member roles
     * because host or cohost may have changed.
     */
    public synchronized void updateMeetingInfo(MeetingResponse.CreateMeeting meetingInfo) {
        if (meetingInfo == null) {
            return;
        }
        state.meetingInfo = copyMeetingInfo(meetingInfo);
        state.meetingNumber = meetingInfo.meetingNumber;
        state.meetingName = meetingInfo.meetingName;
        state.channelName = meetingInfo.channelName;
        state.hostUserId = meetingInfo.hostUserid;
        normalizeMemberRolesLocked();
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    public synchronized void setUseEarphone(boolean useEarphone) {
        state.useEarphone = useEarphone;
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    public synchronized void setMeetingUiForeground(boolean meetingUiForeground) {
        state.meetingUiForeground = meetingUiForeground;
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    /**
     * Joining the channel also marks the meeting active, even when startSession was never called.
     */
    public synchronized void setJoinedChannel(int localAgoraUid) {
        state.localAgoraUid = localAgoraUid;
        state.meetingActive = true;
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    /**
     * Stores copies with null entries dropped, and a null list becomes empty. Roles are re-derived
     * after copying, so the incoming isHost, isCoHost and role values are overwritten, then counts
     * are recomputed.
     */
    public synchronized void updateMembers(List<MeetingMember> members) {
        state.members = copyMembers(members);
        normalizeMemberRolesLocked();
        recalculateCountsLocked();
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    /**
     * This changes roles only while meetingInfo is null, because normalizeMemberRolesLocked
     * prefers meetingInfo.hostUserid whenever meeting info is present.
     */
    public synchronized void setHostUserId(String hostUserId) {
        state.hostUserId = hostUserId;
        normalizeMemberRolesLocked();
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    /**
     * Also mirrors the flag onto the first member whose userid equals localUserId; when no such
     * member exists, only the session flag changes.
     */
    public synchronized void setLocalVideoEnabled(boolean localVideoEnabled) {
        state.localVideoEnabled = localVideoEnabled;
        if (state.members != null) {
            for (MeetingMember member : state.members) {
                if (member != null && TextUtils.equals(member.userid, state.localUserId)) {
                    member.hasVideo = localVideoEnabled;
                    // Camera and mic status use 1 for on and 0 for off, kept in step with
                    // hasVideo.
                    member.cameraStatus = localVideoEnabled ? 1 : 0;
                    break;
                }
            }
        }
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    public synchronized void setLocalAudioEnabled(boolean localAudioEnabled) {
        state.localAudioEnabled = localAudioEnabled;
        if (state.members != null) {
            for (MeetingMember member : state.members) {
                if (member != null && TextUtils.equals(member.userid, state.localUserId)) {
                    member.micStatus = localAudioEnabled ? 1 : 0;
                    break;
                }
            }
        }
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    /**
     * The share uid is kept only while sharing; stopping resets it to 0 whatever uid is passed.
     */
    public synchronized void setLocalScreenShare(boolean localScreenSharing, int screenShareUid) {
        state.localScreenSharing = localScreenSharing;
        state.localScreenShareUid = localScreenSharing ? screenShareUid : 0;
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    /**
     * Updates only the first member with this agoraUid. An unknown uid changes nothing but still
     * refreshes lastUpdatedAt, while a null list returns without touching it.
     */
    public synchronized void updateMemberVideoState(int agoraUid, boolean hasVideo) {
        if (state.members == null) {
            return;
        }
        for (MeetingMember member : state.members) {
            if (member != null && member.agoraUid == agoraUid) {
                member.hasVideo = hasVideo;
                member.cameraStatus = hasVideo ? 1 : 0;
                break;
            }
        }
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    public synchronized void updateMemberAudioState(int agoraUid, boolean audio) {
        if (state.members == null) {
            return;
        }
        for (MeetingMember member : state.members) {
            if (member != null && member.agoraUid == agoraUid) {
                member.micStatus = audio ? 1 : 0;
                break;
            }
        }
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    /**
     * Rebuilds the list without every entry carrying this uid, so duplicates go too, and null
     * entries are dropped along the way. Roles need no recalculation because removal cannot change
     * who is host.
     */
    public synchronized void removeMemberByAgoraUid(int agoraUid) {
        if (state.members == null || state.members.isEmpty()) {
            return;
        }
        List<MeetingMember> updated = new ArrayList<>();
        for (MeetingMember member : state.members) {
            if (member != null && member.agoraUid != agoraUid) {
                updated.add(member);
            }
        }
        state.members = updated;
        recalculateCountsLocked();
        // Clears the active speaker only when it was the member just removed.
        if (state.activeSpeakerUid == agoraUid) {
            state.activeSpeakerUid = 0;
        }
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    /**
     * Starting a share replaces any current uid, but a stop clears it only when the uid matches.
     * For example, if 1001 is sharing, a stop for 1002 leaves 1001 in place.
     */
    public synchronized void updateRemoteScreenShare(int screenShareAgoraUid, boolean sharing) {
        if (sharing) {
            state.remoteScreenShareUid = screenShareAgoraUid;
        } else if (state.remoteScreenShareUid == screenShareAgoraUid) {
            state.remoteScreenShareUid = 0;
        }
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    public synchronized void setActiveSpeakerUid(int agoraUid) {
        state.activeSpeakerUid = agoraUid;
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    public synchronized void setMeetingDurationSeconds(int durationSeconds) {
        // Negative durations clamp to 0.
        state.durationSeconds = Math.max(durationSeconds, 0);
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    public synchronized void clearActiveSpeaker() {
        state.activeSpeakerUid = 0;
        state.lastUpdatedAt = System.currentTimeMillis();
    }

    public synchronized MeetingSessionSnapshot getSnapshot() {
        // The copy is made while holding the lock, so its fields all come from one consistent
        // state.
        return new MeetingSessionSnapshot(state);
    }

    public synchronized boolean isMeetingActive() {
        return state.meetingActive;
    }

    public synchronized boolean isMeetingUiForeground() {
        return state.meetingUiForeground;
    }

    /**
     * RTC calls are allowed only while no meeting is active.
     */
    public synchronized boolean canStartRtcCall() {
        return !state.meetingActive;
    }

    public synchronized boolean canJoinMeeting(String meetingNumber) {
        // Joining is allowed when idle, or when the number matches the active meeting, which
        // permits rejoining it; TextUtils.equals also treats two nulls as equal.
        return !state.meetingActive || TextUtils.equals(state.meetingNumber, meetingNumber);
    }

    public synchronized void clearSession() {
        state.clear();
    }

    /**
     * Counts non-null members whose uid is not a screen-share uid, and counts them as remote when
     * their userid differs from localUserId. Example: a local user with uid 12345, a remote with
     * 23456 and a share with 100789 give memberCount 2 and remoteMemberCount 1.
     */
    private void recalculateCountsLocked() {
        int count = 0;
        int remoteCount = 0;
        if (state.members != null) {
            for (MeetingMember member : state.members) {
                if (member == null || isScreenShareUid(member.agoraUid)) {
                    continue;
                }
                count++;
                if (!TextUtils.equals(member.userid, state.localUserId)) {
                    remoteCount++;
                }
            }
        }
        state.memberCount = count;
        state.remoteMemberCount = remoteCount;
    }

    private boolean isScreenShareUid(int agoraUid) {
        // Tests the decimal text, so 100, 1005 and 100789 match while 10, 2100 and -100 do not.
        return String.valueOf(agoraUid).startsWith("100");
    }

    /** 按 meetingInfo（无则 hostUserId）重算成员角色；同一人不能同时当 Host 与 Cohost。 */
    private void normalizeMemberRolesLocked() {
        if (state.members == null) {
            return;
        }
        String host = state.meetingInfo == null
                ? state.hostUserId
                : state.meetingInfo.hostUserid;
        // Without meeting info there is no cohost, and host falls back to hostUserId.
        String cohost = state.meetingInfo == null
                ? ""
                : state.meetingInfo.cohostUserid;
        if (TextUtils.equals(host, cohost)) {
            cohost = "";
        }
        for (MeetingMember member : state.members) {
            if (member == null) {
                continue;
            }
            // The isEmpty checks stop a member with a null or empty userid from matching an unset
            // host or cohost, since TextUtils.equals treats two nulls as equal. Host is tested
            // first, so it wins if both would match.
            if (!TextUtils.isEmpty(host) && TextUtils.equals(host, member.userid)) {
                member.isHost = true;
                member.isCoHost = false;
                member.role = MeetingMember.ROLE_HOST;
            } else if (!TextUtils.isEmpty(cohost) && TextUtils.equals(cohost, member.userid)) {
                member.isHost = false;
                member.isCoHost = true;
                member.role = MeetingMember.ROLE_COHOST;
            } else {
                member.isHost = false;
                member.isCoHost = false;
                member.role = MeetingMember.ROLE_MEMBER;
            }
        }
    }

    /**
     * Returns a new list of new member objects with null entries skipped, so the caller's list and
     * objects are never kept in state.
     */
    private List<MeetingMember> copyMembers(List<MeetingMember> members) {
        List<MeetingMember> result = new ArrayList<>();
        if (members == null) {
            return result;
        }
        for (MeetingMember member : members) {
            if (member == null) {
                continue;
            }
            MeetingMember copy = new MeetingMember();
            copy.agoraUid = member.agoraUid;
            copy.userid = member.userid;
            copy.nickName = member.nickName;
            copy.icon = member.icon;
            copy.isHost = member.isHost;
            copy.isCoHost = member.isCoHost;
            copy.role = member.role;
            copy.micStatus = member.micStatus;
            copy.cameraStatus = member.cameraStatus;
            copy.hasVideo = member.hasVideo;
            copy.isSpeaking = member.isSpeaking;
            copy.isRtcPlaceholder = member.isRtcPlaceholder;
            result.add(copy);
        }
        return result;
    }

    /**
     * The ban list is copied into a new list so the copy shares no list with its source; a null
     * list becomes empty.
     */
    private MeetingResponse.CreateMeeting copyMeetingInfo(MeetingResponse.CreateMeeting source) {
        if (source == null) {
            return null;
        }
        MeetingResponse.CreateMeeting data = new MeetingResponse.CreateMeeting();
        data.meetingNumber = source.meetingNumber;
        data.meetingName = source.meetingName;
        data.meetingPassword = source.meetingPassword;
        data.meetingPwdToken = source.meetingPwdToken;
        data.hostUserid = source.hostUserid;
        data.cohostUserid = source.cohostUserid;
        data.channelName = source.channelName;
        data.agoraUid = source.agoraUid;
        data.agoraChannelToken = source.agoraChannelToken;
        data.banVideoUserids = source.banVideoUserids == null ? new ArrayList<>() : new ArrayList<>(source.banVideoUserids);
        data.promotedHostFromCoHostUserid = source.promotedHostFromCoHostUserid;
        return data;
    }

    /**
     * Serves both as the manager's live state and as the detached copy handed to callers. Its
     * field initializers match the defaults that clear restores.
     */
    public static class MeetingSessionSnapshot {
        public MeetingResponse.CreateMeeting meetingInfo;
        public boolean meetingActive;
        public boolean meetingUiForeground;
        public String meetingNumber = "";
        public String meetingName = "";
        public String channelName = "";
        public String hostUserId = "";
        public String localUserId = "";
        public int localAgoraUid;
        public boolean localAudioEnabled = true;
        public boolean localVideoEnabled = false;
        public boolean localScreenSharing;
        public int localScreenShareUid;
        public int remoteScreenShareUid;
        public int activeSpeakerUid;
        public int memberCount;
        public int remoteMemberCount;
        public int durationSeconds;
        public boolean useEarphone;
        public List<MeetingMember> members = new ArrayList<>();
        public long lastUpdatedAt;

        public MeetingSessionSnapshot() { }

        /**
         * Copies members field by field in the same way as copyMembers and copies meetingInfo
         * through the singleton, so the new snapshot shares no member objects or ban list with its
         * source.
         */
        public MeetingSessionSnapshot(MeetingSessionSnapshot source) {
            this.meetingActive = source.meetingActive;
            this.meetingUiForeground = source.meetingUiForeground;
            this.meetingNumber = source.meetingNumber;
            this.meetingName = source.meetingName;
            this.channelName = source.channelName;
            this.hostUserId = source.hostUserId;
            this.localUserId = source.localUserId;
            this.meetingInfo = source.meetingInfo == null ? null : MeetingSessionManager.getInstance().copyMeetingInfo(source.meetingInfo);
            this.localAgoraUid = source.localAgoraUid;
            this.localAudioEnabled = source.localAudioEnabled;
            this.localVideoEnabled = source.localVideoEnabled;
            this.localScreenSharing = source.localScreenSharing;
            this.localScreenShareUid = source.localScreenShareUid;
            this.remoteScreenShareUid = source.remoteScreenShareUid;
            this.activeSpeakerUid = source.activeSpeakerUid;
            this.memberCount = source.memberCount;
            this.remoteMemberCount = source.remoteMemberCount;
            this.durationSeconds = source.durationSeconds;
            this.useEarphone = source.useEarphone;
            this.lastUpdatedAt = source.lastUpdatedAt;
            this.members = new ArrayList<>();
            if (source.members != null) {
                for (MeetingMember member : source.members) {
                    if (member == null) {
                        continue;
                    }
                    MeetingMember copy = new MeetingMember();
                    copy.agoraUid = member.agoraUid;
                    copy.userid = member.userid;
                    copy.nickName = member.nickName;
                    copy.icon = member.icon;
                    copy.isHost = member.isHost;
                    copy.isCoHost = member.isCoHost;
                    copy.role = member.role;
                    copy.micStatus = member.micStatus;
                    copy.cameraStatus = member.cameraStatus;
                    copy.hasVideo = member.hasVideo;
                    copy.isSpeaking = member.isSpeaking;
                    copy.isRtcPlaceholder = member.isRtcPlaceholder;
                    this.members.add(copy);
                }
            }
        }

        /**
         * Restores the initializer defaults, except that lastUpdatedAt is stamped with the current
         * time. Members are cleared in place, which leaves snapshots already handed out unaffected
         * because they hold their own lists.
         */
        private void clear() {
            this.meetingInfo = null;
            this.meetingActive = false;
            this.meetingUiForeground = false;
            this.meetingNumber = "";
            this.meetingName = "";
            this.channelName = "";
            this.hostUserId = "";
            this.localUserId = "";
            this.localAgoraUid = 0;
            this.localAudioEnabled = true;
            this.localVideoEnabled = false;
            this.localScreenSharing = false;
            this.localScreenShareUid = 0;
            this.remoteScreenShareUid = 0;
            this.activeSpeakerUid = 0;
            this.memberCount = 0;
            this.remoteMemberCount = 0;
            this.durationSeconds = 0;
            this.useEarphone = false;
            this.lastUpdatedAt = System.currentTimeMillis();
            this.members.clear();
        }

    }
}
