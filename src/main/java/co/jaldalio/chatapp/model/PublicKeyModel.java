/*
 * Response model extending BaseModel whose data carries a pubKey string and a version string.
 */
package co.jaldalio.chatapp.model;

public class PublicKeyModel extends BaseModel{
    public DataBean data;
    public class DataBean{
        public String pubKey;
        public String version;
    }
}
