package me.belrolio.mschulzian.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day strings for grouping tasks: one string per calendar day in the device's time zone.
 */
public class Utils {
    public static String getDayStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String getTodayStr() {
        return getDayStr(new Date());
    }

    public static String getYesterdayStr() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return getDayStr(calendar.getTime());
    }
}
