/*
 * Serializable token entry holding an icon, a symbol and a TokenChain list.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class WalletToken implements Serializable {
    public String tokenIcon;
    public String tokenSymbol;
    public List<TokenChain> tokenChains;
}
