/*
 * Links a P2P order to a chat group: buyer, seller and guarantor ids with profiles, member ids, a
 * numeric status and creation time.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * P2P 会话关系。
 */
public class P2pConversation {

    public String conversation_id;
    public String order_no;
    public String group_id;
    public int status;
    public String buyer_id;
    public String seller_id;
    public String guarantor_id;
    public String conversation_name;
    public List<String> member_ids;
    public String created_at;
    public P2pSellerProfile seller_profile;
    public P2pSellerProfile buyer_profile;
    public P2pSellerProfile guarantor_profile;
}
