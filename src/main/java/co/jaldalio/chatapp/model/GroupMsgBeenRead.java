/*
 * Group read notice: a type, the group id, the reader and the ids of the messages read.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class GroupMsgBeenRead {
    public String type;
    public String group_id;
    public String reader;
    public List<String> msg_ids;
}
