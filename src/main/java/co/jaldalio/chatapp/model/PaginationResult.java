/*
 * Generic page of results holding the list, a nextId cursor, an end flag, a total record count and
 * promo-code text. Every field is private and reached through plain getters and setters that
 * perform no checks.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class PaginationResult<T> {
    private List<T> result;
    /**
     * nextId is a primitive int, so an unset cursor reads as 0 rather than null; likewise
     * totalRecords starts at 0 and isEnd at false.
     */
    private int nextId;
    private boolean isEnd;
    private int totalRecords;
    private String promoCode;
    private String promoCodeDescription;

    /*
     * 获取result字段
     */
    public List<T> getResult() {
        return this.result;
    }
    /*
     * 设置result字段
     */
    public void setResult(List<T> result) {
        this.result = result;
    }
    /*
     * 获取nextId字段
     */
    public int getNextId() {
        return nextId;
    }
    /*
     * 设置nextId字段
     */
    public void setNextId(int nextId) {
        this.nextId = nextId;
    }
    /*
     * 获取isEnd字段
     */
    public boolean isEnd() {
        return isEnd;
    }
    /*
     * 设置isEnd字段
     */
    public void setEnd(boolean end) {
        isEnd = end;
    }
    /*
     * 获取totalRecords字段
     */
    public int getTotalRecords() {
        return totalRecords;
    }
    /*
     * 设置totalRecords字段
     */
    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public String getPromoCode() { return promoCode; }

    public void setPromoCode(String promoCode) { this.promoCode = promoCode; }

    public String getPromoCodeDescription() { return promoCodeDescription; }

    public void setPromoCodeDescription(String desc) { this.promoCodeDescription = desc; }
}
