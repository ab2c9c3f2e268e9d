/*
 * One page of P2P events in list, plus an integer count.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * P2P 事件分页数据。
 */
public class P2pChatEventPage {

    public List<P2pChatEvent> list;
    public int count;
}
