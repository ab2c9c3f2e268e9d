/*
 * Response model extending BaseModel whose data holds expired_time, server_time and tx_id, all as
 * strings.
 */
package co.jaldalio.chatapp.model;

public class CreateSwap extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public String expired_time;
        public String server_time;
        public String tx_id;
    }
}
