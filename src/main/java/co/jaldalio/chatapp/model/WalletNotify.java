/*
 * Holds a wallet notification's type, message content, transaction id, status and trade time.
 */
package co.jaldalio.chatapp.model;

public class WalletNotify {
    public String type;
    public WalletNotifyMessage content;
    public String tx_id;
    public int status;
    public String trade_time;
}
