/*
 * Plain bean describing one swap: send and receive token types as ints, send and receive amounts
 * as strings, and a period time string. Each field is private and reached through one getter and
 * setter pair. Nothing here parses, compares or validates the values, so amounts stay exactly as
 * the text they were set with.
 */
package co.jaldalio.chatapp.model;

public class CreateSwapInfo {
    private int sendTokenType;

    /**
     * Kept as text rather than a number, so no rounding or precision loss happens in this class.
     */
    private String sendAmount;

    private int receiveTokenType;

    private String receiveAmount;

    private String periodTime;

    public int getSendTokenType() {
        return sendTokenType;
    }

    public void setSendTokenType(int sendTokenType) {
        this.sendTokenType = sendTokenType;
    }

    public String getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(String sendAmount) {
        this.sendAmount = sendAmount;
    }

    public int getReceiveTokenType() {
        return receiveTokenType;
    }

    public void setReceiveTokenType(int receiveTokenType) {
        this.receiveTokenType = receiveTokenType;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public String getPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(String periodTime) {
        this.periodTime = periodTime;
    }
}
