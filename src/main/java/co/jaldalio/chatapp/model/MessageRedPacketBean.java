/*
 * Holds a red packet message's transaction id, description and status. The id and description have
 * setters, but the status can only be read.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class MessageRedPacketBean implements Serializable {

    private String tx_id;
    private String des;
    /**
     * Has a getter but no setter, so it stays 0 unless assigned from outside these methods.
     */
    private int status;

    public String getTx_id() {
        return tx_id;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getStatus() {
        return status;
    }
}
