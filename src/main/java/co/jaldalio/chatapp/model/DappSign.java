/*
 * Bean holding a completion count against a total for one date string, plus an integer date type.
 * The class does not check that completeCount stays at or below total, and it does not interpret
 * dateType. It stores every value exactly as it is given.
 */
package co.jaldalio.chatapp.model;

public class DappSign {
    private int completeCount;
    private int total;
    private String date;
    private int dateType;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }
}
