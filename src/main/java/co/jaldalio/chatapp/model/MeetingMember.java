/*
 * Serializable participant record combining identity fields, a numeric role and per-user media and
 * speaking flags. Role, the isHost and isCoHost booleans and the status ints are separate fields,
 * so nothing here keeps them in step.
 */
package co.jaldalio.chatapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeetingMember implements Serializable {
    public String userid;

    public int agoraUid;
    public String nickName;
    public String icon;
    public int role;
    public int micStatus;

    public int cameraStatus;

    public boolean hasVideo;

    public boolean isHost;

    /**
     * Values for role: 0 member, 1 host, 2 co-host.
     */
    public static final int ROLE_MEMBER = 0;
    public static final int ROLE_HOST = 1;
    public static final int ROLE_COHOST = 2;

    public boolean isRtcPlaceholder;
    public boolean isSpeaking;

    /**
     * Gson fills this from either the "isCohost" or the "isCoHost" JSON key and writes it out as
     * "isCohost".
     */
    @SerializedName(value = "isCohost", alternate = "isCoHost")
    public boolean isCoHost;
}
