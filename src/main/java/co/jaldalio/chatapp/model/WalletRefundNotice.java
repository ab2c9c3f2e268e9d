/*
 * Parses a red packet refund notice out of a JSON chat body and formats it for display. fromBody
 * reads the outer object and hands its payload object to fromPayload. fromPayload checks the event
 * name, reads the nested payload and fills the public fields. Both return null when the input is
 * not a refund carrying an amount. plainAmount normalizes the amount text, and reason builds a
 * localized line naming the group or the person.
 */
package co.jaldalio.chatapp.model;

import android.content.Context;
import android.text.TextUtils;

import co.jaldalio.chatapp.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;

/** Red packet refund notice carried in a wallet message payload. */
public class WalletRefundNotice {
    private static final String EVENT_RED_PACKET_REFUND = "redPacketRefund";
    private static final String SCOPE_GROUP = "group";

    public String amount;
    public String symbol;
    public String counterpartName;
    public boolean isGroup;
    public long refundTime;
    public String packetTxId;
    public String billTxId;

    /** Parses a plain chat body; null if it is not a refund notice. */
    public static WalletRefundNotice fromBody(String body) {
        // Any failure, such as text that is not JSON or not an object, falls through to the null
        // return.
        try {
            JsonObject outer = JsonParser.parseString(body).getAsJsonObject();
            if (outer.has("payload") && outer.get("payload").isJsonObject()) {
                return fromPayload(outer.getAsJsonObject("payload"));
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public static WalletRefundNotice fromPayload(JsonObject msgPayload) {
        // The event is checked first; strOf gives null for a missing key, which equals treats as
        // not a refund.
        if (!EVENT_RED_PACKET_REFUND.equals(strOf(msgPayload, "event"))) return null;
        JsonElement innerEl = msgPayload.get("payload");
        if (innerEl == null || !innerEl.isJsonObject()) return null;
        JsonObject p = innerEl.getAsJsonObject();

        WalletRefundNotice n = new WalletRefundNotice();
        n.amount = plainAmount(strOf(p, "refund_amount"));
        n.symbol = strOf(p, "token_symbol");
        n.isGroup = SCOPE_GROUP.equals(strOf(p, "scope"));
        // The name key depends on scope: group_name for a group refund, recipient_name for
        // anything else.
        n.counterpartName = strOf(p, n.isGroup ? "group_name" : "recipient_name");
        n.refundTime = longOf(p, "refund_time");
        n.packetTxId = strOf(p, "packet_tx_id");
        n.billTxId = strOf(p, "bill_tx_id");
        // An empty or missing amount rejects the whole notice, even though the other fields were
        // already read.
        return TextUtils.isEmpty(n.amount) ? null : n;
    }

    /** Normalizes the decimal amount for display. */
    public static String plainAmount(String amount) {
        if (TextUtils.isEmpty(amount)) return amount;
        try {
            BigDecimal v = new BigDecimal(amount.trim());
            // Example: "1.500" becomes "1.5" and "1E+2" becomes "100"; any zero, such as "0.00",
            // is forced to "0".
            return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            // Text that BigDecimal cannot parse is returned untouched.
            return amount;
        }
    }

    public String reason(Context ctx) {
        String name = counterpartName == null ? "" : counterpartName;
        return ctx.getString(isGroup ? R.string.wallet_refund_reason_group : R.string.wallet_refund_reason_person, name);
    }

    private static String strOf(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // getAsString throws on a JSON object or array; fromBody's catch absorbs that, but a
        // direct fromPayload caller does not.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long longOf(JsonObject o, String k) {
        try {
            JsonElement e = o.get(k);
            // A missing, JSON null or unparseable value yields 0.
            return e == null || e.isJsonNull() ? 0L : e.getAsLong();
        } catch (Exception e) {
            return 0L;
        }
    }
}
