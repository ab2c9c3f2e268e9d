/*
 * Seller profile whose nickname and avatar may arrive in any of several alternative fields.
 * resolveNickname and resolveIcon each scan their candidates in a fixed order through
 * firstNonEmpty, and hasFace is true when either of them yields text.
 */
package co.jaldalio.chatapp.model;

import android.text.TextUtils;

/**
 * 我的卖币身份。
 */
public class P2pSellerProfile {

    /** 昵称。 */
    public String nickname;
    /** 兼容字段：昵称也可能在 nick / nick_name / name 中。 */
    public String nick;
    public String nick_name;
    public String name;

    /** 头像地址（优先于 avatar_url / avatar）。 */
    public String icon;
    public String avatar_url;
    public String avatar;

    /** 可用额度（字符串）。 */
    public String available_quota;

    /** 计价币种。 */
    public String token_symbol;

    /** 完成笔数。 */
    public Integer completed_count;

    /** 成交量（字符串）。 */
    public String trade_volume;

    /** 平均完成时长（秒）。 */
    public Integer average_duration_seconds;

    /** 保证金状态对象。 */
    public P2pDepositBalance deposit_balance;

    /** 取昵称候选中非空的第一个。 */
    public String resolveNickname() {
        return firstNonEmpty(nickname, nick, nick_name, name);
    }

    /** 取头像候选中非空的第一个。 */
    public String resolveIcon() {
        // The order is icon, then avatar, then avatar_url, so avatar wins over avatar_url when
        // both are set.
        return firstNonEmpty(icon, avatar, avatar_url);
    }

    /** 至少有昵称或头像之一。 */
    public boolean hasFace() {
        return !TextUtils.isEmpty(resolveNickname()) || !TextUtils.isEmpty(resolveIcon());
    }

    /**
     * Returns the first candidate that is neither null nor empty, otherwise an empty string, so
     * the resolve methods never return null; for example, nickname "" and nick "x" gives "x".
     */
    private static String firstNonEmpty(String... values) {
        if (values == null) return "";
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) return v;
        }
        return "";
    }
}
