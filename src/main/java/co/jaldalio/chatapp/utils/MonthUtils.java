package co.jaldalio.chatapp.utils;

public class MonthUtils {

    private static final String[] SHORT_NAMES = {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private MonthUtils() {
    }

    /** "1" to "12" (a leading zero is accepted) give "Jan" to "Dec"; anything else is returned unchanged. */
    public static String getMonthShortName(String month) {
        if (month == null) {
            return "";
        }
        try {
            int m = Integer.parseInt(month.trim());
            if (m >= 1 && m <= 12) {
                return SHORT_NAMES[m - 1];
            }
        } catch (NumberFormatException ignored) {
        }
        return month;
    }
}
