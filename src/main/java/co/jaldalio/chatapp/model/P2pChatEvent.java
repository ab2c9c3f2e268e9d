/*
 * Models one P2P business event carried in a chat message and turns it into display decisions and
 * preview text. parse or fromJsonObject builds it from JSON, lifting status and the event name out
 * of payload when the top level lacks them. The resolve methods read top-level fields first and
 * fall back to payload keys. The is-predicates match the event name case-insensitively against
 * fixed alias lists or compare status codes, and shouldShowViewDetail and resolveDisplayText
 * combine them in a fixed priority order. The static helpers let callers test raw strings and
 * event names without building an instance.
 */
package co.jaldalio.chatapp.model;

import android.content.Context;
import android.text.TextUtils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.P2pAvailableActions;
import co.jaldalio.chatapp.utils.P2pOrderStatusText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * P2P 业务事件，可从会话最后一条消息的 JSON 解析。
 */
public class P2pChatEvent {

    public String id;
    public String event_id;
    public String conversation_id;
    public String order_no;
    public String event;
    public String event_type;
    /**
     * Compared against MsgType constants in isApplyCard and resolveDisplayText; null when the JSON
     * lacks a usable number.
     */
    public Integer m_type;
    public int order_version;
    public Integer version;
    /**
     * Zero means unknown; fromJsonObject fills it from payload "status" when the top level gives
     * 0.
     */
    public int status;
    public Integer active_application_id;
    public String applicant_id;
    public String trade_side;
    public int schema_version;
    public String content;
    /**
     * Set only when the JSON "payload" is an object; otherwise null, and every payloadField lookup
     * then returns null.
     */
    public JsonObject payload;
    public String created_at;

    /**
     * Picks the first non-empty of event, event_type, payload "event", payload "event_type".
     * Payload "event_type" is tried only when payload "event" is missing or JSON null, not when it
     * is an empty string; an object or array value gives "".
     */
    public String resolveEvent() {
        if (!TextUtils.isEmpty(event)) {
            return event;
        }
        if (!TextUtils.isEmpty(event_type)) {
            return event_type;
        }
        JsonElement payloadEvent = payloadField("event");
        if (payloadEvent == null) {
            payloadEvent = payloadField("event_type");
        }
        if (payloadEvent == null || !payloadEvent.isJsonPrimitive()) {
            return "";
        }
        try {
            return payloadEvent.getAsString();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Prefers event_id over id and returns "" instead of null, so callers can compare the result
     * directly.
     */
    public String resolveId() {
        if (!TextUtils.isEmpty(event_id)) {
            return event_id;
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "";
    }

    /**
     * Top-level active_application_id wins; then payload "active_application_id", then
     * "application_id", each parsed from a number or numeric string. A present but unparseable
     * "active_application_id" returns null without trying "application_id".
     */
    public Integer resolveApplicationId() {
        if (active_application_id != null) {
            return active_application_id;
        }
        JsonElement appId = payloadField("active_application_id");
        if (appId == null) {
            appId = payloadField("application_id");
        }
        return asInteger(appId);
    }

    /**
     * Zero counts as missing, so payload status is used only then; e.g. status 0 with payload
     * {"status":"30"} gives 30.
     */
    public int resolveStatus() {
        return status != 0 ? status : resolvePayloadStatus();
    }

    public int resolvePayloadStatus() {
        return asInt(payloadField("status"), 0);
    }

    public boolean isApplyCard() {
        return (m_type != null && m_type == MsgType.MSG_TYPE_222_P2P_APPLY) || "APPLIED".equalsIgnoreCase(resolveEvent());
    }

    /**
     * Status 25 also counts, the code textForStatus labels as applied, so a status-only event with
     * no name still matches.
     */
    public boolean isApplied() {
        return isApplyCard() || resolveStatus() == 25;
    }

    /**
     * Status 27 is the code textForStatus labels as buyer approved.
     */
    public boolean isBuyerJoined() {
        return equalsEvent(resolveEvent(),
                "APPROVE_BUYER", "AUTO_APPROVE",
                "BUYER_APPROVED", "APPROVED",
                "AUTO_APPROVED", "BUYER_JOINED")
                || resolveStatus() == 27;
    }

    public boolean isCompletedEvent() {
        return equalsEvent(resolveEvent(), "RECEIVED", "COMPLETED", "ORDER_COMPLETED")
                || isAutoReceiptEvent();
    }

    /**
     * Three checks in order: explicit arbitration outcome names end it; status 90 or a refund
     * result ends it unless the name is an appeal; otherwise only a resolve-type name with a
     * decided result does. Example: "RESOLVE" with status 0 and no payload result returns false.
     */
    public boolean isArbitrationEndedEvent() {
        if (equalsEvent(resolveEvent(),
                "ARBITRATION_TRANSFER", "ARBITRATION_REFUND", "ARBITRATION_RESOLVE")) {
            return true;
        }
        if (resolveStatus() == 90 || isArbitrationRefundResult()) {
            return !isAppealEvent();
        }
        if (!isArbitrationResolveEvent()) {
            return false;
        }
        // 仅当仲裁结果已确定（10 或 20）时视为结束。
        Integer result = resolveArbitrationResult();
        return result != null && (result == P2pAvailableActions.RESOLVE_TO_BUYER || result == P2pAvailableActions.RESOLVE_TO_SELLER);
    }

    /**
     * Order of checks matters: apply and appeal cards never show it, completed or
     * arbitration-ended events always do, reopen, reject and withdraw never do. A cancel shows it
     * unless the event or order is at status 20; any other event shows it only at status 60, 70,
     * 80 or 90.
     */
    public boolean shouldShowViewDetail(P2pOrder order) {
        if (isApplyCard() || isAppealEvent()) {
            return false;
        }
        if (isCompletedEvent() || isArbitrationEndedEvent()) {
            return true;
        }
        if (isReopenEvent() || isRejectBuyerEvent() || isWithdrawEvent()) {
            return false;
        }
        int eventStatus = resolveStatus();
        // A null order counts as status 0, so only the event status can block a cancel.
        int orderStatus = order == null ? 0 : order.status;
        if (isCancelEvent()) {
            // Example: CANCEL with event status 0 and order status 20 gives false; with order
            // status 30 it gives true.
            return eventStatus != 20 && orderStatus != 20;
        }
        return eventStatus == 60 || eventStatus == 70 || eventStatus == 80 || eventStatus == 90;
    }

    /**
     * Both names are also in isCancelEvent's list, so a timeout event passes isCancelEvent too.
     */
    public boolean isTimeoutCancelEvent() {
        return equalsEvent(resolveEvent(), "TIMEOUT", "EXPIRED");
    }

    /**
     * These names also make isCompletedEvent true and get the received text in resolveDisplayText.
     */
    public boolean isAutoReceiptEvent() {
        return equalsEvent(resolveEvent(), "AUTO_RECEIVED", "AUTO_SETTLE", "AUTO_COMPLETE");
    }

    public boolean isStarted() {
        return equalsEvent(resolveEvent(), "START_TRADE", "STARTED", "TRADE_STARTED")
                || resolveStatus() == 30;
    }

    /**
     * Name-only check; includes the timeout and guarantor-rejection names but not BUYER_CANCEL or
     * TRADE_CANCELLED, which isReopenEvent claims.
     */
    public boolean isCancelEvent() {
        return equalsEvent(resolveEvent(),
                "CANCEL", "CANCELLED", "CANCELED",
                "ORDER_CANCEL", "ORDER_CANCELLED",
                "SELLER_CANCEL", "TIMEOUT", "EXPIRED",
                "GUARANTOR_REJECT", "GUARANTEE_REJECT", "GUARANTEE_REJECTED");
    }

    public boolean isAppealEvent() {
        return equalsEvent(resolveEvent(),
                "APPEAL", "APPEALED", "DISPUTE", "DISPUTING");
    }

    public boolean isArbitrationResolveEvent() {
        return equalsEvent(resolveEvent(),
                "GUARANTOR_ARBITRATION", "ARBITRATION_RESOLVE", "RESOLVE",
                "ARBITRATION_TRANSFER", "ARBITRATION_REFUND");
    }

    /**
     * True for the ARBITRATION_REFUND name, status 90, or a payload result equal to
     * RESOLVE_TO_SELLER. It does not require an arbitration event name, so any status-90 event
     * qualifies.
     */
    public boolean isArbitrationRefundResult() {
        if (equalsEvent(resolveEvent(), "ARBITRATION_REFUND")) {
            return true;
        }
        if (resolveStatus() == 90) {
            return true;
        }
        Integer result = resolveArbitrationResult();
        return result != null && result == P2pAvailableActions.RESOLVE_TO_SELLER;
    }

    /**
     * "arbitration_result" is read only when "result" is missing or JSON null; a non-numeric value
     * gives null.
     */
    public Integer resolveArbitrationResult() {
        JsonElement value = payloadField("result");
        if (value == null) {
            value = payloadField("arbitration_result");
        }
        return asInteger(value);
    }

    /**
     * BUYER_CANCEL and TRADE_CANCELLED are treated as reopen, not cancel, by shouldShowViewDetail
     * and resolveDisplayText.
     */
    public boolean isReopenEvent() {
        return equalsEvent(resolveEvent(),
                "REOPEN", "CANCEL_REOPEN", "BUYER_CANCEL", "TRADE_CANCELLED");
    }

    public boolean isRejectBuyerEvent() {
        return equalsEvent(resolveEvent(),
                "REJECT_BUYER", "BUYER_REJECTED", "REJECTED");
    }

    public boolean isWithdrawEvent() {
        return equalsEvent(resolveEvent(),
                "BUYER_WITHDRAW", "WITHDRAW_APPLY", "WITHDRAWN", "APPLICATION_WITHDRAWN");
    }

    /**
     * Static so callers can test a bare name. Unlike isCancelEvent, this list has no TIMEOUT,
     * EXPIRED or guarantor-rejection names, but adds the remove and kick names and chat removal.
     */
    public static boolean isBuyerLeaveEvent(String event) {
        return isChatRemovedEvent(event)
                || equalsEvent(event,
                "CANCEL", "CANCELLED", "CANCELED",
                "ORDER_CANCEL", "ORDER_CANCELLED",
                "SELLER_CANCEL", "BUYER_CANCEL",
                "REOPEN", "CANCEL_REOPEN", "TRADE_CANCELLED",
                "REJECT_BUYER", "BUYER_REJECTED", "REJECTED",
                "REMOVE_BUYER", "KICK_BUYER",
                "BUYER_WITHDRAW", "WITHDRAW_APPLY", "WITHDRAWN", "APPLICATION_WITHDRAWN");
    }

    public static boolean isChatRemovedEvent(String event) {
        return equalsEvent(event, "CHAT_REMOVED");
    }

    /**
     * Same approve names as isBuyerJoined plus the start-trade names, matched by name only with no
     * status check.
     */
    public static boolean isBuyerRejoinEvent(String event) {
        return equalsEvent(event,
                "APPROVE_BUYER", "AUTO_APPROVE",
                "BUYER_APPROVED", "APPROVED",
                "AUTO_APPROVED", "BUYER_JOINED",
                "START_TRADE", "STARTED", "TRADE_STARTED");
    }

    /**
     * Matches by event name or the apply message type only; statuses are never consulted.
     * COMPLETED, ORDER_COMPLETED and the auto-receipt names are not in it, though
     * resolveDisplayText gives them text.
     */
    public boolean isKnownStageEvent() {
        return isApplyCard()
                || isCancelEvent()
                || isReopenEvent()
                || isRejectBuyerEvent()
                || isWithdrawEvent()
                || isAppealEvent()
                || isArbitrationResolveEvent()
                || equalsEvent(resolveEvent(),
                "GUARANTEE_ACCEPT", "GUARANTEE_ACCEPTED",
                "APPROVE_BUYER", "AUTO_APPROVE",
                "BUYER_APPROVED", "APPROVED",
                "AUTO_APPROVED", "BUYER_JOINED",
                "START_TRADE", "STARTED", "TRADE_STARTED",
                "DELIVERED", "AUTO_DELIVERED",
                "RECEIVED");
    }

    /**
     * conversationStatus 0 means no fallback status when the event has none.
     */
    public String resolveDisplayText(Context context) {
        return resolveDisplayText(context, 0);
    }

    /**
     * Without a Context it returns the raw content or "". Otherwise name checks run first in a
     * fixed order, then status, then content, then a bot default. Order matters: TIMEOUT with
     * status 90 gives the arbitration-refund text, because the status-90 check runs before the
     * cancel check.
     */
    public String resolveDisplayText(Context context, int conversationStatus) {
        if (context == null) {
            return TextUtils.isEmpty(content) ? "" : content;
        }
        String eventName = resolveEvent();
        if (equalsEvent(eventName, "GUARANTEE_ACCEPT", "GUARANTEE_ACCEPTED")) {
            return context.getString(R.string.p2p_event_guarantee_accept);
        }
        if (equalsEvent(eventName, "APPLIED")) {
            return context.getString(R.string.p2p_event_applied);
        }
        if (equalsEvent(eventName, "APPROVE_BUYER", "BUYER_APPROVED", "APPROVED", "BUYER_JOINED")) {
            return context.getString(R.string.p2p_event_approve_buyer);
        }
        if (equalsEvent(eventName, "AUTO_APPROVE", "AUTO_APPROVED")) {
            return context.getString(R.string.p2p_event_auto_approve);
        }
        if (equalsEvent(eventName, "START_TRADE", "STARTED", "TRADE_STARTED")) {
            return context.getString(R.string.p2p_event_start_trade);
        }
        if (equalsEvent(eventName, "DELIVERED")) {
            return context.getString(R.string.p2p_event_delivered);
        }
        if (equalsEvent(eventName, "AUTO_DELIVERED")) {
            return context.getString(R.string.p2p_event_auto_delivered);
        }
        if (equalsEvent(eventName, "RECEIVED", "COMPLETED", "ORDER_COMPLETED")
                || isAutoReceiptEvent()) {
            return context.getString(R.string.p2p_event_received);
        }
        if (isAppealEvent()) {
            return context.getString(R.string.p2p_event_appeal);
        }
        if (isArbitrationResolveEvent()) {
            return context.getString(isArbitrationRefundResult()
                    ? R.string.p2p_event_arbitration_refund
                    : R.string.p2p_event_arbitration_transfer);
        }
        if (isRejectBuyerEvent()) {
            return context.getString(R.string.p2p_event_reject_buyer);
        }
        if (isWithdrawEvent()) {
            return context.getString(R.string.p2p_event_withdraw_apply);
        }
        int currentStatus = resolveStatus();
        // A status of 0 or below is taken as unknown, and the caller's conversationStatus is used
        // instead.
        if (currentStatus <= 0) {
            currentStatus = conversationStatus;
        }
        // A cancel at status 20 reads as reopen, not cancelled; e.g. CANCEL with event status 0
        // and conversationStatus 20.
        if (isReopenEvent() || (isCancelEvent() && currentStatus == 20)) {
            return context.getString(R.string.p2p_event_reopen);
        }
        if (currentStatus == 90) {
            return context.getString(R.string.p2p_event_arbitration_refund);
        }
        // Cancellation is checked both by the name list and by P2pOrderStatusText with the
        // resolved status and event name.
        if (isCancelEvent() || P2pOrderStatusText.isCancelled(currentStatus, null, eventName)) {
            return context.getString(R.string.p2p_event_cancelled);
        }
        // textForStatus returns "" for codes it has no text for, which lets content and the bot
        // default below take over.
        String statusText = textForStatus(context, currentStatus);
        if (!TextUtils.isEmpty(statusText)) {
            return statusText;
        }
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        // A bot message with no other text falls back to the guarantee-accepted label.
        if (m_type != null && m_type == MsgType.MSG_TYPE_221_P2P_BOT) {
            return context.getString(R.string.p2p_event_guarantee_accept);
        }
        return "";
    }

    /**
     * Maps 10 and 20 to guarantee accepted, 25 applied, 27 approved, 30 started, 40 delivered, 50
     * arbitration, 60 received, 90 refund. Other codes get the cancelled text only if
     * P2pOrderStatusText.isCancelled accepts them, else "".
     */
    private static String textForStatus(Context context, int currentStatus) {
        switch (currentStatus) {
            case 10:
            case 20:
                return context.getString(R.string.p2p_event_guarantee_accept);
            case 25:
                return context.getString(R.string.p2p_event_applied);
            case 27:
                return context.getString(R.string.p2p_event_approve_buyer);
            case 30:
                return context.getString(R.string.p2p_event_start_trade);
            case 40:
                return context.getString(R.string.p2p_event_delivered);
            case 50:
                return context.getString(R.string.p2p_event_arbitration);
            case 60:
                return context.getString(R.string.p2p_event_received);
            case 90:
                return context.getString(R.string.p2p_event_arbitration_refund);
            default:
                if (P2pOrderStatusText.isCancelled(currentStatus, null, null)) {
                    return context.getString(R.string.p2p_event_cancelled);
                }
                return "";
        }
    }

    /**
     * Returns null for empty input, JSON that is not an object, or any parse error, so callers
     * must null-check.
     */
    public static P2pChatEvent parse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element == null || !element.isJsonObject()) return null;
            return fromJsonObject(element.getAsJsonObject());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies each known key through the lenient converters, so wrong types become null or 0
     * instead of failing.
     */
    public static P2pChatEvent fromJsonObject(JsonObject obj) {
        if (obj == null) return null;
        P2pChatEvent event = new P2pChatEvent();
        event.id = asString(obj.get("id"));
        event.event_id = asString(obj.get("event_id"));
        event.conversation_id = asString(obj.get("conversation_id"));
        event.order_no = asString(obj.get("order_no"));
        event.event = asString(obj.get("event"));
        event.event_type = asString(obj.get("event_type"));
        event.m_type = asInteger(obj.get("m_type"));
        event.order_version = asInt(obj.get("order_version"), 0);
        event.version = asInteger(obj.get("version"));
        event.status = asInt(obj.get("status"), 0);
        event.active_application_id = asInteger(obj.get("active_application_id"));
        event.applicant_id = asString(obj.get("applicant_id"));
        event.trade_side = asString(obj.get("trade_side"));
        event.schema_version = asInt(obj.get("schema_version"), 0);
        event.content = asString(obj.get("content"));
        event.created_at = asString(obj.get("created_at"));
        JsonElement payloadJson = obj.get("payload");
        if (payloadJson != null && payloadJson.isJsonObject()) {
            event.payload = payloadJson.getAsJsonObject();
        }
        // Same zero-means-missing rule as resolveStatus, applied once when parsing.
        if (event.status == 0 && event.payload != null) {
            event.status = asInt(event.payload.get("status"), 0);
        }
        // This copies the payload name into event before top-level event_type is considered.
        // Example: {"event_type":"CANCEL","payload":{"event":"REOPEN"}} makes resolveEvent return
        // REOPEN.
        if (TextUtils.isEmpty(event.event) && event.payload != null) {
            String eventName = asString(event.payload.get("event"));
            event.event = TextUtils.isEmpty(eventName) ? asString(event.payload.get("event_type")) : eventName;
        }
        return event;
    }

    /**
     * Gives the event's display text when non-empty, otherwise the generic P2P bot label; ""
     * without a Context.
     */
    public static String resolveLastPreview(Context context, String raw) {
        P2pChatEvent event = parse(raw);
        if (event != null && context != null) {
            String text = event.resolveDisplayText(context);
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return context == null ? "" : context.getString(R.string.con_last_message_p2p_bot);
    }

    /**
     * String test only, no parsing: after trimming it must start with "{" and contain a quoted
     * marker key. "event" counts only together with "order_no"; matching is by substring anywhere
     * in the text.
     */
    public static boolean looksLike(String raw) {
        if (TextUtils.isEmpty(raw)) return false;
        String trimmed = raw.trim();
        if (!trimmed.startsWith("{")) return false;
        return trimmed.contains("\"event_id\"")
                || trimmed.contains("\"event_type\"")
                || trimmed.contains("\"payload\"")
                || trimmed.contains("\"order_version\"")
                || (trimmed.contains("\"event\"") && trimmed.contains("\"order_no\""));
    }

    /**
     * Checks only that the trimmed text starts and ends with braces; the JSON itself is not
     * parsed.
     */
    public static boolean looksLikeJson(String raw) {
        if (TextUtils.isEmpty(raw)) return false;
        String trimmed = raw.trim();
        return trimmed.startsWith("{") && trimmed.endsWith("}");
    }

    /**
     * A null or empty actual name never matches, so a missing event name makes every name-based
     * predicate false.
     */
    private static boolean equalsEvent(String actual, String... expected) {
        if (TextUtils.isEmpty(actual) || expected == null) return false;
        for (String item : expected) {
            if (item.equalsIgnoreCase(actual)) return true;
        }
        return false;
    }

    /**
     * JSON null is folded into Java null, so fallbacks to other keys fire for both missing and
     * null values.
     */
    private JsonElement payloadField(String field) {
        if (payload == null || TextUtils.isEmpty(field)) return null;
        JsonElement value = payload.get(field);
        if (value == null || value.isJsonNull()) return null;
        return value;
    }

    /**
     * Objects, arrays and nulls give null; numbers and booleans come back in string form.
     */
    private static String asString(JsonElement element) {
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) return null;
        try {
            return element.getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Accepts JSON numbers or numeric strings with surrounding spaces, e.g. " 30 " gives 30.
     * Empty, non-numeric or decimal strings such as "30.5" give null.
     */
    private static Integer asInteger(JsonElement element) {
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) return null;
        try {
            if (element.getAsJsonPrimitive().isNumber()) {
                return element.getAsInt();
            }
            String value = element.getAsString();
            if (TextUtils.isEmpty(value)) return null;
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Callers here pass 0, which the status logic treats as missing.
     */
    private static int asInt(JsonElement element, int fallback) {
        Integer value = asInteger(element);
        return value == null ? fallback : value;
    }
}
