/*
 * Holds one wallet transaction record: amount and remark as text, c_time as a long, and tx_id and
 * status. shortTime is private and is set only through its setter.
 */
package co.jaldalio.chatapp.model;

public class WalletRecord {
    public String userId;
    public String type_name;
    public String icon;
    public String icon_username;
    public String icon_userId;
    public int icon_type;
    public String amount;
    public long c_time;
    public String remark;
    public String tx_id;
    public int status;
    private String shortTime;

    public WalletRecord() {
    }

    public String getShortTime() {
        return shortTime;
    }

    public void setShortTime(String shortTime) {
        this.shortTime = shortTime;
    }
}
