/*
 * Guarantor statistics. completed_count defaults to 0, while the duration, sample count and token
 * type are boxed and may be null.
 */
package co.jaldalio.chatapp.model;

public class P2pGuarantorSummary {
    public int completed_count;
    public String trade_volume;
    public Integer average_duration_seconds;
    public Integer duration_sample_count;
    public String total_income;
    public String token_symbol;
    public Integer token_type;
}
