/*
 * Immutable wallet home row, built only through four static factories: a currency section header,
 * a recommend section header carrying its expanded state, an asset row and a recommend row, the
 * last two each wrapping a TokenInfo. itemType drives the MultiItemEntity layout choice, while
 * sectionKind and expanded carry meaning only for section headers.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 钱包首页列表项：资产分区 / 货币资产 / 推荐分区 / 推荐资产。
 */
public class WalletHomeItem implements MultiItemEntity {

    /**
     * Row types returned by getItemType.
     */
    public static final int SECTION = 1;
    public static final int ASSET = 2;
    public static final int RECOMMEND = 3;

    /** 货币资产区 */
    public static final int SECTION_CURRENCY = 0;
    /** 推荐资产区 */
    public static final int SECTION_RECOMMEND = 1;

    private final int itemType;
    /**
     * Token rows store 0 here, which equals SECTION_CURRENCY, so check itemType before relying on
     * sectionKind.
     */
    private final int sectionKind;
    private final TokenInfo token;
    private final boolean expanded;

    /**
     * Private, so rows can only come from the factories below.
     */
    private WalletHomeItem(int itemType, int sectionKind, TokenInfo token, boolean expanded) {
        this.itemType = itemType;
        this.sectionKind = sectionKind;
        this.token = token;
        this.expanded = expanded;
    }

    /**
     * A currency header is never expanded and holds no token.
     */
    public static WalletHomeItem currencySection() {
        return new WalletHomeItem(SECTION, SECTION_CURRENCY, null, false);
    }

    public static WalletHomeItem recommendSection(boolean expanded) {
        return new WalletHomeItem(SECTION, SECTION_RECOMMEND, null, expanded);
    }

    /**
     * Asset and recommend rows keep whatever TokenInfo is passed, and their expanded flag is
     * always false.
     */
    public static WalletHomeItem asset(TokenInfo token) {
        return new WalletHomeItem(ASSET, 0, token, false);
    }

    public static WalletHomeItem recommend(TokenInfo token) {
        return new WalletHomeItem(RECOMMEND, 0, token, false);
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSectionKind() {
        return sectionKind;
    }

    public TokenInfo getToken() {
        return token;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
