/*
 * Turns epoch-millisecond timestamps, often passed as decimal strings, and counts of seconds into
 * display text for chat lists, message tips, red packets and durations. Many formatters build a
 * new SimpleDateFormat on each call in the default zone, catch any exception and return an empty
 * string. The relative labels (today, yesterday, hours or minutes ago, just now) are string
 * resources read through MyApplication's top activity, so those methods depend on an activity
 * being on top. The day checks that divide by nd count UTC days since the epoch, while the
 * Calendar-based checks use the local calendar. hadlerTime chains getLastSendTime, the Long
 * overload of getFormatStringByMillisecond and getMomentTime.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间转化工具类
 *
 */
public class TimeUtil {

    /**
     * The product 86,400,000 fits in an int, so it is computed without overflow before being
     * widened to long. It is the divisor for every epoch-day number in this class.
     */
    private static long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
    private static long nh = 1000 * 60 * 60;// 一小时的毫秒数
    private static long nm = 1000 * 60;// 一分钟的毫秒数
    private static long ns = 1000;// 一秒钟的毫秒数

    /**
     * Read the pattern values rather than the suffixes: the _2 and _4 constants hold date-only
     * patterns.
     */
    private final static String FORMATTER_YYYY_MM_DD_HH_MM_1 = "yyyy-MM-dd HH:mm";
    private final static String FORMATTER_YYYY_MM_DD_HH_MM_2 = "yyyy-MM-dd";
    private final static String FORMATTER_YYYY_MM_DD_HH_MM_4 = "yyyy/MM/dd";
    private final static String FORMATTER_YYYY_MM_DD_HH_MM_ss = "yyyy-MM-dd HH:mm:ss";

    /**
     * 转换成"yyyy-MM-dd"格式
     */
    public static String getFormatStringByMillisecond(String time) {
        // The empty string is returned both when time is null or not a decimal number and when
        // formatting fails, because the catch leaves str unchanged.
        String str = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(FORMATTER_YYYY_MM_DD_HH_MM_2);
            Date date = new Date();
            // Long.parseLong runs inside the try, so a NumberFormatException is caught here rather
            // than reaching the caller.
            date.setTime(Long.parseLong(time));
            str = sDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 转换成"yyyy/MM/dd"格式
     */
    public static String getFormatStringByMillisecond2(String time) {
        String str = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(FORMATTER_YYYY_MM_DD_HH_MM_4);
            Date date = new Date();
            date.setTime(Long.parseLong(time));
            str = sDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same flow as the methods above, giving only the year and month of the instant in the default
     * zone.
     */
    public static String getYearMonth(String time) {
        String str = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
            Date date = new Date();
            date.setTime(Long.parseLong(time));
            str = sDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 转化为String类型
     */
    public static String getFormatStringByMillisecond(Long time) {
        // A null Long fails when it is unboxed in setTime, and the catch turns that into an empty
        // string. hadlerTime uses this overload for the current time.
        String str = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(FORMATTER_YYYY_MM_DD_HH_MM_1);
            Date date = new Date();
            date.setTime(time);
            str = sDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 转换成"M/d/yyyy"
     */
    public static String getSignFormat(String time) {
        // Month and day have no leading zero in this pattern, and the year comes last.
        String str = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("M/d/yyyy");
            Date date = new Date();
            date.setTime(Long.parseLong(time));
            str = sDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 格式化yyyy-MM-dd HH:mm:ss
     */
    public static String getOrderFormat(Long time) {
        // Full date and time to the second in the default zone, with the same empty-string
        // fallback.
        String str = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(FORMATTER_YYYY_MM_DD_HH_MM_ss);
            Date date = new Date();
            date.setTime(time);
            str = sDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * A malformed pattern makes the SimpleDateFormat constructor throw IllegalArgumentException,
     * which is caught, so the caller gets an empty string.
     */
    public static String getSimpleStringFormat(String format, Long time) {
        String str = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
            Date date = new Date();
            date.setTime(time);
            str = sDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 格式化时间 24h格式
     */
    public static String getSendTime(Long time) {
        // Gives the 24-hour wall-clock time in the default zone, with no date part.
        String str = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
            Date date = new Date();
            date.setTime(time);
            str = sDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 秒数格式化：不足一小时为 mm:ss，否则为 HH:mm
     */
    public static String getTimeWithoutMilli(Long time) {
        // The value is seconds, turned into epoch milliseconds and formatted in UTC.
        // Example: 125 gives "02:05". A null
        // time throws NullPointerException, since nothing here catches it.
        SimpleDateFormat format = new SimpleDateFormat(time < 60 * 60 ? "mm:ss" : "HH:mm");
        // Formatting in UTC keeps the local offset from shifting the count. Hours wrap at 24, so
        // 90000 seconds (25 hours) gives "01:00".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time * 1000);
    }

    /**
     * A gap of at least a day gives the absolute date and time. Otherwise the whole hours, then
     * the whole minutes, are counted down from the gap, and anything under a minute gives the
     * just-now text. A timestamp later than the clock makes every quotient zero or negative, so it
     * also gives just-now. Example: a gap of 9,000,000 ms gives nh1 = 2, so the result is "2"
     * followed by the hour text and the ago text.
     */
    public static String getLastSendTime(Context context, String time) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
        sDateFormat.setTimeZone(TimeZone.getDefault());
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // A non-numeric time is caught below and yields an empty string, since nothing has
            // been appended yet.
            long createTime = Long.parseLong(time);
            long diff = System.currentTimeMillis() - createTime;//现在与上次更新时间差
            String str = sDateFormat.format(new Date(createTime));//上次更新时间
            long ns1 = diff / ns;//除1000转化为秒
            long nm1 = diff / nm;//除（1000*60)转化为分
            long nh1 = diff / nh;//除(1000*60*60) 转化为时
            // diff / nd is positive only for a gap of a full 24 hours or more.
            if (diff / nd > 0) {//大于一天返回时间
                return str;
            } else if (nh1 > 0) {
                stringBuilder.append(nh1);
                stringBuilder.append(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.hour));
            } else if (nm1 > 0) {
                if (nm1 == 60) {
                    stringBuilder.append("1");
                    stringBuilder.append(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.hour));
                } else {
                    stringBuilder.append(nm1);
                    stringBuilder.append(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.minute_word));
                }
            } else {
                stringBuilder.append(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.time_just));
            }

            // The ago suffix goes only on counted results. It is skipped when the builder holds
            // exactly the just-now text.
            if (!stringBuilder.toString().equals(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.time_just)))
                stringBuilder.append(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.time_ago));
        } catch (NumberFormatException e) {
            // Any exception, including one from the resource lookups, ends with whatever had been
            // appended so far.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 用于判断对话列表的时间是显示今天还是哪一天
     */
    public static String equalTwoTime(String history, String current) {

        // Neither parse is guarded, so non-numeric input throws NumberFormatException to the
        // caller.
        long lCurrent = Long.parseLong(current);
        long lHistory = Long.parseLong(history);

        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前天，1970.1.1到现在有多少天
        int curDay = (int) (lCurrent / nd);
        // Both values become whole UTC day counts. For example, times 1 ms and 86,400,001 ms fall
        // on days 0 and 1.
        int hisDay = (int) (lHistory / nd);

        //判断今天
        boolean curIsToday = false;
        // Today and yesterday are judged against the system clock for current, not against
        // history.
        curIsToday = System.currentTimeMillis() / nd - curDay == 0;

        //判断是否是昨天
        boolean isYesterday = System.currentTimeMillis() / nd - curDay == 1;


        // A label is produced only when current lies on a later UTC day than history. The same
        // day, or an earlier one, returns null.
        if (curDay - hisDay > 0) {
            //是今天
            if (curIsToday) {
                return MyApplication.getInstance().getTopActivity().getResources().getString(R.string.today);
            } else if (isYesterday) {
                return MyApplication.getInstance().getTopActivity().getResources().getString(R.string.yesterday);
            }
            Date date = new Date();
            date.setTime(lCurrent);
            // When current is neither today nor yesterday, the label is its date formatted in the
            // default zone.
            return sDateFormat.format(date);
        }
        return null;
    }


    /**
     * 用于判断对话的时间提示格式化是显示今天昨天还是哪一天
     */
    public static String getChatTipTime(String sendTime) {

        // The day number and the today and yesterday tests follow equalTwoTime, but no second
        // timestamp is compared, so this never returns null.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前天，1970.1.1到现在有多少天
        int sendDay = (int) (Long.parseLong(sendTime) / nd);

        //判断今天
        boolean curIsToday = System.currentTimeMillis() / nd - sendDay == 0;

        //判断是否是昨天
        boolean isYesterday = System.currentTimeMillis() / nd - sendDay == 1;

        //是今天
        if (curIsToday) {
            return MyApplication.getInstance().getTopActivity().getResources().getString(R.string.today);
        } else if (isYesterday) {
            return MyApplication.getInstance().getTopActivity().getResources().getString(R.string.yesterday);
        }
        Date date = new Date();
        date.setTime(Long.parseLong(sendTime));
        return sDateFormat.format(date);

    }


    /**
     * 检查是否可以撤回
     */
    public static boolean isOverRecallWindow(String msgTime) {
        // The result is true once at least 300,000 ms (five minutes) have passed since sending,
        // with exactly five minutes counting as true. A send time later than the clock gives
        // false.
        boolean canRecall = false;
        long sendTime = Long.parseLong(msgTime);
        if (System.currentTimeMillis() - sendTime >= 5 * 60 * 1000) {
            canRecall = true;
        }
        return canRecall;
    }

    /**
     * 时间转换
     *
     * @param second 秒
     */
    public static String[] secToTimes(long second) {
        // Callers must check the length: two elements (minutes, seconds) under an hour, three
        // (hours, minutes, seconds) from an hour up. Example: 125 gives ["02","05"]; 3725 gives
        // minute 62, then hour 1, minute 2, second 3725 - 3600 - 120 = 5, so ["01","02","05"].
        String[] times = new String[2];
        int hour = 0;
        int minute = 0;
        // Zero and negative input both give the two-element zero result.
        if (second <= 0) {
            times[0] = "00";
            times[1] = "00";
            return times;
        } else {
            minute = (int) (second / 60);
            if (minute < 60) {
                second = second % 60;

                times[0] = unitFormat(minute);
                times[1] = unitFormat((int) second);
                return times;
            } else {

                hour = minute / 60;
                // 含小时时需要三位：时、分、秒
                times = new String[3];
                // From 360,000 seconds on, the hour would need three digits, so the result is
                // clamped to 99:59:59.
                if (hour > 99) {
                    times[0] = "99";
                    times[1] = "59";
                    times[2] = "59";
                    return times;
                }
                minute = minute % 60;
                second = second - hour * 3600 - minute * 60;

                times[0] = unitFormat(hour);
                times[1] = unitFormat(minute);
                times[2] = unitFormat((int) second);
                return times;
            }
        }
    }

    /**
     * 0-9 前补0
     */
    private static String unitFormat(int i) {
        // Only 0 through 9 gain a leading zero. Larger and negative values come back as plain
        // decimal text.
        if (i >= 0 && i < 10) {
            return "0" + Integer.toString(i);
        } else {
            return "" + i;
        }
    }

    /**
     * Integer division truncates toward zero, so 1999 gives 1 and -1999 gives -1.
     */
    public static final long millisToSeconds(long milliSeconds) {
        return milliSeconds / 1000;
    }

    /**
     * This is floor division by 30. Plain division would round negative values toward zero, so the
     * 29 is subtracted first: -1 gives -30 / 30 = -1, and 59 gives 1.
     */
    public static long getValueAtTime(long time) {
        if (time >= 0)
            return time / 30;
        else
            return (time - 29) / 30;
    }

    /**
     * 整形时间转换
     * HH:MM:SS 或 MM:SS
     */
    public static String FormatMiss(int miss) {
        // miss is a count of seconds, and hours are not capped. 3725 gives "01:02:05"; 59 gives
        // "00:59".
        String Hour = "";
        String Min = "";
        String Sec = "";
        Min = miss % 3600 / 60 > 9 ? miss % 3600 / 60 + "" : "0" + miss % 3600 / 60;
        Sec = miss % 3600 % 60 > 9 ? miss % 3600 % 60 + "" : "0" + miss % 3600 % 60;
        // The hour field is shown only when there is at least one hour, so the two- and three-part
        // forms match secToTimes.
        if (miss >= 3600) {
            Hour = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
            return Hour + ":" + Min + ":" + Sec;
        } else {
            return Min + ":" + Sec;
        }
    }

    /**
     * 毫秒到分秒具体时间转换
     * MM:SS
     */
    public static String secToTimesMS(long time) {
        // The input is milliseconds, and the value kept in hour is the seconds field. There is no
        // hour part, so minutes grow past 59: 125,000 gives "02:05" and 3,600,000 gives "60:00".
        String hour = "";
        String min = "";
        min = "" + time / 60000;
        hour = "" + time % 60000 / 1000;
        if (min.length() < 2) {
            min = "0" + time / 60000;
        } else {
            min = time / 60000 + "";
        }
        if (hour.length() < 2) {
            hour = "0" + time % 60000 / 1000;
        } else {
            hour = time % 60000 / 1000 + "";
        }
        return min + ":" + hour;
    }

    public static boolean isSameDay(final long millis1, final long millis2, final TimeZone timeZone) {
        // Instants a full day or more apart are rejected before the zone work. For the rest, the
        // local day numbers are compared.
        final long interval = millis1 - millis2;
        return interval < nd
                && interval > -nd
                && (millis2Days(millis1, timeZone) == millis2Days(millis2, timeZone));
    }

    private static long millis2Days(final long millis, final TimeZone timeZone) {
        // Adding the zone offset at that instant moves the count to local days. Example: instants
        // at 23:00 and 01:00 UTC on adjacent UTC days fall on one local day in a zone eight hours
        // ahead.
        return (millis +  timeZone.getOffset(millis)) / nd;
    }

    /**
     * 判断某天是否是本周
     */
    public static boolean isSameWeekWithToday(String dateTime) {
        Date date = new Date();
        date.setTime(Long.parseLong(dateTime));
        final Calendar dateCal = Calendar.getInstance();
        final Calendar nowCal = Calendar.getInstance();
        // Read the values, not the names: dateCal holds the current time and nowCal holds the
        // given timestamp.
        dateCal.setTime(new Date());
        nowCal.setTime(date);
        final int dateWeek = dateCal.get(Calendar.WEEK_OF_YEAR);
        final int nowWeek = nowCal.get(Calendar.WEEK_OF_YEAR);
        // Only the week number is compared, so the year plays no part in the result.
        return dateWeek == nowWeek;
    }

    /**
     * 判断两个时间是否是同一个月
     *
     */

    public static boolean isSameMonth(String data1Str, String data2Str) {
        boolean flag = false;
        Date date1 = new Date();
        date1.setTime(Long.parseLong(data1Str));
        Date date2 = new Date();
        date2.setTime(Long.parseLong(data2Str));
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        int month1 = cal1.get(Calendar.MONTH);
        int month2 = cal2.get(Calendar.MONTH);

        // Both years and months are logged at error level on every call.
        Log.e("SameMonth",year1+" /"+month1);
        Log.e("SameMonth",year2+" /"+month2);

        // Year and month are read from the default-zone calendar, so two instants near a month
        // boundary can compare differently in another zone.
        if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
            flag = true;
        }

        return flag;
    }

    public static String isSameDay(String today, String otherDay) {
        try {
            long time = 0;
            long YesterTime = 0;
            time = Long.parseLong(today);
            YesterTime = Long.parseLong(otherDay);


            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(time);

            Calendar otherDateCal = Calendar.getInstance();
            otherDateCal.setTimeInMillis(YesterTime);

            // Identical local calendar days give an empty string. A parse failure also ends in the
            // empty string returned below.
            if (date.get(Calendar.YEAR) == otherDateCal.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_YEAR) == otherDateCal.get(Calendar.DAY_OF_YEAR)) {
                // 两个时间是同一天，先不进行其他处理
                return "";
            } else {
                // 每次进来都获取一次当前时间
                Calendar calendar = Calendar.getInstance();
                Calendar today1 = (Calendar) calendar.clone();
                Calendar yesterday = (Calendar) calendar.clone();
                // Calendar.add handles rollover, so on the first day of a year this gives the last
                // day of the previous year.
                yesterday.add(Calendar.DAY_OF_YEAR, -1);

                // The label describes the first argument in relation to the real current day, not
                // in relation to otherDay.
                boolean isToday = date.get(Calendar.YEAR) == today1.get(Calendar.YEAR)
                        && date.get(Calendar.DAY_OF_YEAR) == today1.get(Calendar.DAY_OF_YEAR);
                boolean isYesterday = date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                        && date.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);

                if (isToday) {
                    return MyApplication.getInstance().getTopActivity().getResources().getString(R.string.today);
                } else if (isYesterday) {

                    return MyApplication.getInstance().getTopActivity().getResources().getString(R.string.yesterday);
                } else {
                    // Dates older than yesterday are formatted from the first argument in the
                    // default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                    Date yesterdayDate = new Date(time);
                    String result = sdf.format(yesterdayDate);

                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 获取当前月日,如果是今天就显示 "时:分"
     */
    public static  String getRedPacketSendTime(long time) {
        SimpleDateFormat showDate = new SimpleDateFormat("MM-dd");
        SimpleDateFormat showTime = new SimpleDateFormat("HH:mm");

        //获取当前天，1970.1.1到现在有多少天
        int curDay = (int) (time / nd);

        //判断今天
        boolean curIsToday = System.currentTimeMillis() / nd - curDay == 0;
        Date date = new Date();
        date.setTime(time);

        // The today decision is logged at error level on every call.
        Log.e("splash","isToday  ="+ curIsToday);
        if (curIsToday){
            return showTime.format(date);
        }

        return showDate.format(date);
    }

    /**
     * This is the string form of secToTimes with the same thresholds and the same 99:59:59 clamp.
     * 3725 gives "01:02:05", and zero or negative input gives "00:00".
     */
    public static String convertSecondsToTime(long secondsParam) {
        int hour = 0;
        int minute = 0;
        if (secondsParam <= 0) {
            return "00:00";
        } else {
            int seconds = (int) secondsParam;
            minute = seconds / 60;
            if (minute < 60) {
                seconds = seconds % 60;
                return unitFormat(minute) + ":" + unitFormat(seconds);
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                seconds = (int) (secondsParam - hour * 3600 - minute * 60);
                return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(seconds);
            }
        }
    }


    public static String hadlerTime(Context activity, String time) {
        // A null or empty time gives an empty string without calling getLastSendTime.
        if (!TextUtils.isEmpty(time)) {
            String lastSendTime = getLastSendTime(activity, time);
            String currentDate = getFormatStringByMillisecond(System.currentTimeMillis());//当前时间
            // The first five characters of currentDate are the year and a dash. Only a result
            // whose first five characters match them is replaced. The absolute form that
            // getLastSendTime returns for gaps of a day or more does this within the current year.
            if (lastSendTime.length() > 5) {
                //当天时间显示
                if (currentDate.substring(0, 5).equals(lastSendTime.substring(0, 5))) {
                    lastSendTime = getMomentTime(time);
                }
            }
            return lastSendTime;
        }
        return "";
    }


    /**
     * 当天时间
     */
    private static String getMomentTime(String time) {
        // This matches getChatTipTime, except that older dates keep the hour and minute.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(FORMATTER_YYYY_MM_DD_HH_MM_1);
        //获取当前天，1970.1.1到现在有多少天
        int curDay = (int) (Long.parseLong(time) / nd);

        //判断今天
        boolean curIsToday = System.currentTimeMillis() / nd - curDay == 0;

        //判断是否是昨天
        boolean isYesterday = System.currentTimeMillis() / nd - curDay == 1;
        //是今天
        if (curIsToday) {
            return MyApplication.getInstance().getTopActivity().getResources().getString(R.string.today);
        } else if (isYesterday) {
            return MyApplication.getInstance().getTopActivity().getResources().getString(R.string.yesterday);
        }
        Date date = new Date();
        date.setTime(Long.parseLong(time));
        return sDateFormat.format(date);
    }


    /**
     * 判断token是否过期
     */
    public static boolean getTokenExpire() {
        long now = System.currentTimeMillis();
        // The stored value is compared against the current time in milliseconds.
        long originTime = SharedPrefsHelper.getValue("token_expire_time", 0L);

        Log.e("splash", "originTime == " + originTime);
        Log.e("splash", "token_expire_time == " + originTime);
        Log.e("splash", "now == " + now);

        // A missing entry (0) and a time already passed both give false. Only a stored time still
        // ahead of now gives true. The three log lines print the stored value twice and the
        // current time once.
        if (originTime == 0L) {
            return false;
        }
        if (now > originTime) {
            return false;
        }
        return true;
    }


    public static String getDayMonthYear(long time) {

        try {
            // Only day and month are produced; the year is not part of the output.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("dd/MM");
            Date date = new Date();
            date.setTime(time);
            return sDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String checkDate(String start) {
        Calendar cal = Calendar.getInstance();

        // Cutting the current time to local midnight lets the comparison below depend only on the
        // day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM");
        Date date = null;
        try {
            date = formatter.parse(start);
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(date);
            // The "dd/MM" text carries no year, so the parse leaves the epoch year, and the
            // current year is put in before comparing. Since both calendars come from
            // Calendar.getInstance, equals here means the same local midnight.
            startDate.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            if (startDate.equals(cal)) {
                return "today";
            } else if (startDate.before(cal)) {
                return "before";
            } else {
                return "after";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that does not parse as "dd/MM" gives an empty string.
        return "";
    }
}
