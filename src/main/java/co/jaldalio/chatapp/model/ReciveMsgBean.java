/*
 * Received-message model extending BaseModel: string ids, int type codes, longs seq, s_time and n,
 * a body string and a SenderInfo in s_info.
 */
package co.jaldalio.chatapp.model;

public class ReciveMsgBean extends BaseModel {
    public String con_id;
    public long seq;
    public int c_type;
    public String body;
    public String p;
    public String s_msgId;
    public String s_uid;
    public String r_uid;
    public int m_type;
    public SenderInfo s_info;
    public String c_msgId;
    public long s_time;
    public boolean isTip;
    public long n;
}
