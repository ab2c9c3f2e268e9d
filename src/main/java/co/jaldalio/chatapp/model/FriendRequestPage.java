/*
 * Holds the records of one page together with its page number, limit and count as ints.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * Description 好友申请列表分页
 */
public class FriendRequestPage {
    public List<FriendRequestRecord> list;
    public int page;
    public int limit;
    public int count;
}
