/*
 * Full order record with snake_case field names. Amounts, rates and times are strings, status is
 * an int code, and profile objects appear under several fields. Unset int fields such as status,
 * version and token_type default to 0.
 */
package co.jaldalio.chatapp.model;

import java.util.List;
import java.util.Map;

public class P2pOrder {
    public String order_no;
    public String seller_id;
    public String buyer_id;
    public String guarantor_id;
    public String trade_side;
    public int status;
    public String status_code;
    public String status_name;
    public String group_id;
    public String amount;
    public String unit_price;
    public String fiat_currency;
    public String fiat_amount;
    public String paid_amount;
    public String fee_rate;
    public String fee_amount;
    public String escrow_amount;
    public String freeze_amount;
    public String guarantor_fee_amount;
    public String platform_fee_amount;
    public int version;
    public String created_at;
    public String updated_at;
    public String completed_at;
    public String conversation_id;
    public String buyer_pay_expire_at;
    public String receipt_expire_at;
    public String guarantor_expire_at;
    public String started_at;
    public String token_symbol;
    public String token_icon;
    public String fiat_icon;
    public int token_type;
    /**
     * Boxed, so this is null when absent, unlike the int fields.
     */
    public Integer active_application_id;
    public String cancel_reason;
    public String cancel_effect;
    /**
     * May be null. P2pMyOrderUi.resolveActions treats a null or empty list as "use the role
     * fallback".
     */
    public List<String> available_actions;
    public Map<String, String> disable_reason;
    public boolean apply_requires_password;
    public String application_expire_at;
    public P2pSellerProfile seller_profile;
    public P2pSellerProfile buyer_profile;
    public P2pSellerProfile guarantor_profile;
    public P2pSellerProfile seller;
    public P2pSellerProfile guarantor;
    public P2pArbitration arbitration;
    public int fee_mode;
    public String approved_at;
    public String paid_at;
    public int flow_version;
}
