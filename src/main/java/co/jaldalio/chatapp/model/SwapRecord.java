/*
 * Response model whose data holds a list of WalletSwapMessageBean entries.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class SwapRecord extends BaseModel{

    public DataBean data;

    public static class DataBean{
        public List<WalletSwapMessageBean> list;
    }

}
