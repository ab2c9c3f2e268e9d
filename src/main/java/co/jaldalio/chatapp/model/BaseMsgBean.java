/*
 * Carries the routing header of a chat message: sender, receiver, conversation, server and client
 * message ids, conversation and message types, and a timestamp. The constructors build on each
 * other: the eight-argument one delegates to the six-argument one and adds the server id and time,
 * and the copy constructor delegates to the eight-argument one.
 */
package co.jaldalio.chatapp.model;

public class BaseMsgBean {
    public String body;
    public String p;
    public int v;
    public String s_uid;//发送者UID
    public String r_uid;//接收者UID
    public String con_id;//聊天ID，单聊是对方的uid，群聊是群ID
    public String s_msgId;//当前消息ID，由服务端生成
    public String c_msgId;//客户端当前消息ID，由客户端生成，发送时与s_msgId一致，接收时与发送方的一致
    public int c_type;//会话类型:10单人 20多人 30 BOT 130 新单人 230 新群聊';
    public int m_type;//消息类型
    public long s_time;//当前消息的时间戳

    public BaseMsgBean() {
        super();
    }

    public BaseMsgBean(int m_type) {
        super();
        this.m_type = m_type;
    }

    public BaseMsgBean(String s_uid, String r_uid, String con_id, String c_msgId, int c_type, int m_type) {
        super();
        this.s_uid = s_uid;
        this.r_uid = r_uid;
        this.con_id = con_id;
        this.c_msgId = c_msgId;
        this.c_type = c_type;
        this.m_type = m_type;
    }

    public BaseMsgBean(String s_uid, String r_uid, String con_id, String s_msgId, String c_msgId, int c_type, int m_type, long s_time) {
        this(s_uid, r_uid, con_id, c_msgId, c_type, m_type);
        this.s_msgId = s_msgId;
        this.s_time = s_time;
    }

    /**
     * Copies every header field but leaves body, p and v at null or 0 on the new bean.
     */
    public BaseMsgBean(BaseMsgBean bean) {
        this(bean.s_uid, bean.r_uid, bean.con_id,
                bean.s_msgId, bean.c_msgId, bean.c_type, bean.m_type, bean.s_time);
    }

    @Override
    public String toString() {
        // Like the copy constructor, omits body, p and v.
        return "BaseMsgBean [s_uid=" + s_uid
                + ", r_uid=" + r_uid + ", con_id=" + con_id
                + ", s_msgId=" + s_msgId
                + ", c_msgId=" + c_msgId + ", c_type=" + c_type + ", m_type=" + m_type
                + ", s_time=" + s_time + "]";
    }


}
