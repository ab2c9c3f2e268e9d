/*
 * Market order row with seller, guarantor and amount display texts, plus flags for applying,
 * ownership and side. requiresApplyPassword decides whether applying needs a password.
 */
package co.jaldalio.chatapp.model;

/** 市场页列表条目。 */
public class P2pMarketOrderUi {
    public String orderNo;
    public String sellerName;
    public String sellerUserId;
    public String sellerAvatarUrl;
    public String tradeSide;
    public int apiStatus;
    public String tokenIconUrl;
    public String fiatAmountText;
    public String cryptoAmountText;
    public String rateText;
    public String tradeCountText;
    public String volumeText;
    public String depositText;
    public String durationText;
    /**
     * applyEnabled and buySide both default to true, so a fresh entry shows as an enabled buy.
     */
    public boolean applyEnabled = true;
    public boolean mine;
    public boolean buySide = true;
    public String guaranteeUserId;
    public String guaranteeName;
    public String guaranteeAvatarUrl;
    public String guaranteeTradeCountText;
    public String guaranteeVolumeText;
    public String guaranteeDurationText;
    public int version;
    public boolean applyRequiresPassword;

    public boolean requiresApplyPassword() {
        // Returns true when the server flag is set, or when tradeSide is "BUY" in any letter case.
        // For example, "buy" with the flag false still returns true, while a null tradeSide leaves
        // only the flag.
        return applyRequiresPassword || "BUY".equalsIgnoreCase(tradeSide);
    }
}
