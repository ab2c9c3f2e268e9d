/*
 * Holds its own code, msg and data; data carries a single int version and may be null.
 */
package co.jaldalio.chatapp.model;

public class UpdateQrCode {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int version;

        public int getVersion() {
            return version;
        }
    }
}
