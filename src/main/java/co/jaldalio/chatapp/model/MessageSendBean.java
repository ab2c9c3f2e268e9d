package co.jaldalio.chatapp.model;

/**
 * touid is the receiver and formuid the sender; amount is a string.
 */
public class MessageSendBean extends MessageBaseBean {
    public String touid; //接收方ID
    public String tx_id;//交易ID
    public int token_type;//Token类型
    public String token_icon;//Token图标
    public String token_color;//Token颜色
    public String symbol;//Token简称
    public String amount;//发红包数量
    public String formuid;//发红包人id
}
