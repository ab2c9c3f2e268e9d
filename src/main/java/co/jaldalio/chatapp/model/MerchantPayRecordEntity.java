/*
 * List item for a grouped payment history: either a date header or a single record, told apart by
 * getItemType. Each constructor fixes the type and leaves the other payload null, so callers must
 * check the type before reading.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MerchantPayRecordEntity implements MultiItemEntity {
    public static final int HEADER = 1;
    public static final int RECORD = 2;

    private final int itemType;

    private final String date;

    private final MerchantPayRecord record;

    /**
     * Header row: only the date is set and getRecord returns null.
     */
    public MerchantPayRecordEntity(String date) {
        this.itemType = HEADER;
        this.date = date;
        this.record = null;
    }

    /**
     * Record row: only the record is set and getDate returns null.
     */
    public MerchantPayRecordEntity(MerchantPayRecord record) {
        this.itemType = RECORD;
        this.date = null;
        this.record = record;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getDate() {
        return date;
    }

    /**
     * Null for header rows.
     */
    public MerchantPayRecord getRecord() {
        return record;
    }
}
