/*
 * Describes one coin that can be offered as a new deposit: token identity, selectable and added
 * flags, a disable_reason string and the wallet's available amount. Three reason codes are kept as
 * string constants.
 */
package co.jaldalio.chatapp.model;

/**
 * P2P 可新增保证金币种。
 */
public class P2pDepositCoinItem {

    public static final String REASON_ALREADY_ADDED = "ALREADY_ADDED";
    public static final String REASON_CONFIG_ERROR = "P2P_CONFIG_ERROR";
    public static final String REASON_FEATURE_DISABLED = "P2P_FEATURE_DISABLED";

    public int token_type;
    public String token_symbol;
    public String coin_name;
    public String chain_name;
    public boolean selectable;
    public boolean added;
    public String disable_reason;
    public String wallet_available;
}
