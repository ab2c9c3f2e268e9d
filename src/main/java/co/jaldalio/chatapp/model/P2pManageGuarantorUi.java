/*
 * Guarantor row with display texts. The avatar can come from a drawable id or from a URL, and
 * either may be left unset.
 */
package co.jaldalio.chatapp.model;

/** 管理担保页的担保列表条目。 */
public class P2pManageGuarantorUi {
    public String userId;
    public int avatarRes;
    public String avatarUrl;
    public String name;
    public String tradeCountText;
    public String volumeText;
    public String durationText;
}
