/*
 * Row model for choosing a deposit token. The constructor sets type, symbol and chain text; the
 * wallet text, selection flags and disable reason keep their defaults (null or false) until
 * assigned.
 */
package co.jaldalio.chatapp.model;

/** 选择交易币 */
public class P2pSelectDepositTokenUi {
    public int tokenType;
    public String symbol;
    public String chainText;
    public String walletAvailableText;
    public boolean selectable;
    public boolean selected;
    public String disableReason;
    public boolean added;

    public P2pSelectDepositTokenUi(int tokenType, String symbol, String chainText) {
        this.tokenType = tokenType;
        this.symbol = symbol;
        this.chainText = chainText;
    }
}
