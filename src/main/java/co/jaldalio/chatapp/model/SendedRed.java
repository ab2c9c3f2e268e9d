/*
 * Has the same twelve fields and accessors as ReceiveRed but is a separate type, so the two are
 * not interchangeable and a change to one does not carry over to the other.
 */
package co.jaldalio.chatapp.model;

public class SendedRed {

    private String userId;
    private String nickName;
    private String icon;
    /**
     * c_time is a long stored as given, with no unit conversion here.
     */
    private long c_time;
    private String tx_id;
    private int tx_type;
    private int type;
    /**
     * amount is a String, so nothing here parses or rounds it; callers that do arithmetic must
     * parse it and handle text that is not a number.
     */
    private String amount;
    private String symbol;
    /**
     * countAll and countReceived are independent ints, and nothing here relates one to the other.
     */
    private int countAll;
    private int countReceived;
    private int status;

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

    public long getC_time() {
        return c_time;
    }

    public void setC_time(long c_time) {
        this.c_time = c_time;
    }

    public String getTx_id() {
        return tx_id;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public int getTx_type() {
        return tx_type;
    }

    public void setTx_type(int tx_type) {
        this.tx_type = tx_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getCountAll() {
        return countAll;
    }

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }

    public int getCountReceived() {
        return countReceived;
    }

    public void setCountReceived(int countReceived) {
        this.countReceived = countReceived;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
