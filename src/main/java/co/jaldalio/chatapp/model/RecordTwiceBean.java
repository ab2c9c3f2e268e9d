/*
 * Record item with time, ids, nickname, icon, an int content_type and content text.
 */
package co.jaldalio.chatapp.model;

public class RecordTwiceBean {
    public String time;
    public String msgID;
    public String nickName;
    public String conID;
    public String icon;
    public int content_type;
    public String content;
}
