/*
 * Collects the string values that name socket message and event types; the interface has no
 * methods, only these constants. The values use two styles, lower snake case such as 'send_msg'
 * and Pascal case such as 'SendMessage'. Some names that look alike hold different strings:
 * 'send_msg' and 'SendMessage', 'group_clear' and 'GroupCleared', 'meeting' and 'meeting_msg'.
 * Some names do not echo their value: SOCKET_TYPE_CREATE_JOIN_CHANEL is 'JoinChannel' and
 * SOCKET_TYPE_CREATE_END_CALL is 'EndCall', so search for a tag by its value. The last block of
 * group permission tags drops the SOCKET_TYPE_ prefix and uses camel case values such as
 * 'emojiReplyChange'.
 */
package co.jaldalio.chatapp.net;

import java.io.Serializable;

/**
 * Every field here is implicitly public static final. Each is initialised from a String literal,
 * so it is a compile-time constant that javac copies into every class that uses it, and changing a
 * value means recompiling those classes too. Extending Serializable adds no methods; it only makes
 * any implementing class count as Serializable.
 */
public interface SocketType extends Serializable {
    /**
     * 服务器能力
     */
    String SOCKET_TYPE_SERVER_CAPS = "server_caps";
    /**
     * 进入聊天
     */
    String SOCKET_TYPE_ENTER_CHAT = "enter_chat";
    /**
     * 发送消息封装类型
     */
    String SOCKET_TYPE_SEND_MSG = "send_msg";
    /**
     * 实时消息
     */
    String SOCKET_TYPE_REALTIME_MSG = "realtime_msg";
    /**
     * 离线消息
     */
    String SOCKET_TYPE_OFFLINE_MSG = "offline_msg";
    /**
     * 离线消息确认接受
     */
    String SOCKET_TYPE_OFFLINE_MSG_ACK = "offline_msg_ack";
    /**
     * 撤回消息
     */
    String SOCKET_TYPE_RECALL_MSG = "recall_msg";
    /**
     * 消息已读回执
     */
    String SOCKET_TYPE_MSG_READ = "msg_read";
    /**
     * 获取群组最新成员
     */
    String SOCKET_TYPE_GROUP_PULL = "group_pull";
    /**
     * 群组新成员入群
     */
    String SOCKET_TYPE_GROUP_ENTRY = "group_entry";
    /**
     * 群组状态
     */
    String SOCKET_TYPE_GROUP_STATE = "group_state";
    /**
     * 群组状态已读ack
     */
    String SOCKET_TYPE_GROUP_ACK = "group_ack";
    /**
     * 群组清空聊天记录
     */
    String SOCKET_TYPE_GROUP_CLEAR = "group_clear";
    /**
     * 群组消息已读
     */
    String SOCKET_TYPE_GROUP_MSG_READ = "group_msg_read";
    /**
     * 容器推送消息通知
     */
    String SOCKET_TYPE_COMMENT_SOCKET_PUSH = "common_sock_push";
    /**
     * 客服广播推送
     */
    String SOCKET_TYPE_CS_BROADCAST_MSG = "cs_broadcast_msg";
    /**
     * 客服广播version变化
     */
    String SOCKET_TYPE_CS_BROADCAST_RELOAD = "cs_broadcast_reload";
    /**
     * 近期消息通知
     */
    String SOCKET_TYPE_HISTORY_MSG = "history_msg";
    /**
     * 广播版本更新通知
     */
    String SOCKET_TYPE_UPDATE_BROADCAST_VERSION = "update_broadcast_version";
    /**
     * 删除聊天窗口通知
     */
    String SOCKET_TYPE_HISTORY_DELETE = "history_delete";
    /**
     * 被踢通知
     */
    String SOCKET_TYPE_KICKOUT = "kickout";
    /**
     * meeting消息通知
     */
    String SOCKET_TYPE_MEETING = "meeting";
    /**
     * 通话服务消息
     */
    String SOCKET_TYPE_CALL_SERVICE = "CallService";

    /**
     * 创建频道
     */
    String SOCKET_TYPE_CREATE_CHANEL = "CreateChannel";
    /**
     * 创建群聊频道
     */

    String SOCKET_TYPE_CREATE_GROUP_CHANEL = "CreateGroupChannel";
    /**
     * 加入群聊频道
     */

    String SOCKET_TYPE_CREATE_JOIN_CHANEL = "JoinChannel";
    /**
     * 发起通话
     */
    String SOCKET_TYPE_NEW_CALL = "NewCall";
    /**
     * 切换通话
     */
    String SOCKET_TYPE_SWITCH_CALL = "SwitchCall";

    /**
     * 拒绝通话
     */
    String SOCKET_TYPE_CALL_REFUSED = "CallRefused";
    /**
     * 挂断通话
     */
    String SOCKET_TYPE_CREATE_END_CALL = "EndCall";

    /**
     * 离开视频会议
     */
    String SOCKET_TYPE_LEAVE_MEETING = "LeaveMeeting";
    /**
     * 视频会议操作
     */
    String SOCKET_TYPE_CREATE_VOICE_CONTROL = "VoiceControl";
    /**
     * Has no doc comment; its value 'FetchMembers' is a separate tag from 'group_pull', so the two
     * cannot stand in for each other.
     */
    String SOCKET_TYPE_FETCH_MEMBERS = "FetchMembers";

    /**
     * 通话 取消
     */
    String SOCKET_TYPE_CALL_CANCELLED = "CallCancelled";
    /**
     * The constant name leaves out CALL, but the value is 'CallTimeout'; search for that value
     * when tracing this tag.
     */
    String SOCKET_TYPE_TIMEOUT = "CallTimeout";
    /**
     * 通话句柄
     */
    String SOCKET_TYPE_CREATE_CALL_HANDLE = "CallHandle";
    /**
     * 发送消息
     */
    String SOCKET_TYPE_SEND_MESSAGE = "SendMessage";
    /**
     * 创建会议
     */
    String SOCKET_TYPE_CREATE_MEETING = "CreateMeeting";
    /**
     * 结束会议
     */
    String SOCKET_TYPE_END_MEETING = "EndMeeting";
    /**
     * 加入会议
     */
    String SOCKET_TYPE_JOIN_MEETING = "JoinMeeting";
    /**
     * 会议消息
     */
    String SOCKET_TYPE_MEETING_MSG = "meeting_msg";
    /**
     * 切换主持人
     */
    String SOCKET_TYPE_CHANGE_HOST = "ChangeHost";
    /**
     * 静音设置
     */
    String SOCKET_TYPE_MUTE_SETTING = "MuteSetting";
    /**
     * 共享屏幕设置
     */
    String SOCKET_TYPE_SHARE_SCREEN = "ShareScreen";
    /**
     * 禁止视频设置
     */
    String SOCKET_TYPE_BAN_VIDEO_SETTING = "BanVideoSetting";
    /**
     * 联席主持人设置
     */
    String SOCKET_TYPE_COHOST_SETTING = "CoHostSetting";
    /**
     * 踢人
     */
    String SOCKET_TYPE_REMOVE_MEMBER = "RemoveMember";
    /**
     * 添加成员
     */
    String SOCKET_TYPE_GROUP_ADD_MEMBERS = "AddMembers";
    /**
     * 删除某条消息
     */
    String SOCKET_TYPE_DELETE_MSG = "delete_msg";
    /**
     * 清空聊天记录消息
     */
    String SOCKET_TYPE_GROUP_CLEARED = "GroupCleared";
    /**
     * 发送编辑信息
     */
    String SOCKET_TYPE_SEND_EDIT_MSG = "edit_msg";
    /**
     * 数字钱包转账消息通知
     */
    String WALLET_MESSAGE_NOTIFY = "WalletNotify";
    /**
     * OTC消息推送
     */
    String SOCKET_TYPE_OTC_MSG_NOTI = "otc_msg_noti";
    /**
     * OTC获取消息
     */
    String SOCKET_TYPE_OTC_GET_MSG = "otc_get_msg";
    /**
     * These four moment tags all take the 'Moment...Notify' form, and the reply, comment, deleted
     * comment and like cases each have their own value.
     */
    String SOCKET_TYPE_MOMENT_COMMENT_REPLY_NOTIFY = "MomentCommentReplyNotify";
    String SOCKET_TYPE_MOMENT_COMMENT_NOTIFY = "MomentCommentNotify";
    String SOCKET_TYPE_MOMENT_DEL_COMMENT_NOTIFY = "MomentDelCommentNotify";
    String SOCKET_TYPE_MOMENT_LIKE_NOTIFY = "MomentLikeNotify";
    /**
     * 交易状态改变消息
     */
    String TRADE_STATUS_CHANGED = "TradeStatusChanged";

    /**
     * 网页端登出
     */
    String SOCKET_TYPE_WEBLOGINOUT = "WebLogout";
    /**
     * Value 'WebLoginState' is a different tag from 'WebLogout' above, even though the two
     * constants sit together.
     */
    String SOCKET_TYPE_WEBLOGINSTATE = "WebLoginState";


    /**
     * 群聊 ==========================start
     * 群聊 表情回复 权限
     */
    String GROUP_EMOJIREPLYCHANGE = "emojiReplyChange";
    /**
     * 群聊 消息显示消息 权限
     */
    String GROUP_MSGSWITCHCHANGE = "msgSwitchChange";
    /**
     * 群聊 新成员可看到历史记录 权限
     */
    String GROUP_NEWMEMBERVIEWHISTORYCHANGE = "newMemberViewHistoryChange";

    /**
     * 群聊 禁止群成员互加好友 权限
     */
    String GROUP_NOTALLOWMEMBERADDEACHOTHERCHANGE = "notAllowMemberAddEachOtherChange";
    /**
     * 群聊 禁止群成员自动删除消息 权限
     */
    String GROUP_NOTALLOWMEMBERAUTODELMSGCHANGE = "notAllowMemberAutoDelMsgChange";

    /**
     * 群聊 禁止保存群消息 权限
     */
    String GROUP_NOTSAVEMSGCHANGE = "notSaveMsgChange";
    /**
     * 群聊 群聊开启状态
     */
    String GROUP_OPENSTATUSCHANGE = "openStatusChange";

    /**
     * 群聊 ===========================end
     */
}
