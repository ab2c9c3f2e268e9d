/*
 * One bill row: times are longs and amounts are strings, and counterpart stays null unless set,
 * naming the other side by kind, name and id.
 */
package co.jaldalio.chatapp.model;

/**
 * 账单列表单行
 */
public class WalletBillRecord {
    public String tx_id;
    public String category;
    public String category_name;
    public String direction;
    public String symbol;
    public String amount;
    public String network;
    public long c_time;
    public String type_name;
    public int status;
    public String status_name;
    public Counterpart counterpart;

    public static class Counterpart {
        public String kind;
        public String name;
        public String id;
    }
}
