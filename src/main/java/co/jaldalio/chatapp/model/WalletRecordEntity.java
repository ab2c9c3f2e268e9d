/*
 * Wraps either a header title or a WalletRecord as one row of a multi-type list, and getItemType
 * tells the adapter which kind each row is.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WalletRecordEntity implements MultiItemEntity {
    public static final int HEAD = 1;
    public static final int CONTENT = 2;
    private int itemType;

    private WalletRecord tradeRecord;
    private String shortTime;

    /**
     * Header row: only shortTime is set, so getTradeRecord returns null for it.
     */
    public WalletRecordEntity(int itemType, String title) {
        this.itemType = itemType;
        this.shortTime = title;
    }

    public WalletRecord getTradeRecord() {
        return tradeRecord;
    }

    /**
     * Content row: shortTime stays null here, since the time lives in the wrapped record.
     */
    public WalletRecordEntity(int itemType, WalletRecord tradeRecord) {
        this.itemType = itemType;
        this.tradeRecord = tradeRecord;
    }

    public String getShortTime() {
        return shortTime;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
