/*
 * View data for a transfer-request screen: sender and recipient, token text, network name and icon
 * resource, the request source, and a maximum gas amount with its fiat text, all set through the
 * single constructor. preview returns one instance built from literal values, with null avatar
 * URLs and 0 as the icon resource.
 */
package co.jaldalio.chatapp.model;

/** From/To 申请转账 */
public class P2pTransferRequestUi {
    public String fromName;
    public String fromAvatarUrl;
    public String toName;
    public String toAvatarUrl;
    public String sendTokenText;
    public String networkName;
    public int networkIconRes;
    public String requestFrom;
    public String maxGasAmount;
    public String maxGasFiat;

    /**
     * The ten arguments are assigned in declaration order. Several are adjacent Strings, so
     * swapping two of them still compiles without error.
     */
    public P2pTransferRequestUi(String fromName, String fromAvatarUrl, String toName, String toAvatarUrl,
                                String sendTokenText, String networkName, int networkIconRes,
                                String requestFrom, String maxGasAmount, String maxGasFiat) {
        this.fromName = fromName;
        this.fromAvatarUrl = fromAvatarUrl;
        this.toName = toName;
        this.toAvatarUrl = toAvatarUrl;
        this.sendTokenText = sendTokenText;
        this.networkName = networkName;
        this.networkIconRes = networkIconRes;
        this.requestFrom = requestFrom;
        this.maxGasAmount = maxGasAmount;
        this.maxGasFiat = maxGasFiat;
    }

    public static P2pTransferRequestUi preview() {
        return new P2pTransferRequestUi(
                "Hnveoti", null,
                "009eh...vus99", null,
                "Token", "BNB Chain", 0,
                "dapp.example",
                "100000000 BNB",
                "US$0.007776555"
        );
    }
}
