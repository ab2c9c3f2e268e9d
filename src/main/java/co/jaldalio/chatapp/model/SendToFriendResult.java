/*
 * Response model whose data object carries a transaction id.
 */
package co.jaldalio.chatapp.model;

public class SendToFriendResult extends BaseModel {

    public Data data;

    /**
     * Returns null when the response had no data object, instead of throwing.
     */
    public String txId() {
        if(null == data)
            return null;
        return data.tx_id;
    }

    public static class Data{

        public String tx_id;
    }
}
