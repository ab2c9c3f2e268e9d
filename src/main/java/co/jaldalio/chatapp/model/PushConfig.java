package co.jaldalio.chatapp.model;

public class PushConfig {
    /** 推送服务 */
    public String pushService;
    /** 推送 token */
    public String pushToken;
}
