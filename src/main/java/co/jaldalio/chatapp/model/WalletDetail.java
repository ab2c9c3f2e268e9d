/*
 * Response model whose data holds a list of WalletRecord entries and an int count.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class WalletDetail extends BaseModel{

    public DataBean data;

    public static class DataBean {

        public int count;
        public List<WalletRecord> list;
    }
}
