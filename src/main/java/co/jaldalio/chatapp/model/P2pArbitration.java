/*
 * Plain holder for one arbitration record: its order, numeric status and result codes, reason and
 * timestamps.
 */
package co.jaldalio.chatapp.model;

/**
 * P2P 仲裁状态数据。
 */
public class P2pArbitration {

    public String arbitration_no;
    public P2pOrder order;
    public String order_no;
    public int status;
    public int result;
    public String result_reason;
    public String created_at;
    public String updated_at;
}
