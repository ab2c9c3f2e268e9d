/*
 * Converts meeting chat messages between the encrypted JSON exchanged with the server and the two
 * in-app models, MeetingChatContent and MeetingChatMessage. Outgoing messages are wrapped in a
 * JSON envelope with type, body and client message id, then AES-encrypted with the
 * per-conversation meeting key. Incoming history is decrypted with the same key and parsed into a
 * JsonArray, where a lone object is wrapped into a one-element array. Each entry is then mapped to
 * a model and the list is sorted by send time. Sender names and icons come from self data or the
 * member list, with embedded s_info taking precedence where it is read, and the refresh methods
 * reapply the lookup to lists already built.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.MeetingChatContent;
import co.jaldalio.chatapp.model.MeetingChatMessage;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.SenderInfo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MeetingMessageUtils {
    private MeetingMessageUtils() {
    }

    // 构建会议发送消息并加密
    public static String encryptMeetingSendMessage(String conversationId, int msgType, String body,
            String cMsgId) throws Exception {
        // The key is looked up per conversation; without one the method throws instead of
        // returning a result.
        String meetingChatKey = MessageKeyUtil.getMeetingChatKey(conversationId);
        if (TextUtils.isEmpty(meetingChatKey)) {
            throw new IllegalArgumentException("meeting chat key is empty");
        }

        JsonObject sendMessageJson = new JsonObject();
        // A type of 0 is treated as unset and replaced by the text message type; any other value
        // is sent as given.
        sendMessageJson.addProperty("m_type", msgType == 0 ? MsgType.MSG_TYPE_200_TEXT : msgType);

        // A body that parses as a JSON object is embedded as is; anything else, such as plain text
        // hi, is wrapped as {"content":"hi"}.
        JsonObject bodyJson = parseJsonObject(body);
        if (bodyJson == null) {
            bodyJson = new JsonObject();
            bodyJson.addProperty("content", body);
        }
        sendMessageJson.add("body", bodyJson);
        sendMessageJson.addProperty("c_msgId", cMsgId);

        // 将JsonObject转换为字符串，并加密
        return AESUtil.INSTANCE.Encrypt(sendMessageJson.toString(),
                meetingChatKey);
    }

    // 解密会议历史消息，并将其转换为MeetingChatContent列表
    public static List<MeetingChatContent> decryptHistoryToContentList(String conversationId, String encryptHistory,
            String selfId, String selfNickName, String selfAvatar, List<MeetingMember> members) throws Exception {
        List<MeetingChatContent> chatList = new ArrayList<>();
        // 解密历史消息
        JsonArray historyMessages = decryptHistoryMessageArray(conversationId, encryptHistory);
        if (historyMessages == null) {
            return chatList;
        }
        // 将JsonArray转换为MeetingChatContent列表
        for (JsonElement element : historyMessages) {
            // Non-object entries such as numbers or nested arrays are skipped without error.
            if (element != null && element.isJsonObject()) {
                // 将JsonObject转换为MeetingChatContent
                MeetingChatContent item = fromHistoryJsonToContent(element.getAsJsonObject(), selfId, selfNickName,
                        selfAvatar, members);
                if (item != null) {
                    chatList.add(item);
                }
            }
        }
        // 按时间排序
        Collections.sort(chatList, Comparator.comparingLong(item -> item.sTime));
        return chatList;
    }

    // 解密会议历史消息，并将其转换为MeetingChatMessage列表
    public static List<MeetingChatMessage> decryptHistoryToMessageList(String conversationId, String encryptHistory,
            String selfId, String selfNickName, String selfAvatar, List<MeetingMember> members) throws Exception {
        List<MeetingChatMessage> chatList = new ArrayList<>();
        JsonArray historyMessages = decryptHistoryMessageArray(conversationId, encryptHistory);
        // Mapping, null handling and sorting all happen in toMeetingChatMessageList.
        return toMeetingChatMessageList(historyMessages, selfId, selfNickName, selfAvatar, members);
    }

    // 解析消息
    public static List<MeetingChatMessage> parseMessageJsonToMessageList(String decryptText, String selfId,
            String selfNickName, String selfAvatar, List<MeetingMember> members) {
        // The input is already decrypted text, so no key is needed; malformed JSON makes
        // JsonParser throw an unchecked exception that is not caught here.
        JsonArray jsonArray = parseMessagesJsonArray(decryptText);
        return toMeetingChatMessageList(jsonArray, selfId, selfNickName, selfAvatar, members);
    }

    // 解析消息
    public static List<MeetingChatContent> parseMessageJsonToContentList(String decryptText, String selfId,
            String selfNickName, String selfAvatar, List<MeetingMember> members) {
        List<MeetingChatContent> chatList = new ArrayList<>();
        JsonArray jsonArray = parseMessagesJsonArray(decryptText);
        // 将JsonArray转换为MeetingChatContent列表
        if (jsonArray == null) {
            return chatList;
        }
        // Same mapping and ordering as decryptHistoryToContentList, without the decryption step.
        for (JsonElement element : jsonArray) {
            if (element != null && element.isJsonObject()) {
                // 将JsonObject转换为MeetingChatContent
                MeetingChatContent item = fromHistoryJsonToContent(element.getAsJsonObject(), selfId, selfNickName,
                        selfAvatar, members);
                if (item != null) {
                    chatList.add(item);
                }
            }
        }
        // 按时间排序
        Collections.sort(chatList, Comparator.comparingLong(item -> item.sTime));
        return chatList;
    }

    // 刷新MeetingChatContent列表中的成员信息
    public static boolean refreshContentMemberInfo(List<MeetingChatContent> dataList, String selfId,
            String selfNickName, String selfAvatar, List<MeetingMember> members) {
        // Updates items in place and returns true only if at least one nickName or icon actually
        // changed.
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }
        boolean changed = false;
        // 遍历dataList列表
        for (MeetingChatContent item : dataList) {
            // Items without a sender id are left untouched, since the lookups would turn their
            // name and icon into empty strings.
            if (item == null || TextUtils.isEmpty(item.userid)) {
                continue;
            }
            // 解析nickName
            String nickName = resolveMemberName(item.userid, selfId, selfNickName, members);
            // 解析icon
            String icon = resolveMemberIcon(item.userid, selfId, selfAvatar, members);
            // 判断nickName是否发生变化
            if (!TextUtils.equals(item.nickName, nickName)) {
                // 更新nickName
                item.nickName = nickName;
                changed = true;
            }
            // 判断icon是否发生变化
            if (!TextUtils.equals(item.icon, icon)) {
                // 更新icon
                item.icon = icon;
                changed = true;
            }
        }
        return changed;
    }

    // 刷新MeetingChatMessage列表中的成员信息
    public static boolean refreshMessageMemberInfo(List<MeetingChatMessage> dataList, String selfId,
            String selfNickName, String selfAvatar, List<MeetingMember> members) {
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }
        boolean changed = false;
        // 遍历dataList列表
        for (MeetingChatMessage item : dataList) {
            if (item == null || TextUtils.isEmpty(item.senderId)) {
                continue;
            }
            // 解析nickName
            String nickName = resolveSenderNickName(item.s_info, item.senderId, selfId, selfNickName, members);
            // 解析icon
            String icon = resolveSenderIcon(item.s_info, item.senderId, selfId, selfAvatar, members);
            // 判断nickName是否发生变化
            if (!TextUtils.equals(item.nickName, nickName)) {
                // 更新nickName
                item.nickName = nickName;
                changed = true;
            }
            // 判断icon是否发生变化
            if (!TextUtils.equals(item.userIcon, icon)) {
                // 更新icon
                item.userIcon = icon;
                changed = true;
            }
        }
        return changed;
    }

    // 查找MeetingChatContent在列表中的索引
    public static int findContentIndex(List<MeetingChatContent> dataList, MeetingChatContent content) {
        // 判断dataList是否为空
        if (dataList == null || dataList.isEmpty() || content == null) {
            return -1;
        }
        // 遍历dataList列表
        for (int i = 0; i < dataList.size(); i++) {
            MeetingChatContent item = dataList.get(i);
            // 按客户端或服务端消息ID匹配
            if (item != null && ((!TextUtils.isEmpty(content.cMsgId)
                    && TextUtils.equals(content.cMsgId, item.cMsgId))
                    || (!TextUtils.isEmpty(content.sMsgId)
                            && TextUtils.equals(content.sMsgId, item.sMsgId)))) {
                return i;
            }
        }
        // Also the result for null content or a null or empty list.
        return -1;
    }

    // 解密历史消息，并将其转换为JsonArray
    private static JsonArray decryptHistoryMessageArray(String conversationId, String encryptHistory) throws Exception {
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(encryptHistory)) {
            return null;
        }
        // 获取会议chat key
        String meetingChatKey = MessageKeyUtil.getMeetingChatKey(conversationId);
        // Missing inputs and a missing key return null rather than throwing.
        if (TextUtils.isEmpty(meetingChatKey)) {
            return null;
        }
        // 解密历史消息
        String decryptHistory = AESUtil.INSTANCE.Decrypt(encryptHistory, meetingChatKey);
        if (TextUtils.isEmpty(decryptHistory)) {
            return null;
        }
        return parseMessagesJsonArray(decryptHistory);
    }

    // 解析消息
    private static JsonArray parseMessagesJsonArray(String decryptText) {
        // 判断解密后的消息是否为空
        if (TextUtils.isEmpty(decryptText)) {
            return null;
        }
        // 将解密后的消息转换为JsonArray
        JsonElement element = JsonParser.parseString(decryptText);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonArray()) {
            return element.getAsJsonArray();
        }
        if (element.isJsonObject()) {
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(element.getAsJsonObject());
            return jsonArray;
        }
        return null;
    }

    // 将JsonArray转换为MeetingChatMessage列表
    private static List<MeetingChatMessage> toMeetingChatMessageList(JsonArray historyMessages, String selfId,
            String selfNickName, String selfAvatar, List<MeetingMember> members) {
        List<MeetingChatMessage> chatList = new ArrayList<>();
        if (historyMessages == null) {
            return chatList;
        }
        for (JsonElement element : historyMessages) {
            if (element != null && element.isJsonObject()) {
                MeetingChatMessage item = fromHistoryJsonToMessage(element.getAsJsonObject(), selfId, selfNickName,
                        selfAvatar, members);
                if (item != null) {
                    chatList.add(item);
                }
            }
        }
        // sendTime holds s_time as a string, so it is parsed back for sorting; empty or
        // non-numeric values sort as 0.
        Collections.sort(chatList, Comparator.comparingLong(item -> safeParseLong(item.sendTime)));
        return chatList;
    }

    // 将JsonObject转换为MeetingChatContent
    private static MeetingChatContent fromHistoryJsonToContent(JsonObject jsonObject, String selfId,
            String selfNickName, String selfAvatar, List<MeetingMember> members) {
        if (jsonObject == null) {
            return null;
        }
        MeetingChatContent item = new MeetingChatContent();
        // Missing or unconvertible fields fall back to "", 0 or 0L, so an object without s_uid
        // still yields an item with empty userid and, unless s_info names it, an empty nickName.
        item.userid = getJsonString(jsonObject, "s_uid");
        item.roomId = getJsonString(jsonObject, "room_id");
        item.mType = getJsonInt(jsonObject, "m_type");
        item.cMsgId = getJsonString(jsonObject, "c_msgId");
        item.sMsgId = getJsonString(jsonObject, "s_msgId");
        item.sTime = getJsonLong(jsonObject, "s_time");

        SenderInfo senderInfo = parseSenderInfo(jsonObject);
        item.nickName = resolveSenderNickName(senderInfo, item.userid, selfId, selfNickName, members);
        item.icon = resolveSenderIcon(senderInfo, item.userid, selfId, selfAvatar, members);
        // A missing body gives null, which normalizeHistoryBody replaces with a placeholder-only
        // body.
        JsonObject bodyJson = jsonObject.getAsJsonObject("body");
        item.body = normalizeHistoryBody(bodyJson, item.mType);
        return item;
    }

    // 将JsonObject转换为MeetingChatMessage
    private static MeetingChatMessage fromHistoryJsonToMessage(JsonObject jsonObject, String selfId, String selfNickName,
            String selfAvatar, List<MeetingMember> members) {
        if (jsonObject == null) {
            return null;
        }
        MeetingChatMessage item = new MeetingChatMessage();
        item.senderId = getJsonString(jsonObject, "s_uid");
        item.conId = getJsonString(jsonObject, "room_id");
        item.msgType = getJsonInt(jsonObject, "m_type");
        // msgId prefers the client id and falls back to the server id, e.g. empty c_msgId and
        // s_msgId 88 give msgId 88; serverMsgId always keeps the server id.
        item.msgId = !TextUtils.isEmpty(getJsonString(jsonObject, "c_msgId"))
                ? getJsonString(jsonObject, "c_msgId")
                : getJsonString(jsonObject, "s_msgId");
        item.serverMsgId = getJsonString(jsonObject, "s_msgId");
        // 获取发送时间
        item.sendTime = String.valueOf(getJsonLong(jsonObject, "s_time"));
        // Every history message gets the personal chat type and status 1, whatever the JSON holds.
        item.conType = MsgType.CHAT_TYPE_PERSONAL;
        item.status = 1;
        // The layout side depends only on the sender: own messages use the right text layout and
        // all others the left, regardless of m_type.
        item.type = TextUtils.equals(item.senderId, selfId) ? ChatMsgType.TYPE_RIGHT_TEXT : ChatMsgType.TYPE_LEFT_TEXT;

        item.s_info = parseSenderInfo(jsonObject);
        item.nickName = resolveSenderNickName(item.s_info, item.senderId, selfId, selfNickName, members);
        item.userIcon = resolveSenderIcon(item.s_info, item.senderId, selfId, selfAvatar, members);

        JsonObject bodyJson = jsonObject.getAsJsonObject("body");
        item.body = normalizeHistoryBody(bodyJson, item.msgType);
        return item;
    }

    // 解析发送者信息
    private static SenderInfo parseSenderInfo(JsonObject jsonObject) {
        if (jsonObject == null || !jsonObject.has("s_info") || !jsonObject.get("s_info").isJsonObject()) {
            return null;
        }
        // s_info is mapped onto SenderInfo with a fresh Gson; a missing or non-object s_info is
        // treated as absent.
        return new Gson().fromJson(jsonObject.getAsJsonObject("s_info"), SenderInfo.class);
    }

    // 解析发送者昵称
    private static String resolveSenderNickName(SenderInfo senderInfo, String userId, String selfId, String selfNickName,
            List<MeetingMember> members) {
        // Embedded sender data takes precedence over local lookups; an empty nickName in it falls
        // through to the member lookup.
        if (senderInfo != null && !TextUtils.isEmpty(senderInfo.nickName)) {
            return senderInfo.nickName;
        }
        return resolveMemberName(userId, selfId, selfNickName, members);
    }

    // 解析发送者头像
    private static String resolveSenderIcon(SenderInfo senderInfo, String userId, String selfId, String selfAvatar,
            List<MeetingMember> members) {
        if (senderInfo != null && !TextUtils.isEmpty(senderInfo.icon)) {
            return senderInfo.icon;
        }
        return resolveMemberIcon(userId, selfId, selfAvatar, members);
    }

    // 规范化历史消息体
    private static String normalizeHistoryBody(JsonObject bodyJson, int msgType) {
        if (bodyJson == null) {
            // A missing body becomes {"content":""} for ordinary types, or a bracketed label for
            // the image and file types.
            return buildBodyWithContent(getMeetingTypePlaceholder(msgType));
        }
        // A body without content gets it copied from text, e.g. {"text":"hi"} becomes
        // {"text":"hi","content":"hi"}; an existing content key is never overwritten, and a
        // text-type body with neither key stays without content.
        if (!bodyJson.has("content")) {
            String content = getJsonString(bodyJson, "text");
            if (!TextUtils.isEmpty(content)) {
                bodyJson.addProperty("content", content);
            } else if (msgType != MsgType.MSG_TYPE_200_TEXT) {
                bodyJson.addProperty("content", getMeetingTypePlaceholder(msgType));
            }
        }
        // bodyJson is modified in place, so the parsed history element also carries any added
        // content key.
        return bodyJson.toString();
    }

    // 规范化会议消息体
    public static String normalizeMeetingBody(String body, int msgType) {
        // Same rules as normalizeHistoryBody but starting from a string; a string that is not a
        // JSON object, such as hi, becomes {"content":"hi"}.
        if (TextUtils.isEmpty(body)) {
            return buildBodyWithContent(getMeetingTypePlaceholder(msgType));
        }
        JsonObject bodyJson = parseJsonObject(body);
        if (bodyJson == null) {
            return buildBodyWithContent(body);
        }
        if (!bodyJson.has("content")) {
            String content = getJsonString(bodyJson, "text");
            if (!TextUtils.isEmpty(content)) {
                bodyJson.addProperty("content", content);
            } else if (msgType != MsgType.MSG_TYPE_200_TEXT) {
                bodyJson.addProperty("content", getMeetingTypePlaceholder(msgType));
            }
        }
        return bodyJson.toString();
    }

    // 安全解析long类型
    public static long safeParseLong(String value) {
        // Empty, non-numeric or out-of-range text all give 0, so no NumberFormatException reaches
        // the caller.
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception ignore) {
            return 0L;
        }
    }

    // 解析成员名称
    private static String resolveMemberName(String userId, String selfId, String selfNickName,
            List<MeetingMember> members) {
        // Lookup order is self, then the first member with the same userid, then the raw id itself
        // as the display name.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        if (TextUtils.equals(userId, selfId)) {
            return selfNickName;
        }
        if (members != null) {
            for (MeetingMember member : members) {
                if (member != null && TextUtils.equals(userId, member.userid)) {
                    return member.nickName;
                }
            }
        }
        return userId;
    }

    // 解析成员头像
    private static String resolveMemberIcon(String userId, String selfId, String selfAvatar,
            List<MeetingMember> members) {
        // Same lookup order as resolveMemberName, but an unknown sender gets an empty icon instead
        // of the id.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        if (TextUtils.equals(userId, selfId)) {
            return selfAvatar;
        }
        if (members != null) {
            for (MeetingMember member : members) {
                if (member != null && TextUtils.equals(userId, member.userid)) {
                    return member.icon;
                }
            }
        }
        return "";
    }

    // 解析JsonObject
    private static JsonObject parseJsonObject(String body) {
        try {
            // Any exception, including for text that is not a JSON object, yields null, which
            // callers treat as plain text.
            return new Gson().fromJson(body, JsonObject.class);
        } catch (Exception ignore) {
            return null;
        }
    }

    // 构建带有内容的JsonObject
    private static String buildBodyWithContent(String content) {
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("content", content);
        return bodyJson.toString();
    }

    // 获取会议类型占位符
    private static String getMeetingTypePlaceholder(int msgType) {
        // Only the image and file types get a bracketed label; every other type, text included,
        // maps to an empty string.
        switch (msgType) {
            case MsgType.MSG_TYPE_201_IMAGE:
                return "[图片]";
            case MsgType.MSG_TYPE_210_FILE:
                return "[文件]";
            default:
                return "";
        }
    }

    // 获取JsonObject中的字符串
    private static String getJsonString(JsonObject jsonObject, String key) {
        // Numbers come back in their string form; a nested object or array makes getAsString
        // throw, which is caught and gives "".
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.get(key).isJsonNull()) {
            return "";
        }
        try {
            return jsonObject.get(key).getAsString();
        } catch (Exception ignore) {
            return "";
        }
    }

    // 获取JsonObject中的int值
    private static int getJsonInt(JsonObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.get(key).isJsonNull()) {
            return 0;
        }
        try {
            // A numeric string such as "12" gives 12; non-numeric strings or nested values fall
            // back to 0.
            return jsonObject.get(key).getAsInt();
        } catch (Exception ignore) {
            return 0;
        }
    }

    // 获取JsonObject中的long值
    private static long getJsonLong(JsonObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.get(key).isJsonNull()) {
            return 0L;
        }
        try {
            // Same fallback rules as getJsonInt, giving 0L; missing s_time values depend on this.
            return jsonObject.get(key).getAsLong();
        } catch (Exception ignore) {
            return 0L;
        }
    }
}
