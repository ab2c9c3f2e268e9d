/*
 * Read-only daily entry holding a date string with completeCount and total as separate ints;
 * nothing here relates or checks them.
 */
package co.jaldalio.chatapp.model;

public class SignHistory {

    private String date;
    private int completeCount;
    private int total;

    public String getDate() {
        return date;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public int getTotal() {
        return total;
    }
}
