/*
 * Response wrapping one DataBean whose only field is app_uri.
 */
package co.jaldalio.chatapp.model;

public class WorldIdBindResult extends BaseModel{

    public DataBean data;

    public static class DataBean {
        public String app_uri;
    }
}
