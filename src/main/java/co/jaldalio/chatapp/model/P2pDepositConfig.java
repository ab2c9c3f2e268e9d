/*
 * Deposit rules for one token: enabled flag, minimum amount and its mode, collateral ratio, block
 * reason, and withdrawal wait in days.
 */
package co.jaldalio.chatapp.model;

/**
 * P2P 保证金币种配置。
 */
public class P2pDepositConfig {

    public Integer token_type;
    public String token_symbol;
    public boolean enabled;
    public String minimum_amount;
    public String minimum_mode;
    public String collateral_ratio;
    public String block_reason;
    public Integer withdrawal_wait_days;
}
