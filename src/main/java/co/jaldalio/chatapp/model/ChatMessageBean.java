/*
 * Bridges the stored MessageBean and the chat list: the two constructors turn a stored row into a
 * display item, and getMessagebean turns it back. The display type is the stored type plus 1000
 * for the current user's messages and plus 2000 for others, except for unshifted system, notice
 * and public types and for P2P event messages, which all become TYPE_P2P_BOT. For P2P events the
 * original type is kept as m_type inside the JSON body so it can be restored when saving. Both
 * directions read the current user id from SharedPrefsHelper under "userId".
 */
package co.jaldalio.chatapp.model;

import android.text.TextUtils;

import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessageBean extends BaseMsgBean implements MultiItemEntity, Serializable {
    /**
     * Copied from MessageBean.id and written back as id by getMessagebean.
     */
    public Long localId;

    /**
     * 发送成功或失败(MessageStatus)
     */
    public int status = 0;
    /**
     * 阅读或删除(MessageFlag)
     */
    public int msgFlag = 0;
    /**
     * 多功能的消息类型
     */
    public int tempType;
    /**
     * 记录是否为选中状态
     */
    public boolean isSelected = false;

    public String msgId;

    public String conId;

    /**
     * Compared with the stored "userId" to choose the 1000 or 2000 offset, in both the
     * constructors and getMessagebean.
     */
    public String senderId;

    /**
     * 接收者ID
     */
    public String receiverId;

    /**
     * 消息的类型
     */
    public int type;

    /**
     * 聊天消息内容json
     */
    public String body;

    public String serverMsgId;
    /**
     * 客户端的发送时间
     */
    public String sendTime;

    /**
     * 会话类型:10单人会话 20多人会话 130新单人
     */
    public int conType;

    /**
     * Only setBeanData copies ext; neither constructor sets it and getMessagebean does not write
     * it back.
     */
    public String ext;

    /**
     * Not set by any method in this class.
     */
    public int downloadStatus;

    public int groupMsgReadCount;

    /**
     * The first constructor takes it as is from the sender JSON; the second builds it from
     * APIService.getUrl(4) plus the given path.
     */
    public String userIcon;
    public String nickName;

    /**
     * Only the first constructor copies oid, and getMessagebean does not write it back.
     */
    public String oid;

    public ChatMessageBean() {
    }

    public ChatMessageBean(MessageBean msgDB) {
        this.localId = msgDB.id;
        this.msgId = msgDB.msgId;
        this.status = msgDB.status;
        this.conId = msgDB.conId;
        this.senderId = msgDB.senderId;
        this.receiverId = msgDB.receiverId;
        this.serverMsgId = msgDB.serverMsgId;
        this.sendTime = msgDB.sendTime;
        this.conType = msgDB.conType;
        this.msgFlag = msgDB.msgFlag;
        this.oid = msgDB.oid;
        int msgType = msgDB.type;
        // Checks run in order: system, notice and public keep their stored type, P2P bot or apply
        // types become TYPE_P2P_BOT, and anything else is offset by sender. For example, a stored
        // 200 becomes 1200 (TYPE_RIGHT_TEXT) when the current user sent it, or 2200
        // (TYPE_LEFT_TEXT) for a friend. senderId must be non-null to reach the comparison.
        if (msgType == MsgType.MSG_TYPE_207_SYSTEM || msgType == MsgType.MSG_TYPE_211_NOTICE || msgType == MsgType.MSG_TYPE_400_PUBLIC) {
            //不区分左右，保持原类型
            this.type = msgDB.type;
        } else if (msgType == MsgType.MSG_TYPE_221_P2P_BOT || msgType == MsgType.MSG_TYPE_222_P2P_APPLY) {
            //P2P 事件消息
            this.type = ChatMsgType.TYPE_P2P_BOT;
        } else if (senderId.equals(SharedPrefsHelper.getValue("userId", ""))) {
            //自己的消息
            this.type = msgDB.type + 1000;
        } else {
            //好友的消息
            this.type = msgDB.type + 2000;
        }
        // 新单聊中 body 看起来是 P2P 事件时，按 P2P 事件消息展示
        if (this.type != ChatMsgType.TYPE_P2P_BOT
                && msgDB.conType == MsgType.CHAT_TYPE_P2P
                && P2pChatEvent.looksLike(msgDB.body)) {
            // This also overrides already shifted types. Because attachP2pEventType then adds no
            // m_type, saving takes the type from an m_type already in the body, or
            // MSG_TYPE_221_P2P_BOT if there is none.
            this.type = ChatMsgType.TYPE_P2P_BOT;
        }
        // Passes the unshifted stored type, so only rows stored as MSG_TYPE_221_P2P_BOT or
        // MSG_TYPE_222_P2P_APPLY gain an m_type entry.
        this.body = attachP2pEventType(msgDB.body, msgDB.type);
        this.groupMsgReadCount = msgDB.groupMsgReadCount;

        // sender is a JSON object string; if parsing fails the trace is printed and userIcon and
        // nickName stay null.
        if (!TextUtils.isEmpty(msgDB.sender)) {
            JSONObject obj;
            try {
                obj = new JSONObject(msgDB.sender);
                this.userIcon = obj.optString("icon", "");
                this.nickName = obj.optString("nickName", "");
                // Falls back to the lowercase nickname key when nickName is missing or empty.
                if (TextUtils.isEmpty(this.nickName)) {
                    this.nickName = obj.optString("nickname", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Unlike the first constructor, only the notice type keeps its stored value, so system and
     * public types are offset like chat messages. It also ignores oid and msgDB.sender, and
     * userIcon is empty when the given sender path is empty.
     */
    public ChatMessageBean(MessageBean msgDB, String sender) {

        this.localId = msgDB.id;
        this.msgId = msgDB.msgId;
        this.status = msgDB.status;
        this.conId = msgDB.conId;
        this.senderId = msgDB.senderId;
        this.receiverId = msgDB.receiverId;
        this.serverMsgId = msgDB.serverMsgId;
        this.sendTime = msgDB.sendTime;
        this.conType = msgDB.conType;
        this.msgFlag = msgDB.msgFlag;
        int msgType = msgDB.type;
        if (msgType == MsgType.MSG_TYPE_211_NOTICE) {
            //不区分左右，保持原类型
            this.type = msgDB.type;
        } else if (msgType == MsgType.MSG_TYPE_221_P2P_BOT || msgType == MsgType.MSG_TYPE_222_P2P_APPLY) {
            //P2P 事件消息
            this.type = ChatMsgType.TYPE_P2P_BOT;
        } else if (senderId.equals(SharedPrefsHelper.getValue("userId", ""))) {
            //自己的消息
            this.type = msgDB.type + 1000;
        } else {
            //好友的消息
            this.type = msgDB.type + 2000;
        }
        // 见第一个构造器 —— 同一套 P2P 事件类型升级规则。
        if (this.type != ChatMsgType.TYPE_P2P_BOT
                && msgDB.conType == MsgType.CHAT_TYPE_P2P
                && P2pChatEvent.looksLike(msgDB.body)) {
            this.type = ChatMsgType.TYPE_P2P_BOT;
        }
        this.body = attachP2pEventType(msgDB.body, msgDB.type);

        this.groupMsgReadCount = msgDB.groupMsgReadCount;
        this.userIcon = TextUtils.isEmpty(sender) ? "" : APIService.getUrl(4) + sender;

    }

    /**
     * Refreshes this item in place from newBean. localId, tempType, isSelected, downloadStatus,
     * nickName and oid are not copied and keep their current values.
     */
    public void setBeanData(ChatMessageBean newBean) {
        this.msgId = newBean.msgId;
        this.type = newBean.type;
        this.status = newBean.status;
        this.conId = newBean.conId;
        this.senderId = newBean.senderId;
        this.receiverId = newBean.receiverId;
        this.serverMsgId = newBean.serverMsgId;
        this.sendTime = newBean.sendTime;
        this.conType = newBean.conType;
        this.msgFlag = newBean.msgFlag;
        this.userIcon = newBean.userIcon;
        this.ext = newBean.ext;
        this.body = newBean.body;
        this.groupMsgReadCount = newBean.groupMsgReadCount;
    }


    /**
     * Sets no field: returns the path prefixed with APIService.getUrl(4), or an empty string for a
     * null or empty icon.
     */
    public String setUserIcon(String icon) {
        if (TextUtils.isEmpty(icon)) {
            return "";
        }
        return APIService.getUrl(4) + icon;
    }

    /**
     * Builds a new MessageBean for storage and reverses the display type mapping. ext, oid,
     * downloadStatus and the display-only fields are not carried over.
     */
    public MessageBean getMessagebean() {
        MessageBean bean = new MessageBean();
        bean.id = this.localId;
        bean.msgId = this.msgId;
        bean.status = this.status;
        bean.conId = this.conId;
        bean.senderId = this.senderId;
        bean.receiverId = this.receiverId;
        bean.serverMsgId = this.serverMsgId;
        bean.sendTime = this.sendTime;
        bean.conType = this.conType;
        bean.msgFlag = this.msgFlag;
        bean.body = this.body;
        bean.groupMsgReadCount = this.groupMsgReadCount;
        // The offset removed below depends on the same senderId test against the stored "userId"
        // that the constructors used, so both must see the same user id for the stored type to
        // come back.
        if (this.type == MsgType.MSG_TYPE_207_SYSTEM || this.type == MsgType.MSG_TYPE_211_NOTICE || this.type == MsgType.MSG_TYPE_400_PUBLIC) {
            bean.type = this.type;
        } else if (this.type == ChatMsgType.TYPE_P2P_BOT) {
            // P2P 事件消息：从 body 的 m_type 还原原始类型
            bean.type = storedP2pEventType(this.body);
        } else {
            // 去掉左右前缀，还原原始消息类型
            // Removes the side offset by sender, e.g. 1201 (mine) or 2201 (friend's) becomes 201.
            bean.type = this.type - (SharedPrefsHelper.getValue("userId", "").equals(this.senderId)
                    ? 1000 : 2000);
        }

        return bean;
    }

    /**
     * Reads m_type from the JSON body; a missing key, or a null, empty or unparseable body, yields
     * MSG_TYPE_221_P2P_BOT.
     */
    private static int storedP2pEventType(String body) {
        try {
            return new JSONObject(body).optInt("m_type", MsgType.MSG_TYPE_221_P2P_BOT);
        } catch (Exception ignored) {
            return MsgType.MSG_TYPE_221_P2P_BOT;
        }
    }

    /**
     * 原 type 是 221/222 时，把 m_type 写进 JSON body（已有则不覆盖）供渲染时区分。
     */
    private static String attachP2pEventType(String body, int originalType) {
        if (originalType != MsgType.MSG_TYPE_221_P2P_BOT
                && originalType != MsgType.MSG_TYPE_222_P2P_APPLY) return body;
        try {
            // A null or empty body starts from an empty object, so the result holds only m_type; a
            // body that fails to parse is returned unchanged.
            JSONObject o = TextUtils.isEmpty(body) ? new JSONObject() : new JSONObject(body);
            if (!o.has("m_type")) o.put("m_type", originalType);
            return o.toString();
        } catch (Exception ignored) {
            return body;
        }
    }

    /**
     * The adapter chooses the row layout by this display type, e.g. 1201 for the user's own image
     * and 2201 for a friend's.
     */
    @Override
    public int getItemType() {
        return this.type;
    }
}
