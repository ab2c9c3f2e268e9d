/*
 * Mutable holder for the current call session: channel, ids, token, call type, member data and
 * several flags. Both setConfig overloads return without changing anything when channelName is
 * null or empty, so a blank channel never overwrites the previous session.
 */
package co.jaldalio.chatapp.model;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public class EngineConfig {
    public String channelName;
    public String conId;
    public int uid;
    public String token;
    public int callType;
    public JSONObject uidMap;
    public List<GroupMember> groupMemberList;
    public boolean isChangeVoice;
    public boolean isOtherJoin;
    public boolean isFloatShow;
    public boolean isMemberIn;
    public CallSystemModel swithcall;
    public NewCallModel.Data newCallData;
    /**
     * Updates only channelName and callType, so conId, uid and token keep whatever an earlier call
     * stored.
     */
    public void setConfig(String channelName, int callType) {
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        this.channelName = channelName;
        this.callType = callType;
    }

    public void setConfig(String conId, String channelName, int uid, String token,int callType) {
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        this.conId = conId;
        this.channelName = channelName;
        this.uid = uid;
        this.token = token;
        this.callType = callType;
    }

    /**
     * Resets the channel, uid, token, type, member data, isChangeVoice and isOtherJoin. It leaves
     * conId, isFloatShow, isMemberIn, swithcall and newCallData as they were.
     */
    public void clearConfig() {
        channelName = "";
        uid = 0;
        token = "";
        callType = 0;
        uidMap = null;
        groupMemberList = null;
        isChangeVoice = false;
        isOtherJoin = false;
    }
}
