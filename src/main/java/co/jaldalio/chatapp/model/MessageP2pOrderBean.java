/*
 * Turns raw chat-message text into a P2P order snapshot by trying, in order, a bare order number,
 * a JSON object mapped by Gson, alias keys, nested wrapper objects and finally a regex scan for a
 * P2P number. parse is the entry point and returns a non-null bean on every path; the private
 * helpers only fill fields that are still empty. fillFrom and toOrder copy values between this
 * bean and P2pOrder, so a parsed message can be merged with a fuller order and passed on as one.
 */
package co.jaldalio.chatapp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageP2pOrderBean {
    public String order_id;
    public String order_no;
    public String group_id;
    public String seller_id;
    public String guarantor_id;
    public int token_type;
    public String token_symbol;
    public String amount;
    public String fiat_currency;
    public String fiat_amount;
    public String unit_price;
    public int status;
    public String status_name;
    public String status_code;
    public int version;
    public P2pSellerProfile seller_profile;
    public P2pSellerProfile guarantor_profile;

    public String token_icon;
    public String fiat_icon;

    /**
     * Order number for display: order_no when non-empty, otherwise order_id, which may itself be
     * null.
     */
    public String resolveOrderNo() {
        return !TextUtils.isEmpty(order_no) ? order_no : order_id;
    }

    public static MessageP2pOrderBean parse(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return new MessageP2pOrderBean();
        }
        // A trimmed string such as P2PAB12CD34, with no spaces and 8 to 64 characters, or the same
        // wrapped in double quotes, is taken as a bare order number without calling Gson.
        String trimmed = raw.trim();
        if (looksLikeOrderNo(trimmed)) {
            MessageP2pOrderBean bean = new MessageP2pOrderBean();
            bean.order_no = unwrapQuotes(trimmed);
            return bean;
        }

        try {
            JsonElement root = new Gson().fromJson(raw, JsonElement.class);
            if (root == null) {
                return new MessageP2pOrderBean();
            }
            // A JSON string whose content differs from the input means the payload was encoded
            // twice, such as a quoted string holding an object's JSON text, so the inner text is
            // parsed again; the inequality stops endless recursion when the string equals the
            // input itself.
            if (root.isJsonPrimitive() && root.getAsJsonPrimitive().isString()
                    && !root.getAsString().trim().equals(trimmed)) {
                return parse(root.getAsString());
            }
            // Arrays, numbers and booleans carry no order fields, so they yield an empty bean.
            if (!root.isJsonObject()) {
                return new MessageP2pOrderBean();
            }
            JsonObject object = root.getAsJsonObject();
            // Gson matches fields by their Java names here; applyAliases then fills the gaps from
            // other key spellings.
            MessageP2pOrderBean bean = new Gson().fromJson(object, MessageP2pOrderBean.class);
            if (bean == null) {
                bean = new MessageP2pOrderBean();
            }
            bean.applyAliases(object);
            // Filled before the wrapper check so that a P2P number found anywhere in the text
            // counts as display data and skips the unwrapping below.
            if (TextUtils.isEmpty(bean.resolveOrderNo())) {
                bean.order_no = extractOrderNo(raw);
            }
            // Only when nothing displayable was found are the envelope keys tried in this order;
            // the first nested result with an order number or an amount replaces the outer bean
            // entirely, dropping any status or profile fields it had.
            if (!bean.hasDisplayData()) {
                String[] wrapperKeys = {"order", "data", "content", "body", "payload"};
                for (String key : wrapperKeys) {
                    if (!object.has(key) || object.get(key).isJsonNull()) {
                        continue;
                    }
                    JsonElement child = object.get(key);
                    // Objects are re-serialised and string children are parsed as text, which also
                    // covers double-encoded envelopes; a child that cannot be read as a string
                    // throws into the catch below.
                    MessageP2pOrderBean nested = child.isJsonObject()
                            ? parse(child.toString())
                            : parse(child.getAsString());
                    if (nested.hasDisplayData()) {
                        return nested;
                    }
                }
            }
            if (TextUtils.isEmpty(bean.resolveOrderNo())) {
                bean.order_no = extractOrderNo(raw);
            }
            return bean;
        } catch (Exception e) {
            MessageP2pOrderBean bean = new MessageP2pOrderBean();
            bean.order_no = extractOrderNo(raw);
            return bean;
        }
    }

    /**
     * Returns the first run of P2P followed by 6 to 60 letters or digits; the match ends at the
     * first other character, so "paid P2PX1Y2Z3W4, ok" yields P2PX1Y2Z3W4. Returns an empty string
     * rather than null when nothing matches.
     */
    private static String extractOrderNo(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        Matcher matcher = Pattern
                .compile("P2P[A-Za-z0-9]{6,60}")
                .matcher(raw);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * Each target is filled only when Gson left it empty, from the first non-empty key in the
     * listed order; the id key is used only when both order_no and order_id are empty. Targets
     * with no matching key become an empty string instead of null.
     */
    private void applyAliases(JsonObject object) {
        if (object == null) {
            return;
        }
        if (TextUtils.isEmpty(amount)) {
            amount = firstString(object, "sell_amount", "crypto_amount", "token_amount", "sellAmount", "cryptoAmount", "tokenAmount");
        }
        if (TextUtils.isEmpty(fiat_amount)) {
            fiat_amount = firstString(object, "buy_amount", "quote_amount", "buyAmount", "fiatAmount", "quoteAmount");
        }
        if (TextUtils.isEmpty(token_symbol)) {
            token_symbol = firstString(object, "symbol", "token", "tokenSymbol");
        }
        if (TextUtils.isEmpty(fiat_currency)) {
            fiat_currency = firstString(object, "currency", "fiat", "fiatCurrency");
        }
        if (TextUtils.isEmpty(order_no)) {
            order_no = firstString(object, "orderNo", "order_id", "orderId");
        }
        if (TextUtils.isEmpty(order_no) && TextUtils.isEmpty(order_id)) {
            order_id = firstString(object, "id");
        }
    }

    /**
     * True when there is an order number or either amount; a token symbol, currency or status
     * alone does not count.
     */
    private boolean hasDisplayData() {
        return !TextUtils.isEmpty(resolveOrderNo())
                || !TextUtils.isEmpty(amount)
                || !TextUtils.isEmpty(fiat_amount);
    }

    /**
     * Skips missing, null, non-primitive and empty values; numbers and booleans come back in
     * string form, so 12.5 becomes "12.5". Any read error is ignored and the next key is tried.
     */
    private static String firstString(JsonObject object, String... keys) {
        if (object == null || keys == null) {
            return "";
        }
        for (String key : keys) {
            if (!object.has(key) || object.get(key).isJsonNull()) {
                continue;
            }
            try {
                JsonElement value = object.get(key);
                if (value.isJsonPrimitive()) {
                    String text = value.getAsString();
                    if (!TextUtils.isEmpty(text)) {
                        return text;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    /**
     * Merges another order into this bean: only non-empty strings, non-zero numbers and non-null
     * profiles overwrite, so a partial update never blanks known values, and a token type, status
     * or version of 0 is treated as absent. order_id is left unchanged.
     */
    public void fillFrom(P2pOrder order) {
        if (order == null) {
            return;
        }
        if (!TextUtils.isEmpty(order.order_no)) {
            this.order_no = order.order_no;
        }
        if (!TextUtils.isEmpty(order.group_id)) {
            this.group_id = order.group_id;
        }
        if (!TextUtils.isEmpty(order.seller_id)) {
            this.seller_id = order.seller_id;
        }
        if (!TextUtils.isEmpty(order.guarantor_id)) {
            this.guarantor_id = order.guarantor_id;
        }
        if (order.token_type != 0) {
            this.token_type = order.token_type;
        }
        if (!TextUtils.isEmpty(order.token_symbol)) {
            this.token_symbol = order.token_symbol;
        }
        if (!TextUtils.isEmpty(order.amount)) {
            this.amount = order.amount;
        }
        if (!TextUtils.isEmpty(order.fiat_currency)) {
            this.fiat_currency = order.fiat_currency;
        }
        if (!TextUtils.isEmpty(order.fiat_amount)) {
            this.fiat_amount = order.fiat_amount;
        }
        if (!TextUtils.isEmpty(order.unit_price)) {
            this.unit_price = order.unit_price;
        }
        if (order.status != 0) {
            this.status = order.status;
        }
        if (!TextUtils.isEmpty(order.status_name)) {
            this.status_name = order.status_name;
        }
        if (!TextUtils.isEmpty(order.status_code)) {
            this.status_code = order.status_code;
        }
        if (order.version != 0) {
            this.version = order.version;
        }
        if (order.seller_profile != null) {
            this.seller_profile = order.seller_profile;
        }
        if (order.guarantor_profile != null) {
            this.guarantor_profile = order.guarantor_profile;
        }
        if (!TextUtils.isEmpty(order.token_icon)) {
            this.token_icon = order.token_icon;
        }
        if (!TextUtils.isEmpty(order.fiat_icon)) {
            this.fiat_icon = order.fiat_icon;
        }
    }

    /**
     * Looser than extractOrderNo: after removing quotes it needs only the P2P prefix, no spaces
     * and 8 to 64 characters, so "P2P-1234" passes here though the regex would find nothing in it.
     */
    private static boolean looksLikeOrderNo(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return false;
        }
        String trimmed = unwrapQuotes(raw);
        return trimmed.startsWith("P2P")
                && !trimmed.startsWith("{")
                && trimmed.indexOf(' ') < 0
                && trimmed.length() >= 8
                && trimmed.length() <= 64;
    }

    /**
     * Trims, then removes one pair of surrounding double quotes; a lone quote character or an
     * unbalanced quote is left as it is.
     */
    private static String unwrapQuotes(String raw) {
        if (raw == null) {
            return "";
        }
        String value = raw.trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * order_no receives resolveOrderNo, so a bean known only by order_id still yields an order
     * number; profiles are shared by reference.
     */
    public P2pOrder toOrder() {
        P2pOrder order = new P2pOrder();
        order.order_no = resolveOrderNo();
        order.group_id = group_id;
        order.seller_id = seller_id;
        order.guarantor_id = guarantor_id;
        order.token_type = token_type;
        order.token_symbol = token_symbol;
        order.amount = amount;
        order.fiat_currency = fiat_currency;
        order.fiat_amount = fiat_amount;
        order.unit_price = unit_price;
        order.status = status;
        order.status_name = status_name;
        order.status_code = status_code;
        order.version = version;
        order.seller_profile = seller_profile;
        order.guarantor_profile = guarantor_profile;
        order.token_icon = token_icon;
        order.fiat_icon = fiat_icon;
        return order;
    }
}
