package co.jaldalio.chatapp.net;

import java.io.Serializable;

/**
 * 音视频通话状态码
 */
public interface CallType extends Serializable {
    // 0x0a  10 取消本次通话
    int CALL_CANCEL = 10;
    // 0x0a  10 主动方取消本次通话
    int CALL_CALLER_CANCEL = 10;
    // 0x0b  11 被叫方接听
    int CALL_CALLED_ANSWER = 11;
    //  调用方会收到该状态通知被叫方允许
    int CALL_REMOTE_JOIN = 11;
    // 0x0c  12 拒绝通话
    int CALL_CALLER_REFUSE = 12;
    //  调用方会收到该状态通知被叫方拒绝
    int CALL_REMOTE_REFUSE = 12;
    // 0x0d  13 群组通话时，调用方加入群组命令。
    int CALL_GROUP_JOIN = 13;
    /**
     * 视频通话更换语音电话类型
     */
    int CALL_CALLER_CHAGE_VOICE = 14;
    /**
     *  已经在通话中 返回忙音
     */
    int CALL_TALKING = 50;
    /** 未登录*/
    int CALL_NOT_LOGIN=51;
    /**
     * 不是朋友
     */
    int CALL_NOT_FRIEND=52;
    /**
     * 在被叫方黑名单中。
     */
    int CALL_IN_BLACK = 53;
    /**
     * 在其它设备接听
     */
    int CALL_ANSWERED_ELSEWHERE = 56;
    /**
     * 会话被挤替占
     */
    int CALL_SESSION_REPLACED = 57;
    /**
     * 已存在的群组呼叫
     */
    int CALL_GROUP_EXISTS = 40;
    /**
     * 协商成功
     */
    int CALL_SUCESS = 20;

}
