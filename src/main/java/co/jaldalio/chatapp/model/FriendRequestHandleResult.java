/*
 * Result fields for a handled friend request: nickname, icon, expiry string, int status, userId
 * and requestId.
 */
package co.jaldalio.chatapp.model;

public class FriendRequestHandleResult {
    public String nickName;
    public String icon;
    public String expiresAt;
    public int    status;
    public String userId;
    public String requestId;
}
