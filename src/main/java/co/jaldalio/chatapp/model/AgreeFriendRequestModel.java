/*
 * Plain data holder for an accepted friend request, pairing the friend's identity strings with int
 * flags for chat settings.
 */
package co.jaldalio.chatapp.model;

public class AgreeFriendRequestModel {

    public String userId;
    public String umiId;
    public String nickName;
    public String icon;
    public String type;
    public int recommendationMyCard;
    public int talkType;
    public int isReceiveMsg;
    public int isTop;
    public int status;
    public int isStar;
}
