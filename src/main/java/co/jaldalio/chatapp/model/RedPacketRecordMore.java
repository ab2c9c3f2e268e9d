/*
 * Wraps a list of ReceiveRed entries inside data; data and the list may each be null.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class RedPacketRecordMore extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ReceiveRed> list;

        public List<ReceiveRed> getList() {
            return list;
        }
    }
}
