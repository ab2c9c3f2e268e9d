/*
 * Response wrapper whose data holds one tx_id; data stays null unless filled, so check it first.
 */
package co.jaldalio.chatapp.model;

public class RedPacket extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String tx_id;

        public String getTx_id() {
            return tx_id;
        }
    }
}
