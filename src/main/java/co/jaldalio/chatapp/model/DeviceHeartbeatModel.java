/*
 * Response model whose data carries a heartbeat interval, an offline threshold, both as int
 * seconds, and a long server time.
 */
package co.jaldalio.chatapp.model;

public class DeviceHeartbeatModel extends BaseModel {
    public Data data;

    public static class Data {
        public int heartbeatSeconds;
        public int offlineAfterSeconds;
        public long serverTime;
    }
}
