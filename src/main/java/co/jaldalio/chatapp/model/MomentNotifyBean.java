/*
 * Notification record for moment activity: who acted, on whom, which moment and comment, a cover
 * image, optional text and a time. All access goes through getters and setters; some getters turn
 * null into an empty string while others return the stored value as is.
 */
package co.jaldalio.chatapp.model;

public class MomentNotifyBean {
    private String type;   //赞    评论
    private String momentId; //跳转用
    private String cover;   //封面图
    private String fromUserId;
    private String fromUserIcon;
    private String fromUserNickName;
    private String toUserId;
    private String toUserNickName;
    private String commentId;
    private String content;//评论内容（可能为空）
    /**
     * Stays 0 until set, so 0 means no time was supplied.
     */
    private long time = 0;
    private int model;
    private boolean fromIsBoundWorld = false;

    /**
     * Returned as stored, so it is null when never set, unlike the cover and user getters.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    /**
     * Null reads as an empty string so callers can use the value directly as text; the field
     * itself stays null.
     */
    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFromUserId() {
        return fromUserId == null ? "" : fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserIcon() {
        return fromUserIcon == null ? "" : fromUserIcon;
    }

    public void setFromUserIcon(String fromUserIcon) {
        this.fromUserIcon = fromUserIcon;
    }

    public String getFromUserNickName() {
        return fromUserNickName == null ? "" : fromUserNickName;
    }

    public void setFromUserNickName(String fromUserNickName) {
        this.fromUserNickName = fromUserNickName;
    }

    public String getToUserId() {
        return toUserId == null ? "" : toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserNickName() {
        return toUserNickName == null ? "" : toUserNickName;
    }

    public void setToUserNickName(String toUserNickName) {
        this.toUserNickName = toUserNickName;
    }

    /**
     * Like the type and moment id, returned without a null check.
     */
    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * Missing comment text reads as an empty string.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public boolean isFromIsBoundWorld() {
        return fromIsBoundWorld;
    }

    public void setFromIsBoundWorld(boolean fromIsBoundWorld) {
        this.fromIsBoundWorld = fromIsBoundWorld;
    }
}
