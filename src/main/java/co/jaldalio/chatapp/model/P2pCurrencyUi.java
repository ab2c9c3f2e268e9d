/*
 * Display model for one currency option: id, numeric token type, symbol, icon URL and preformatted
 * balance text.
 */
package co.jaldalio.chatapp.model;

/**
 * 币种展示模型。
 */
public class P2pCurrencyUi {

    public String id;
    public int tokenType;
    public String symbol;
    public String iconUrl;
    public String balanceText;

    public P2pCurrencyUi() {
    }

    /**
     * tokenType is parsed from id; a null or non-numeric id throws NumberFormatException inside,
     * and tokenType becomes 5, e.g. id "abc".
     */
    public P2pCurrencyUi(String id, String symbol, String balanceText) {
        this.id = id;
        this.symbol = symbol;
        this.balanceText = balanceText;
        try {
            this.tokenType = Integer.parseInt(id);
        } catch (NumberFormatException ex) {
            this.tokenType = 5;
        }
    }
}
