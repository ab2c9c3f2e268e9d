/*
 * Settable record of one receipt, holding the receiver's details, the amount as text with its
 * symbol, the time and a luckiest value.
 */
package co.jaldalio.chatapp.model;

public class RedPacketReceive {

    private String userId;
    private String nickName;
    private String icon;
    /**
     * money is kept as text, so formatting and any numeric parsing are left to the caller.
     */
    private String money;
    private String symbol;
    /**
     * receive_time is a long stored as given, with no unit conversion.
     */
    private long receive_time;
    /**
     * luckiest is an int, not a boolean, and no range is checked.
     */
    private int luckiest;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public long getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(long receive_time) {
        this.receive_time = receive_time;
    }

    public int getLuckiest() {
        return luckiest;
    }

    public void setLuckiest(int luckiest) {
        this.luckiest = luckiest;
    }
}
