/*
 * Guarantor as received from the server. completed_count and average_duration_seconds are boxed
 * and may be null, so check them before unboxing.
 */
package co.jaldalio.chatapp.model;

public class P2pGuarantor {
    public String user_id;
    public String nickname;
    public String icon;
    public Integer completed_count;
    public String trade_volume;
    public String available_quota;
    public String fee_amount;
    public Integer average_duration_seconds;
}
