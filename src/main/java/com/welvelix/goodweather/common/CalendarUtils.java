/*
 * Truncates a millisecond timestamp by zeroing the smaller Calendar fields, on a fresh
 * default-zone Calendar per call.
 */
package com.welvelix.goodweather.common;

import java.util.Calendar;

/**
 * Start-of-day and start-of-hour times, in milliseconds, in the device's time zone.
 */
public class CalendarUtils {

    public static long getInitialDateTimeOfDay(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // Zeroing the hour too gives local midnight: 14:35:20.500 becomes 00:00:00.000 of the same
        // date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getInitialHourTimeOfDay(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // The hour is kept, so 14:35:20.500 becomes 14:00:00.000.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
