/*
 * Serializable wallet token record in which each value is a private field with a plain getter and
 * setter: balance and prices, the list of networks, and flags for deposit, exchange, transfer, red
 * packets and more. getCalc_decimal is the only accessor with logic, reporting 8 when no precision
 * was stored. WalletBillCoin.isMergedUsdt reads asset, asset_code and symbol to recognise the
 * merged USDT total.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class TokenInfo implements Serializable {
    private int token_type;
    private String token_icon;
    private String symbol;
    /**
     * Balance, USD value and crypto_price are strings kept exactly as given, so any arithmetic on
     * them needs parsing first; null means the value was never set.
     */
    private String balance;
    private String usd_value;
    /**
     * Raw stored precision; 0 doubles as unset, and getCalc_decimal then substitutes 8.
     */
    private int calc_decimal;
    /**
     * setNets stores the caller's list and getNets returns that same reference, so a change made
     * through either one shows through both.
     */
    private List<TokenChain> nets;
    /**
     * The capability flags are primitives and read false when never set.
     */
    private boolean deposit;
    private boolean exchange;
    private boolean sendFriend;
    private boolean sendOutSystem;
    private boolean safeTransaction;
    private String crypto_price;

    private boolean watched;//是否是关注
    private String token_color;
    private boolean bridge;
    /**
     * isMergedUsdt checks asset first and asset_code second; symbol counts only when both are
     * empty.
     */
    private String asset;
    private String asset_code;
    private boolean redPacketPerson;//是否能转个人红包
    private boolean redPacketGroup;//是否能转群红包
    private int opType;

    public int getToken_type() {
        return token_type;
    }

    public void setToken_type(int token_type) {
        this.token_type = token_type;
    }

    public String getToken_icon() {
        return token_icon;
    }

    public void setToken_icon(String token_icon) {
        this.token_icon = token_icon;
    }

    /**
     * Also the fallback for isMergedUsdt: symbol "usdt" qualifies when asset and asset_code are
     * both empty.
     */
    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getUsd_value() {
        return usd_value;
    }

    public void setUsd_value(String usd_value) {
        this.usd_value = usd_value;
    }

    // 未设置时默认 8 位精度
    public int getCalc_decimal() {
        // Because 0 is the unset marker, setCalc_decimal(0) reads back as 8 while
        // setCalc_decimal(6) reads back as 6; negative values pass through unchanged.
        return calc_decimal == 0 ? 8 : calc_decimal;
    }

    public void setCalc_decimal(int calc_decimal) {
        this.calc_decimal = calc_decimal;
    }

    public List<TokenChain> getNets() {
        return nets;
    }

    public void setNets(List<TokenChain> nets) {
        this.nets = nets;
    }

    public boolean isDeposit() {
        return deposit;
    }

    public void setDeposit(boolean deposit) {
        this.deposit = deposit;
    }

    public boolean isExchange() {
        return exchange;
    }

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    public boolean isSendFriend() {
        return sendFriend;
    }

    public void setSendFriend(boolean sendFriend) {
        this.sendFriend = sendFriend;
    }

    public boolean isSendOutSystem() {
        return sendOutSystem;
    }

    public void setSendOutSystem(boolean sendOutSystem) {
        this.sendOutSystem = sendOutSystem;
    }

    public boolean isSafeTransaction() {
        return safeTransaction;
    }

    public void setSafeTransaction(boolean safeTransaction) {
        this.safeTransaction = safeTransaction;
    }

    public String getCrypto_price() {
        return crypto_price;
    }

    public void setCrypto_price(String crypto_price) {
        this.crypto_price = crypto_price;
    }

    public String getToken_color() {
        return token_color;
    }

    public void setToken_color(String token_color) {
        this.token_color = token_color;
    }

    public boolean isBridge() {
        return bridge;
    }

    public void setBridge(boolean bridge) {
        this.bridge = bridge;
    }

    public boolean isRedPacketPerson() {
        return redPacketPerson;
    }

    public void setRedPacketPerson(boolean redPacketPerson) {
        this.redPacketPerson = redPacketPerson;
    }

    public boolean isRedPacketGroup() {
        return redPacketGroup;
    }

    public void setRedPacketGroup(boolean redPacketGroup) {
        this.redPacketGroup = redPacketGroup;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public String getAsset_code() {
        return asset_code;
    }

    public void setAsset_code(String asset_code) {
        this.asset_code = asset_code;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
