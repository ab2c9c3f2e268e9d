/*
 * Message payload for a shared contact card: user id, card type, display fields and two status
 * codes.
 */
package co.jaldalio.chatapp.model;

public class MessageCarteBean extends MessageBaseBean{
    public String userId;
    public int userCardType;
    public String nickname;
    public String umiId;
    public String icon;
    public String iconVideo; // 视频头像url地址
    public String vipCode; // vip等级编码
    public int isEnterpriseCertification; // 是否是企业认证 1：无 2：企业
}
