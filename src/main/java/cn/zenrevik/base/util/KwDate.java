/*
 * Mutable Date subclass that shifts itself by seconds, parses and formats with Locale.CHINA
 * patterns, and truncates timestamps to local midnight. Each call builds its own SimpleDateFormat.
 */
package cn.zenrevik.base.util;

import logging.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KwDate  extends Date {

    public final KwDate addSeconds(int seconds) {
        // Multiplying by 1000L widens to long first, so 3,000,000 seconds gives 3,000,000,000 ms
        // without int overflow; returns this for chaining.
        setTime(getTime() + seconds * 1000L);
        return this;
    }

    public final KwDate addSecondsScaled(int scale, int base) {
        return addSeconds(scale * base);
    }

    public final String formatWithPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(this);
    }

    /**
     * On ParseException this returns false and leaves the time unchanged.
     */
    public final boolean parseWithPattern(String dateStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            Logger2.error("KwDate", dateStr);
            return false;
        }
        setTime(date.getTime());
        return true;
    }

    public final boolean parseAutoFormat(String dateStr) {
        String format;
        // Length alone picks the pattern: a 10-character yyyy-MM-dd value parses as a date,
        // anything longer as date plus HH:mm:ss.
        if (dateStr.length() > 10) {
            format = "yyyy-MM-dd HH:mm:ss";
        } else {
            format = "yyyy-MM-dd";
        }
        return parseWithPattern(dateStr, format);
    }

    public final String toDateString() {
        return formatWithPattern("yyyy-MM-dd");
    }

    public final String toDateTimeString() {
        return formatWithPattern("yyyy-MM-dd HH:mm:ss");
    }

    public String toCompactDateString() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

        return dateFormat.format(calendar.getTime());
    }

    /**
     * Zeroes the time fields in the default time zone, giving that day's midnight in epoch
     * milliseconds.
     */
    public static long truncateToDayStart(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime().getTime();
    }
    
    public KwDate() {
        super();
    }

    /**
     * Starts at the current time, so a string that fails to parse leaves the object holding now.
     */
    public KwDate(String dateStr) {
        super();
        parseAutoFormat(dateStr);
    }

    public KwDate(long timestamp) {
        super(timestamp);
    }
}
