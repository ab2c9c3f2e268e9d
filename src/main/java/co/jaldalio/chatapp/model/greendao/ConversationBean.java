package co.jaldalio.chatapp.model.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ConversationBean {
    @Id
    public Long id;
    public String conId;
    public String conIcon;
    public String conName;
    public int chatType; //会话类型，1、密聊、单聊，2、群
    public String time;
    public int unreadCount;
    public int totalCount;
    public String lastMsgId;
    public int lastMsgType;
    public String lastMsgContent;
    public int lastSendState;
    public int lastMsgFlag;
    public String ext; //其他字段
    public boolean isTop;
    public boolean isSelected;
    public String draftMsg;
    public int conMode;
    public boolean isTip;
    public String tipMsgId;
    public String bgImageUrl;
    public boolean lastMsgIsMy;
    public boolean isBoundWorld;

    @Generated(hash = 864294047)
    public ConversationBean(Long id, String conId, int chatType, String time,
                            int unreadCount, int totalCount, String lastMsgId, int lastMsgType,
                            String lastMsgContent, int lastSendState, int lastMsgFlag, String ext,
                            boolean isTop, String draftMsg, int conMode, boolean isTip,
                            String tipMsgId, String bgImageUrl, boolean lastMsgIsMy,
                            int starLevel) {
        this.id = id;
        this.conId = conId;
        this.chatType = chatType;
        this.time = time;
        this.unreadCount = unreadCount;
        this.totalCount = totalCount;
        this.lastMsgId = lastMsgId;
        this.lastMsgType = lastMsgType;
        this.lastMsgContent = lastMsgContent;
        this.lastSendState = lastSendState;
        this.lastMsgFlag = lastMsgFlag;
        this.ext = ext;
        this.isTop = isTop;
        this.draftMsg = draftMsg;
        this.conMode = conMode;
        this.isTip = isTip;
        this.tipMsgId = tipMsgId;
        this.bgImageUrl = bgImageUrl;
        this.lastMsgIsMy = lastMsgIsMy;
        this.starLevel = starLevel;
    }

    public int starLevel;
    @Generated(hash = 1593904343)
    public ConversationBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConId() {
        return this.conId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public int getChatType() {
        return this.chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getLastMsgId() {
        return this.lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public int getLastMsgType() {
        return this.lastMsgType;
    }

    public void setLastMsgType(int lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public String getLastMsgContent() {
        return this.lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public int getLastSendState() {
        return this.lastSendState;
    }

    public void setLastSendState(int lastSendState) {
        this.lastSendState = lastSendState;
    }

    public int getLastMsgFlag() {
        return this.lastMsgFlag;
    }

    public void setLastMsgFlag(int lastMsgFlag) {
        this.lastMsgFlag = lastMsgFlag;
    }

    public String getExt() {
        return this.ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean getIsTop() {
        return this.isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public String getDraftMsg() {
        return this.draftMsg;
    }

    public void setDraftMsg(String draftMsg) {
        this.draftMsg = draftMsg;
    }

    public int getConMode() {
        return this.conMode;
    }

    public void setConMode(int conMode) {
        this.conMode = conMode;
    }

    public boolean getIsTip() {
        return this.isTip;
    }

    public void setIsTip(boolean isTip) {
        this.isTip = isTip;
    }

    public String getTipMsgId() {
        return this.tipMsgId;
    }

    public void setTipMsgId(String tipMsgId) {
        this.tipMsgId = tipMsgId;
    }

    public String getBgImageUrl() {
        return this.bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public boolean getLastMsgIsMy() {
        return this.lastMsgIsMy;
    }

    public void setLastMsgIsMy(boolean lastMsgIsMy) {
        this.lastMsgIsMy = lastMsgIsMy;
    }

    public int getStarLevel() {
        return this.starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }
}
