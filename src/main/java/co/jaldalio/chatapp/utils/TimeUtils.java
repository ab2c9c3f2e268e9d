/*
 * Formats epoch milliseconds, often passed as strings, into fixed display patterns and parses date
 * text back into milliseconds. Most methods build a new SimpleDateFormat per call. The
 * string2Millis family instead reuses one instance per pattern per thread, held in
 * SDF_THREAD_LOCAL and handed out by getSafeDateFormat, because a SimpleDateFormat keeps mutable
 * parse state. formatAutoDeleteTime turns a count of minutes into a day, week, month or year
 * label.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimeUtils {
    /**
     * 得到日期
     */
    public static String getDate(String time) {
        // Long.valueOf is not guarded, so non-numeric text throws NumberFormatException to the
        // caller.
        Date d = new Date(Long.valueOf(time));
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm yy-MM-dd");
        return sf.format(d);
    }

    /**
     * 得到日期
     */
    public static String getAllDate(String time) {
        // Empty text and the literal "null" fall back to the current time instead of failing.
        if (TextUtils.isEmpty(time) || "null".equals(time))
            time = "" + System.currentTimeMillis();
        Date d = new Date(Long.parseLong(time));
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * 得到日期
     */
    public static String getAllDate(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * 得到日期
     */
    public static String getMiuteAndSecondDate(String time) {
        // These are the minute and second fields of the wall-clock time in the default zone, not a
        // duration.
        Date d = new Date(Long.valueOf(time));
        SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
        return sf.format(d);
    }

    /**
     * 得到日期
     */
    public static String getYearDate(String time) {
        Date d = new Date(Long.valueOf(time));
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    /**
     * 得到年份
     */
    public static String getCurYear(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        return sf.format(d);
    }

    /**
     * 取得当前日期 yyyyMMdd
     */
    public static String getCurDate() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        return formatter.format(new Date(new Date().getTime()));
    }

    public static String getDayDate(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
        return sf.format(d);
    }

    /**
     * 返回日期 yyyy-MM-dd
     */
    public static String getDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(date.getTime()));
    }

    /**
     * 返回今天加上指定天数后的日期
     *
     * @param date 天数
     */
    public static String getCurDate(int date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and then parsing "yyyy-MM-dd" drops the time of day, so the day arithmetic
        // starts from local midnight. A negative count moves back in time.
        Date dat = simpleDateFormat.parse(simpleDateFormat.format(new Date(new Date().getTime())), new ParsePosition(0));
        Calendar cd = Calendar.getInstance();
        cd.setTime(dat);
        cd.add(Calendar.DATE, date);// 增加指定天数
        return simpleDateFormat.format(cd.getTime());
    }

    public static long dateToStamp(String s) {
        // Null or empty text and a failed parse all give 0.
        if (s == null || s.isEmpty())
            return 0;
        long time = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = simpleDateFormat.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static Date longToDate(long time) {
        return new Date(time);
    }

    /**
     * 获得时间戳
     */
    public static long string2Millis(String time) {
        return string2Millis(time, getDefaultFormat());
    }

    /**
     * 获得时间戳
     */
    public static long string2Millis(String time, String fString) {
        // The format comes from the per-thread cache, so repeated calls with one pattern reuse a
        // single instance.
        SimpleDateFormat format = getSafeDateFormat(fString);
        return string2Millis(time, format);
    }

    public static long string2MillisPoP(String time) {
        return string2Millis(time, "yyyy-MM-dd");
    }

    private static SimpleDateFormat getDefaultFormat() {
        return getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static long string2Millis(String time, DateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure returns -1, which is distinct from the 0 that dateToStamp and
            // getTimestampFromDate use.
            return -1;
        }
    }

    public static SimpleDateFormat getSafeDateFormat(String pattern) {
        // The map is created lazily for each thread. Callers must not change the returned format,
        // for example its zone, because later calls on that thread receive the same object.
        Map<String, SimpleDateFormat> sdfMap = SDF_THREAD_LOCAL.get();
        SimpleDateFormat simpleDateFormat = sdfMap.get(pattern);
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(pattern);
            sdfMap.put(pattern, simpleDateFormat);
        }
        return simpleDateFormat;
    }

    /**
     * 英文日期 d MMM yyyy
     */
    public static String getEnDate(long date) {
        // Locale.ENGLISH makes the MMM field an English month abbreviation regardless of the
        // device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
        Date d = new Date(date);
        return sdf.format(d);
    }

    /**
     * 服务器格式转换为 英式时间
     */
    public static String getEnDate(String time, String serverDateFormat, String
            enDateFormat) {
        // A failed parse gives null, which the line below turns into a pass-through of the input.
        Date date = parseServerTime(time, serverDateFormat);
        SimpleDateFormat en = new SimpleDateFormat(enDateFormat, Locale.ENGLISH);
        // Text that does not match the server format is given back as it came.
        return date == null ? time : en.format(date);
    }

    public static Date parseServerTime(String time, String format) {
        // A null or empty format falls back to the full date-time pattern.
        if (format == null || format.isEmpty())
            format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
        try {
            // Any exception, including one caused by null or unparsable text, is swallowed, and
            // null is returned.
            return sdf.parse(time);
        } catch (Exception e) {
        }
        return null;
    }

    public static String timeParse(long duration) {
        String time;
        // Rounding is to the nearest whole second, and minutes are not capped at 59. 1500 ms gives
        // "00:02"; 125,400 ms gives 125 seconds, which is "02:05".
        long seconds = Math.round(duration / 1000.0);
        long minute = seconds / 60;
        seconds = seconds % 60;
        if (minute < 10) {//分钟补0
            time = "0" + minute + ":";
        } else {
            time = minute + ":";
        }
        if (seconds < 10) {//秒补0
            time += "0" + seconds;
        } else {
            time += seconds + "";
        }
        return time;
    }

    public static String getMonth(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
        String date = sf.format(d);
        // A leading zero is stripped, so "03" becomes "3". In English this number is then mapped
        // to a short month name by MonthUtils.
        String month= date.split("-")[0];
        if (month.startsWith("0")) {
            month = month.substring(1);
        }
        if (LanguageUtil.isEN()) {
            month = MonthUtils.getMonthShortName(month);
        }
        return month;
    }

    public static String getDay(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
        String date = sf.format(d);
        // Unlike getMonth, the day keeps its leading zero.
        String day = date.split("-")[1];
        return day;
    }

    public static String getMonthAndSceond(String time) {
        Date d = new Date(Long.valueOf(time));
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm");

        return sf.format(d.getTime());
    }

    public static String getMatchDate(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy/ HH:mm");
        return sf.format(d);
    }

    public static long getTimestampFromDate(String date) {
        long timestamp = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        try {
            // The date is parsed as local midnight of that day. A failure is logged and gives 0.
            timestamp = formatter.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * initialValue gives each thread its own empty map on its first get, which getSafeDateFormat
     * then fills pattern by pattern.
     */
    private final static ThreadLocal<Map<String, SimpleDateFormat>> SDF_THREAD_LOCAL = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
    };


    /**
     * A null duration fails when it is unboxed. A null context falls back to the top activity for
     * the resource lookups.
     */
    public static String formatAutoDeleteTime(Long duration, Context context) {//duration分钟
        String time="";
        if(context==null){
            context = MyApplication.getInstance().getTopActivity();
        }
        // Counts use 1440 minutes per day and integer division, so anything under 1440 shows as 0
        // days. Up to 10,079 is shown in days, then weeks of 10,080 until 44,640 (31 days), then
        // 31-day months until 525,600 (365 days), then years. Example: 20,160 gives 2 weeks and
        // 89,280 gives 2 months.
        if(duration<10080){//7天  1440 2880 4320 5760 7200 8640 10080
            time = duration/1440+context.getResources().getString(R.string.day);//不足一天 0day
        }else if(duration<44640){//1个月
            time = duration/10080+context.getResources().getString(R.string.week);
        }else if(duration<525600){//1年
            time = duration/44640+context.getResources().getString(R.string.month);
        }else{
            time = duration/525600+context.getResources().getString(R.string.year);
        }
        return time;
    }
    int[] values = {1440,2880,4320,5760,7200,8640,10080,20160,30240,44640,89280,133920,178560,223200,267840,525600};
}
