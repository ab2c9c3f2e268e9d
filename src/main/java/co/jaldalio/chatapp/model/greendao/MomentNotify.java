/*
 * greenDAO entity for one moment notification, recording who acted (id, icon, nickname), who was
 * addressed, the moment and comment involved, a cover image and the text. Each row carries its own
 * read flag and creation time, and the getters and setters only mirror the public fields.
 */
package co.jaldalio.chatapp.model.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 朋友圈通知（赞、评论、回复、删除评论）
 */
@Entity
public class MomentNotify {
    /**
     * Null until inserted; the database then assigns an increasing key.
     */
    @Id(autoincrement = true)
    public Long id;
    /**
     * A free-form String rather than a numeric code, so matching on it means string equality.
     */
    public String type;
    /**
     * Together with commentId, ties the notification to the moment and to the comment it is about.
     */
    public String momentId;
    public String cover;
    public String fromUserId;
    public String fromUserIcon;
    public String fromUserNickName;
    public String toUserId;
    public String toUserNickName;
    public String commentId;
    public String content;
    /**
     * Unlike MessageBean.sendTime this is a primitive long, so it sorts numerically and is 0 when
     * unset.
     */
    public long time;
    public int model;
    /**
     * A primitive int, so a notification created with the no-arg constructor starts at 0, the
     * unread state.
     */
    public int msgFlag; //0 未读 1 已读
    public boolean isBoundWorld;

    /**
     * Arguments must follow field order; neighbouring String parameters such as fromUserId and
     * fromUserIcon can be swapped without a compile error.
     */
    public MomentNotify(Long id, String type, String momentId, String cover, String fromUserId,
            String fromUserIcon, String fromUserNickName, String toUserId, String toUserNickName,
            String commentId, String content, long time, int model, int msgFlag, boolean isBoundWorld) {
        this.id = id;
        this.type = type;
        this.momentId = momentId;
        this.cover = cover;
        this.fromUserId = fromUserId;
        this.fromUserIcon = fromUserIcon;
        this.fromUserNickName = fromUserNickName;
        this.toUserId = toUserId;
        this.toUserNickName = toUserNickName;
        this.commentId = commentId;
        this.content = content;
        this.time = time;
        this.model = model;
        this.msgFlag = msgFlag;
        this.isBoundWorld = isBoundWorld;
    }

    /**
     * Leaves references null, time and the ints at 0, and isBoundWorld false.
     */
    public MomentNotify() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMomentId() {
        return this.momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFromUserId() {
        return this.fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserIcon() {
        return this.fromUserIcon;
    }

    public void setFromUserIcon(String fromUserIcon) {
        this.fromUserIcon = fromUserIcon;
    }

    public String getFromUserNickName() {
        return this.fromUserNickName;
    }

    public void setFromUserNickName(String fromUserNickName) {
        this.fromUserNickName = fromUserNickName;
    }

    public String getToUserId() {
        return this.toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserNickName() {
        return this.toUserNickName;
    }

    public void setToUserNickName(String toUserNickName) {
        this.toUserNickName = toUserNickName;
    }

    public String getCommentId() {
        return this.commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getModel() {
        return this.model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getMsgFlag() {
        return this.msgFlag;
    }

    public void setMsgFlag(int msgFlag) {
        this.msgFlag = msgFlag;
    }

    public boolean getIsBoundWorld() {
        return this.isBoundWorld;
    }

    public void setIsBoundWorld(boolean isBoundWorld) {
        this.isBoundWorld = isBoundWorld;
    }
}
