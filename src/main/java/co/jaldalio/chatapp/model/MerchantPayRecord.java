/*
 * Serializable record of one merchant payment as read from JSON, keeping the snake_case keys as
 * field names. It holds the requested amount and token as strings next to a list of what was
 * actually paid.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class MerchantPayRecord implements Serializable {
    public String merchant_name;
    public String internal_transaction_id;
    public String order_id;
    /**
     * Amounts are strings here, so no numeric parsing or rounding happens in this class.
     */
    public String request_amount;
    public String request_token_symbol;

    public String business_type;
    public String remark;
    public int action;
    public long c_time;
    /**
     * One entry per token actually paid; can be null when the key is missing.
     */
    public List<ActualPayDetail> actual_pay_details;
    public String payerUmiId;
    public String recipientUmiId;

    public static class ActualPayDetail implements Serializable {
        public String amount;
        public String tokenSymbol;
    }
}
