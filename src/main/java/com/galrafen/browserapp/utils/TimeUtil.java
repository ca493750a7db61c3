/*
 * Converts between epoch seconds and display strings in the Simplified Chinese
 * year-month-day-hour-minute-second pattern. It also has a short month-day-weekday form and a
 * minute-precision normaliser. Each call builds its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package com.galrafen.browserapp.utils;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static long getTime(){
        // Dividing by 1000 gives whole seconds, the same unit that getTime(String) and getStrTime
        // use.
        return System.currentTimeMillis()/1000;
    }

    /**
     * Parses the Chinese date pattern and returns its epoch seconds; null when parsing fails.
     */
    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒",
                Locale.SIMPLIFIED_CHINESE);
        Date d;
        try {
            d = sdf.parse(user_time);
            re_time = String.valueOf(d.getTime() / 1000);
        } catch (ParseException e) {
        }
        return re_time;
    }

    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒",
                Locale.SIMPLIFIED_CHINESE);
        // cc_time must be decimal epoch seconds. A non-number throws NumberFormatException, which
        // is not caught here.
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    public static String getTimemu(String time) {
        // Below API 24 the input comes back untouched.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return time;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);
        Date date;
        try {
            // The text is parsed and re-formatted with the same pattern, which pads single digits
            // and drops anything after the minutes. Input that fails to parse is returned
            // unchanged.
            date = sdf.parse(time);
            time = sdf.format(date);
        } catch (ParseException e) { }
        return time;
    }

    public static String getTime2day(long time) {
        String re_Time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 E", Locale.SIMPLIFIED_CHINESE);
        re_Time = sdf.format(new Date(time * 1000L));
        // The Chinese locale writes the weekday as 星期X, and this replace shortens it to 周X.
        re_Time = re_Time.replace("星期", "周");
        return re_Time;
    }

}
