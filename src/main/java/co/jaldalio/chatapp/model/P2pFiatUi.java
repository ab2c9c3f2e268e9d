/*
 * Fiat currency entry holding the code, name and badge text exactly as passed to the constructor.
 */
package co.jaldalio.chatapp.model;

public class P2pFiatUi {
    public String code;
    public String name;
    public String badge;

    public P2pFiatUi(String code, String name, String badge) {
        this.code = code;
        this.name = name;
        this.badge = badge;
    }
}
