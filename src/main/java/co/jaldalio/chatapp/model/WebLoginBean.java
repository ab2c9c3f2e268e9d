/*
 * Setter-only holder for one conversation: its id, chat type, icon, name, time, top flag and the
 * list of BaseMsgBean messages that belong to it.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class WebLoginBean {

    private String conId;
    private int chatType;
    private String icon;
    private String conName;
    private String time;
    private int isTop;
    private List<BaseMsgBean> messages;

    public void setConId(String conId) {
        this.conId = conId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setConName(String conName) {
        this.conName = conName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through here.
     */
    public void setMessages(List<BaseMsgBean> messages) {
        this.messages = messages;
    }
}
