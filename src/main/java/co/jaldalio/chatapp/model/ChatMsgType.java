/*
 * Display item types for the chat list adapter. Right-side types for the current user's messages
 * equal the stored type plus 1000, and left-side types equal it plus 2000, matching the offsets
 * ChatMessageBean applies. The types below 1000 are standalone rows with no offset.
 */
package co.jaldalio.chatapp.model;

public class ChatMsgType {

    public final static int TYPE_NO_FREE_CHAT = 900;//用完了免费聊天次数传进去
    public final static int TYPE_CHAT_ALERT_WARNING = 603;//显示警告
    public final static int TYPE_TIME_ALERT = 600;//时间
    /**
     * ChatMessageBean gives this to P2P event messages whatever the sender, so it has no left or
     * right variant.
     */
    public final static int TYPE_P2P_BOT = 690;//P2P 事件消息


    /**
     * 左
     */
    public final static int TYPE_LEFT_TEXT = 2200;//左文本
    public final static int TYPE_LEFT_IMAGE = 2201;//左图片
    public final static int TYPE_LEFT_VOICE = 2202;//左音频
    public final static int TYPE_LEFT_VIDEO = 2203;//左视频
    public final static int TYPE_LEFT_MAP = 2204;//左地图
    public final static int TYPE_LEFT_CARTE = 2205;//左名片
    public final static int TYPE_LEFT_FILE = 2210;//左文件
    public final static int TYPE_LEFT_BIGEMOJI = 2209;//左大表情
    public final static int TYPE_LEFT_REDPACKET = 2214;//左红包
    public final static int TYPE_LEFT_SHARED = 2215;//左分享
    public final static int TYPE_LEFT_P2P_ORDER = 2220;//左 P2P 订单
    public final static int TYPE_LEFT_TRANSLATE = 2217;//左 翻译请求
    /**
     * Together with TYPE_RIGHT_CALL it follows the usual offsets from stored type 1001: 3001 for a
     * friend's call and 2001 for the user's own.
     */
    public final static int TYPE_LEFT_CALL = 3001;//左 语音呼叫
    public final static int TYPE_LEFT_EMOJI_SHARE = 2216;
    /**
     * Wallet types follow the same offsets from stored types 500 and 501.
     */
    public final static int TYPE_LEFT_WALLET_SEND = 2500;//左 钱包发送
    public final static int TYPE_LEFT_WALLET_SWAP = 2501;//左 钱包兑换(Exchange)

    public final static int TYPE_RIGHT_TEXT = 1200;//你的文本消息
    public final static int TYPE_RIGHT_IMAGE = 1201;
    public final static int TYPE_RIGHT_VOICE = 1202;
    public final static int TYPE_RIGHT_VIDEO = 1203;
    public final static int TYPE_RIGHT_MAP = 1204;
    public final static int TYPE_RIGHT_CARTE = 1205;
    public final static int TYPE_RIGHT_FILE = 1210;
    public final static int TYPE_RIGHT_BIGEMOJI = 1209;
    public final static int TYPE_RIGHT_REDPACKET = 1214;
    public final static int TYPE_RIGHT_SHARED = 1215;
    public final static int TYPE_RIGHT_P2P_ORDER = 1220;
    public final static int TYPE_RIGHT_TRANSLATE = 1217;
    public final static int TYPE_RIGHT_CALL = 2001;//右边 语音呼叫
    /**
     * 表情分享
     */
    public final static int TYPE_RIGHT_EMOJI_SHARE = 1216;

    /**
     * 右 钱包发送
     */
    public final static int TYPE_RIGHT_WALLET_SEND = 1500;

    /**
     * 右 钱包兑换(Exchange)
     */
    public final static int TYPE_RIGHT_WALLET_SWAP = 1501;
}
