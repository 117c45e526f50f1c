/*
 * Plain JUnit checks of the date rules in DateUtils and DailyWeatherViewModel. Every timestamp is
 * an offset from the current day's midnight as CalendarUtils computes it, so the results hold
 * whenever the test runs.
 */
package com.welvelix.goodweather.ui.viewmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvelix.goodweather.common.CalendarUtils;
import com.welvelix.goodweather.model.bean.Temperature;
import com.welvelix.goodweather.util.DateUtils;

import org.junit.Test;

import java.util.Calendar;

/**
 * The date rules the date strip and the day pages rest on: which day is today, the strip's labels, a day's
 * sunrise and sunset, and today's temperature range when a value is missing.
 */
public class DayAndDateRulesTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static long today() {
        // Every case below is built as an offset from this midnight.
        return CalendarUtils.getInitialDateTimeOfDay(System.currentTimeMillis());
    }

    @Test
    public void todayIsOnlyTodaysMidnightAndTheStripNamesYesterdayTodayAndWeekdays() {
        long today = today();
        assertTrue(DateUtils.INSTANCE.checkIsToday(today));
        // Only the exact midnight counts as today; an hour later already fails.
        assertFalse(DateUtils.INSTANCE.checkIsToday(today + 60 * 60 * 1000L));
        assertFalse(DateUtils.INSTANCE.checkIsToday(today + DAY));

        // A timestamp three days back still gets the yesterday label rather than a weekday name.
        assertEquals("昨天", DateUtils.INSTANCE.parseWeekdayFromTimestamp(today - 3 * DAY));
        // Five hours into today still gives the today label.
        assertEquals("今天", DateUtils.INSTANCE.parseWeekdayFromTimestamp(today + 5 * 60 * 60 * 1000L));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(today);
        // Tomorrow is built with Calendar.add so month and year ends roll over; its name is picked
        // with DAY_OF_WEEK - 1, Sunday being 1.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        assertEquals(names[calendar.get(Calendar.DAY_OF_WEEK) - 1],
                DateUtils.INSTANCE.parseWeekdayFromTimestamp(calendar.getTimeInMillis()));
        // The date is a two-digit month, a slash and a two-digit day; Calendar's month is
        // zero-based, hence the + 1, e.g. 3 March gives "03/03".
        assertEquals(String.format("%02d/%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)),
                DateUtils.INSTANCE.parseDateFromTimestamp(calendar.getTimeInMillis()));
    }

    @Test
    public void sunriseAndSunsetAreTheDaysTimesAndMissingOnesShowDashes() {
        long today = today();
        long[] times = DateUtils.INSTANCE.getSunriseAndSunsetTime(today, "07:28|16:51");
        // "07:28" becomes 448 minutes, or 26,880,000 ms after midnight, and "16:51" becomes 1011
        // minutes, or 60,660,000 ms.
        assertArrayEquals(new long[]{today + (7 * 60 + 28) * 60_000L, today + (16 * 60 + 51) * 60_000L}, times);
        // A null string gives dashes for both times, and a string with no bar keeps its one time
        // and gives dashes for the missing sunset.
        assertArrayEquals(new String[]{"--:--", "--:--"}, new DailyWeatherViewModel().getSunriseAndSunsetTime(today, null));
        assertArrayEquals(new String[]{"06:05", "--:--"}, new DailyWeatherViewModel().getSunriseAndSunsetTime(today, "06:05"));
    }

    @Test
    public void todaysMissingTemperaturesShowDashes() {
        DailyWeatherViewModel viewModel = new DailyWeatherViewModel();
        // With one null field the result has "--" in place of that value, and a null Temperature
        // gives dashes on both sides of the range.
        assertEquals("--~26°", viewModel.getCurrentDayTemperature(today(), new Temperature("25", "18", null, "26")));
        assertEquals("--~--°", viewModel.getCurrentDayTemperature(today(), null));
    }
}
