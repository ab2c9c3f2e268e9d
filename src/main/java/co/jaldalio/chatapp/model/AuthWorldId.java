/*
 * Response model whose nested data bean holds an authorization request: ids, nonce, signature,
 * URL, and creation and expiry times.
 */
package co.jaldalio.chatapp.model;

public class AuthWorldId extends BaseModel{

    public DataBean data;

    public static class DataBean {

        public String userid;
        public String app_id;
        public String rp_id;
        public String nonce;
        public String sig;
        public String auth_url;
        /**
         * Boxed Long, so it stays null when never set.
         */
        public Long createdAt;
        public Long expiresAt;

    }
}
