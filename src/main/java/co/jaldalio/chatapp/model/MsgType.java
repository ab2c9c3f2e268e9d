package co.jaldalio.chatapp.model;

import java.io.Serializable;

/**
 * Holds constants only. Interface fields are implicitly public static final, so implementing it
 * only brings the names into scope.
 */
public interface MsgType extends Serializable {
    String ASKTIANBOT = "LUMOAskTianBot";
    String MUSICBOT = "LUMOFireverseBot";
    String WINKIMAGEBOT = "LUMOImageBot";
    String WINKBOT = "LUMOChatBot";
    String WALLETNOTIFYID = "WalletNotificationConversationID";
    String UMIOffcial = "LUMOOffcial";
    //---------------聊天类型-------------------------------

    int CHAT_TYPE_PERSONAL = 100;//个人聊
    int CHAT_TYPE_GROUP = 101;//群聊
    int CHAT_TYPE_UMI = 103;//系统消息
    int CHAT_TYPE_PUBLIC = 105;//小程序聊
    int CHAT_TYPE_CALL = 1001;//挂断电话
    /**
     * These call session codes sit in a separate small range from the chat types.
     */
    int NEW_CALL_SESSION_TYPE_PERSONAL = 10;
    int NEW_CALL_SESSION_TYPE_GROUP = 11;
    /**
     * The chat-type codes are not listed in numeric order. 100, 101, 103, 105, 110, 111, 120, 130,
     * 505, 506, 901 and 1001 are taken, so check before adding a new one.
     */
    int CHAT_TYPE_OTC = 110;//OTC订单聊
    int CHAT_TYPE_BOT = 120;//机器人齐升
    int CHAT_TYPE_P2P = 130;//P2P订单聊不显示
    int CHAT_TYPE_TICKET = 111;//门票
    int CHAT_TYPE_BLACK_LIST = 505;//被对方拉黑，发消息自己左滑删除，然后中间显示提示语
    int CHAT_TYPE_NOT_FRIEND = 506;

    //----------------公共chatListId-------------------------------
    String CHATPUBLICLIST = "OFFICALAccountConvercationID";//聊天列表公共的id

    int CHAT_TYPE_WALLET = 901;//钱包

    //---------------消息类型-------------------------------
    int MSG_TYPE_200_TEXT = 200; // 文字 :c_type=105,读取db.data.msg
    int MSG_TYPE_201_IMAGE = 201; // 图片 :c_type=105
    int MSG_TYPE_202_VOICE = 202; // 语音 :c_type=105,读取db.data.url,db.data.duration
    int MSG_TYPE_203_VIDEO = 203; // 视频 :c_type=105,读取db.data.url,db.data.duration
    int MSG_TYPE_204_LOCATION = 204; // 位置
    int MSG_TYPE_205_CARD = 205; // 个人ID卡片
    int MSG_TYPE_207_SYSTEM = 207; // 系统消息(入群，消息撤回,提示语)
    int MSG_TYPE_208_SHARED = 208; // 分享名片
    int MSG_TYPE_210_FILE = 210; // 文件 :c_type=105,读取db.data.url,db.data.filename
    int MSG_TYPE_211_NOTICE = 211; // 群公告
    int MSG_TYPE_212_GROUP_MSG = 212; // 群通知(入群，转让群，创建群)
    int MSG_TYPE_214_REDPACKET = 214; // 红包类型（修改为token）
    int MSG_TYPE_215_SHARED = 215;
    int MSG_TYPE_217_TRANSLATE = 217; // 翻译
    /**
     * 220 to 222 continue the 2xx message-type range; new message types must not reuse any listed
     * value.
     */
    int MSG_TYPE_220_P2P_ORDER = 220; // P2P订单通知
    int MSG_TYPE_221_P2P_BOT = 221; // P2P 私信 AI 助手消息
    int MSG_TYPE_222_P2P_APPLY = 222; // P2P 申请/邀请/报名通知

    /**
     * Wallet broadcasts use the 500 range, apart from the 2xx chat message types.
     */
    int MSG_TYPE_500_WALLET_SEND = 500;//钱包转账广播
    int MSG_TYPE_501_WALLET_SWAP = 501;//钱包兑换广播

    int MSG_TYPE_400_PUBLIC = 400; // 小程序


}
