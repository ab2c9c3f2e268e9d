/*
 * A buyer's application on an order, with a boxed id that may be null, an attempt count, a status
 * code and a conversation. order holds the full P2pOrder when one is provided.
 */
package co.jaldalio.chatapp.model;

public class P2pOrderApplication {
    public Integer id;
    public String request_id;
    public String order_no;
    public String buyer_id;
    public int attempt;
    public int status;
    public String remark;
    public String conversation_id;
    public String close_reason;
    public String created_at;
    public String updated_at;
    public P2pOrder order;
}
