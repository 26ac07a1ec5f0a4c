/*
 * Turns timestamps and Date values into display strings, either a relative day label chosen by the
 * isToday, isYestaday and isTheDayBeforeYestaday midnight checks or a date pattern from
 * isThisYear, plus helpers for second counts, booking windows and month grouping. The relative
 * formatters run those checks in a fixed order and the first match picks one of the shared static
 * SimpleDateFormat fields. The methods that take a long write it into the one static Date before
 * formatting, so that object holds whatever the latest of those calls set.
 */
package cn.belvivo.driver_common.utils;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Set right before each use by the long-based formatters; its value only means something
     * inside the call that just set it.
     */
    private static Date date = new Date();

    // 将日期按指定格式转换为字符串
    public static String getDateByFormat(Date date, String strFormat) {
        String strDate = "";
        if (date != null) {
            // A null or empty pattern falls back to the full date-time pattern, while a null date
            // gives the empty string without formatting.
            if (strFormat == null || strFormat.equals("")) {
                strFormat = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
            strDate = sdf.format(date);
        }
        return strDate;
    }

    /**
     * formater1 to formater5 serve getFormatedTimeStr, formater6 to formater10 serve
     * getFormatedTalkTimeStr and getEstimateTime, and formater11 serves the plain date methods.
     */
    final static private SimpleDateFormat formater1 = new SimpleDateFormat(
            "今天 HH点mm分");
    final static private SimpleDateFormat formater2 = new SimpleDateFormat(
            "昨天 HH点mm分");
    final static private SimpleDateFormat formater3 = new SimpleDateFormat(
            "前天 HH点mm分");
    final static private SimpleDateFormat formater4 = new SimpleDateFormat(
            "MM月dd号");
    final static private SimpleDateFormat formater5 = new SimpleDateFormat(
            "yyyy年MM月dd号");
    final static private SimpleDateFormat formater6 = new SimpleDateFormat(
            "HH:mm");
    final static private SimpleDateFormat formater7 = new SimpleDateFormat("昨天  HH:mm");
    final static private SimpleDateFormat formater8 = new SimpleDateFormat("前天  HH:mm");
    final static private SimpleDateFormat formater9 = new SimpleDateFormat("MM-dd HH:mm");
    final static private SimpleDateFormat formater10 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    final static private SimpleDateFormat formater11 = new SimpleDateFormat("yyyy-MM-dd");
    final static private SimpleDateFormat formater12 = new SimpleDateFormat("yyyy.MM.dd");

    public static String getFormatFlightDate(long time, int type) {
        date.setTime(time);
        // Type 10 gives date with hours and minutes, type 4 gives month and day, and any other
        // type gives yyyy-MM-dd.
        if (type == 10) {
            return formater10.format(date);
        } else if (type == 4) {
            return formater4.format(date);
        }
        return formater11.format(date);
    }

    public static String getFormatedTalkTimeStr(long time) {
        date.setTime(time);
        // A time exactly at a midnight boundary fails all three day checks because each uses
        // strict comparisons, so it falls through to the year check.
        if (isToday(time)) {
            return formater6.format(date);
        } else if (isYestaday(time)) {
            return formater7.format(date);
        } else if (isTheDayBeforeYestaday(time)) {
            return formater8.format(date);
        } else if (isThisYear(time)) {
            return formater9.format(date);
        } else {
            return formater10.format(date);
        }
    }

    public static String getFormatFlightDate(long time) {
        date.setTime(time);
        return formater11.format(date);
    }

    /**
     * @param time 要判断时间
     * @return boolean true 是今天
     * @Title：isToday
     */
    public static final boolean isToday(long time) {
        // Locale.CHINA affects only calendar rules such as week start; the time zone is still the
        // device default.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        // The hour, minutes, seconds and milliseconds are reset, so "today" starts at midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        // Any time after today's midnight counts, including times later than now or in future
        // days.
        return (time > today);
    }

    /**
     * @param time 要判断时间
     * @return boolean true 是昨天
     * @Title：isYestaday
     */
    public static final boolean isYestaday(long time) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        // 86400000 ms is 24 hours; for midnight 00:00 of the 10th, yesterday covers times strictly
        // between 00:00 of the 9th and 00:00 of the 10th.
        long yestorday = today - 86400000L;
        return (time < today && time > yestorday);
    }

    /**
     * @param time 要判断时间
     * @return boolean true 为前天
     * @Title：isTheDayBeforeYestaday
     */
    public static final boolean isTheDayBeforeYestaday(long time) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Both bounds step back whole 24-hour days from today's midnight, giving the open window
        // from two days before midnight to one day before.
        long yestoday = c.getTimeInMillis() - 86400000L;
        long theDayBeforeYestaday = yestoday - 86400000L;
        return (time < yestoday && time > theDayBeforeYestaday);
    }

    /**
     * @param time
     * @return boolean 当年返回true
     * @Description: 判断是否为今年
     */
    public static final boolean isThisYear(long time) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.set(Calendar.HOUR_OF_DAY, 0);
        // Day and month are moved to January 1 while keeping the year, so the boundary is the
        // start of the current year.
        c.set(Calendar.DATE, 1);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long firstDayOfThisYear = c.getTimeInMillis();
        return (time > firstDayOfThisYear);
    }

    /**
     * @param date
     * @return String
     * @Description: 获取格式化后的时间
     */
    public static String getFormatedTimeStr(Date date) {
        String tempTimeStr = null;
        long time = date.getTime();
        if (isToday(time)) {
            tempTimeStr = formater1.format(date);
        } else if (isYestaday(time)) {
            tempTimeStr = formater2.format(date);
        } else if (isTheDayBeforeYestaday(time)) {
            tempTimeStr = formater3.format(date);
        } else if (isThisYear(time)) {
            tempTimeStr = formater4.format(date);
        } else {
            tempTimeStr = formater5.format(date);
        }
        return tempTimeStr;
    }

    public static String getFormatedTimeStr(long time) {
        String tempTimeStr = null;
        date.setTime(time);
        if (isToday(time)) {
            tempTimeStr = formater1.format(date);
        } else if (isYestaday(time)) {
            tempTimeStr = formater2.format(date);
        } else if (isTheDayBeforeYestaday(time)) {
            tempTimeStr = formater3.format(date);
        } else if (isThisYear(time)) {
            tempTimeStr = formater4.format(date);
        } else {
            tempTimeStr = formater5.format(date);
        }
        return tempTimeStr;
    }

    /**
     * 判断预约时间是否在当前时间之后一小时以内
     */
    public static boolean oneHour(Date bookDate) {
        Date now = new Date();

        // Whole seconds until the booking; a booking 30 minutes ahead gives 1800 and returns true,
        // while a past booking gives a negative value and returns false.
        long s = (bookDate.getTime() - now.getTime()) / 1000;

        return s > 0 && s < 3600;
    }

    /**
     * 获取当前时间加上指定分钟数后的时间（HH:mm）
     */
    public static String getEstimateTime(int min) {
        // For example, min 15 at 10:20 gives "10:35"; only hours and minutes are shown, so the day
        // may roll over unseen.
        long newT = System.currentTimeMillis() + min * 60 * 1000;
        date.setTime(newT);
        return formater6.format(date);
    }

    /***
     * 秒转换  例如：121秒转换为"02:01"
     */
    public static String secondsToTime(int totalSecond) {

        String time = "00:00";

        // Zero or negative input returns "00:00"; 121 gives min 2 and seconds 1, producing
        // "02:01", and minutes above 99 print in full, as 6000 gives "100:00".
        if (totalSecond > 0) {
            int min = totalSecond / 60;
            int seconds = totalSecond - (min * 60);
            StringBuilder sb = new StringBuilder();
            sb.append(min < 10 ? "0" + min : min).append(":").append(seconds < 10 ? "0" : "").append(seconds);
            time = sb.toString();
        }
        return time;
    }

    /**
     * 获取用车日期，按月份分组
     */
    public static LinkedHashMap<String, List<String>> getUseCarDays(List<Long> timelist){
        // Groups days into runs of consecutive equal months, keyed by month number; [Mar 5, Mar 6,
        // Apr 1] gives {"3":["5","6"],"4":["1"]}. A later run of a month already seen replaces the
        // earlier list, and an empty input gives {"0": []}.
        LinkedHashMap<String, List<String>> datesHashMap = new LinkedHashMap<String, List<String>>();

        List<String> dates = new ArrayList<String>();

        Integer currentMonth = 0;
        for (Long time : timelist) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(time));
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH) + 1;
            // currentMonth 0 means no entry seen yet, so the first time never flushes; a month
            // change stores the finished run and starts a new list with this day.
            if (currentMonth != 0 && currentMonth != month) {
                datesHashMap.put("" + currentMonth, dates);
                dates = new ArrayList<String>();
                dates.add("" + day);
            } else {
                dates.add("" + day);
            }
            currentMonth = month;
        }
        // The last run is only stored here, after the loop ends.
        datesHashMap.put(currentMonth.toString(), dates);
        return datesHashMap;
    }

    private static String mYear; // 获取年
    private static String mMonth;    // 获取月(从0开始，一般都要加1)
    private static String mDay;  // 自然日
    private static String mWay;  // 星期几，1（星期日）到7（星期六）
    public static String stringData() {
        Calendar c = Calendar.getInstance();
        // Unlike the other methods, this one fixes the zone to GMT+8 rather than the device
        // default.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        /***获取Calendar实例的年月日及星期字段*/
        mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取年
        mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);//获取月份，0表示1月份
        mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));//获取当前天数
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is mapped to the matching
        // Chinese weekday character.
        if ("1".equals(mWay)) {
            mWay = "日";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        return mMonth + "月" + mDay + "日" + " 星期" + mWay;
    }

    public static String stringFormatStr(@NonNull String time,@NonNull String strFormat) {
        //yyyy年MM月
        SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyy年MM月");
        String formatStr = "";
        try {
            Date date = yyyyMM.parse(time);
            // str转化date
            formatStr = getDateByFormat(date,strFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatStr;
    }

    /**
     * @param time 秒
     */
    public static String formatTimeToHourMin(long time) {
        // Input is seconds and leftover seconds are dropped: 3725 gives hour 1 and min 2, so
        // "1小时2分钟", while 7200 gives "2小时" and 59 gives "0分钟".
        long min = time % 3600 / 60;
        long hour = time / 3600;
        if (hour > 0) {
            if (min == 0) {
                return hour + "小时";
            } else {
                return hour + "小时" + min + "分钟";
            }
        } else {
            return min + "分钟";
        }
    }

}
