/*
 * Guarantor choice shown while placing an order. P2pOrderDraft keeps it as selectedGuarantee, and
 * isStepOneReady requires it to be set.
 */
package co.jaldalio.chatapp.model;

public class P2pGuaranteeUi {
    public String id;
    public String name;
    public String avatarUrl;
    public String volumeText;
    public String durationText;
    public String tradeCountText;
    public String marginText;
    public String availableQuota;
    public String feeAmount;

    public P2pGuaranteeUi() {
    }

    /**
     * This constructor leaves avatarUrl, availableQuota and feeAmount null, so they must be set
     * separately when the screen needs them.
     */
    public P2pGuaranteeUi(String id, String name, String volumeText, String durationText, String tradeCountText,
                          String marginText) {
        this.id = id;
        this.name = name;
        this.volumeText = volumeText;
        this.durationText = durationText;
        this.tradeCountText = tradeCountText;
        this.marginText = marginText;
    }
}
