/*
 * One page of P2P conversations in list, plus an integer count.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * P2P 会话分页数据。
 */
public class P2pConversationPage {

    public List<P2pConversation> list;
    public int count;
}
