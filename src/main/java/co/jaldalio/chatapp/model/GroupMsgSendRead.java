/*
 * Holds a group id, seq and n as nullable Longs, a uid and a list of MsgListBean entries.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class GroupMsgSendRead {

    public String group_id;
    public Long seq;
    public Long n;
    public String uid;
    public List<MsgListBean> msg_list;


}
