/*
 * Order statistics. Average duration comes as both seconds and minutes, each boxed and possibly
 * null, and the token has a display symbol and a plain symbol.
 */
package co.jaldalio.chatapp.model;

public class P2pOrderSummary {
    public int completed_count;
    public String trade_volume;
    public Integer average_duration_seconds;
    public Double average_duration_minutes;
    public Integer duration_sample_count;
    public String token_display_symbol;
    public String token_symbol;
    public Integer token_type;
}
