/*
 * Holds the P2P front-end settings as public fields with no logic: feature switches, a flow
 * version, fee and order limits, allowed fiat, token and payment-method lists, and per-stage
 * timeouts in seconds with their timeout actions. Fees, limits and percentages stay as decimal
 * strings, so this class does no numeric parsing or rounding.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * P2P 前端配置。
 */
public class P2pAppConfig {

    public boolean enabled;
    public boolean create_enabled;
    public boolean release_enabled;
    public boolean arbitration_enabled;
    public int flow_version;
    public String quota_basis;
    public int input_decimals;
    public int money_decimals;
    public String fee_mode;
    public String fee_rate;
    public String fee_fixed;
    public String fee_min;
    public String fee_max;
    public String order_min_amount;
    public String order_max_amount;
    public List<String> fiat_currencies;
    public List<Integer> token_types;
    public List<Integer> payment_method_types;
    public int application_timeout_seconds;
    public String application_timeout_action;
    public int buyer_pay_timeout_seconds;
    public String buyer_timeout_action;
    public int delivery_timeout_seconds;
    public int receipt_timeout_seconds;
    public String receipt_timeout_action;
    public int guarantor_accept_timeout_seconds;
    public boolean payment_proof_required;
    public String trade_fee_rate_percent;
    public String guarantor_fee_share_percent;
    public String refund_fee_policy;
}
