/*
 * Holds a conversation's identity (conId, name, icon, type) plus two public lists, dataBeans and
 * groupDataBeans, that share the nested DataBean element type. Neither list has a setter, but both
 * are public, so they are assigned directly and read through getters. Each DataBean carries a
 * message id, sender, send time, content and content_type, all settable.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class RecordBean {

    /**
     * Both lists start null, and the getters return the same reference, so changes made to a
     * returned list show in this object.
     */
    public List<DataBean> dataBeans;
    public List<DataBean> groupDataBeans;

    private String conId;
    private String name;
    private String icon;
    private int type;

    public String getConId() {
        return conId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DataBean> getDataBeans() {
        return dataBeans;
    }

    public List<DataBean> getGroupDataBeans() {
        return groupDataBeans;
    }

    public static class DataBean {

        private String messageId;
        private String sendId;
        private String sendTime;
        private String content;
        /**
         * content_type is a plain int, and no values are checked here.
         */
        private int content_type;

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getSendId() {
            return sendId;
        }

        public void setSendId(String sendId) {
            this.sendId = sendId;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }
    }
}
