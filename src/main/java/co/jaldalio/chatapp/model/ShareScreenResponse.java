/*
 * Response model whose data object carries a screen-share token and a numeric uid.
 */
package co.jaldalio.chatapp.model;

public class ShareScreenResponse extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public String shareScreenToken;
        public int shareScreenUid;
    }
}
