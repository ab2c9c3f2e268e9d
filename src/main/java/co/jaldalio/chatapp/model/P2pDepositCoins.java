/*
 * Coin list for adding deposits, together with a boolean enabled flag.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * P2P 可新增保证金币种列表。
 */
public class P2pDepositCoins {

    public boolean enabled;
    public List<P2pDepositCoinItem> list;
}
