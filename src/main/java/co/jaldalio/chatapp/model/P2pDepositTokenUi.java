/*
 * Selectable deposit token. tokenType is boxed, so it may be null.
 */
package co.jaldalio.chatapp.model;

public class P2pDepositTokenUi {
    public int iconRes;
    public String iconUrl;
    public String symbol;
    public String chainName;
    public String availableText;
    public Integer tokenType;
    public boolean selected;
}
