/*
 * Formats epoch milliseconds as hour and minute, or as a full date and time, using the default
 * locale and time zone. Each thread gets its own SimpleDateFormat through a ThreadLocal, because
 * that class is not thread-safe.
 */
package com.belvivo.im.imui.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TimeUtil {

    private static final String TIME_FORMAT = "HH:mm";
    private static final String TIME_FORMAT1 = "yyyy年MM月dd日 HH:mm";

    private static ThreadLocal<DateFormat> yMdHmformatLocal = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            return new SimpleDateFormat(TIME_FORMAT1);
        }
    };

    private static ThreadLocal<DateFormat> HmformatLocal = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            return new SimpleDateFormat(TIME_FORMAT);
        }
    };

    public static String getHmFormat(long timeMillis) {
        // DateFormat.format(Object) accepts the boxed long as a Number and treats it as
        // milliseconds since the epoch.
        return HmformatLocal.get().format(timeMillis);
    }

    public static String getAllFormat(long timeMillis) {
        return yMdHmformatLocal.get().format(timeMillis);
    }
}
