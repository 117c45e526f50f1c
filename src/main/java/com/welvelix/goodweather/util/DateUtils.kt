/*
 * Turns epoch-millisecond timestamps into display strings for a weather forecast: Chinese day
 * labels, "MM/dd" dates and "HH:mm" times. getSunriseAndSunsetTime turns "HH:mm|HH:mm" text into
 * two timestamps on a given day, and getSunriseAndSunsetTimeString formats that array, reading 0
 * as a missing value.
 */
package com.welvelix.goodweather.util

import com.welvelix.goodweather.common.CalendarUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * Built on first use with the locale that is current at that moment.
     */
    private val mSimpleDateFormat by lazy {
        SimpleDateFormat("MM/dd", Locale.getDefault())
    }


    private val mSimpleHourFormat by lazy {
        SimpleDateFormat("HH:mm", Locale.getDefault())
    }

    //  判断是否为今天
    fun checkIsToday(time: Long): Boolean {
        // Exact equality: only the very value CalendarUtils.getInitialDateTimeOfDay returns for
        // now gives true, so any other millisecond of today gives false.
        val today = CalendarUtils.getInitialDateTimeOfDay(System.currentTimeMillis())
        return today == time
    }

    //  forecast日期当天的零点时间戳，返回周x
    fun parseWeekdayFromTimestamp(date: Long): String {
        val today = CalendarUtils.getInitialDateTimeOfDay(System.currentTimeMillis())
        // Any earlier date, even several days back, gets this label.
        if (date < today)   //  如果origin time在今天零点之前，则显示“昨天”
            return "昨天"
        // date is normalised before comparing, so any moment of today matches.
        return if (today == CalendarUtils.getInitialDateTimeOfDay(date))
            "今天"
        else {
            val calendar = Calendar.getInstance()
            calendar.time = Date(date)
            when (calendar.get(Calendar.DAY_OF_WEEK)) {
                Calendar.MONDAY -> "周一"
                Calendar.TUESDAY -> "周二"
                Calendar.WEDNESDAY -> "周三"
                Calendar.THURSDAY -> "周四"
                Calendar.FRIDAY -> "周五"
                Calendar.SATURDAY -> "周六"
                Calendar.SUNDAY -> "周日"
                else -> "周天"
            }
        }
    }

    //  forecast日期当天的零点时间戳，返回日期
    fun parseDateFromTimestamp(date: Long): String {

        return mSimpleDateFormat.format(date)
    }

    fun parseHourFromTimestamp(time: Long): String {
        return mSimpleHourFormat.format(time)
    }

    /**
     * Each "H:m" part sets hour and minute on a calendar holding date, keeping its seconds and
     * milliseconds; e.g. "06:12|18:40" gives date's day at 06:12 and 18:40. A missing part leaves
     * 0 in the array, and a non-numeric field makes toInt throw NumberFormatException.
     */
    fun getSunriseAndSunsetTime(date: Long, sunTime: String?): LongArray {
        var sunRiseTime=0L
        var sunSetTime=0L
        val calendar = Calendar.getInstance()
        val sunTimeParts = sunTime?.split("|")
        if (sunTimeParts != null && sunTimeParts.isNotEmpty()) {
            calendar.time = Date(date)
            val hourMinute = sunTimeParts[0].split(":")
            if (hourMinute.isNotEmpty())
                calendar.set(Calendar.HOUR_OF_DAY, hourMinute[0].toInt())
            if (hourMinute.size > 1)
                calendar.set(Calendar.MINUTE, hourMinute[1].toInt())
            calendar.time.time.apply { sunRiseTime=this }
        }

        calendar.clear()
        if (sunTimeParts != null && sunTimeParts.size > 1) {
            calendar.time = Date(date)
            val hourMinute = sunTimeParts[1].split(":")
            if (hourMinute.isNotEmpty())
                calendar.set(Calendar.HOUR_OF_DAY, hourMinute[0].toInt())
            if (hourMinute.size > 1)
                calendar.set(Calendar.MINUTE, hourMinute[1].toInt())
            calendar.time.time.apply { sunSetTime=this }
        }

        return longArrayOf(sunRiseTime,sunSetTime)
    }

    fun getSunriseAndSunsetTimeString(sunTimes: LongArray): Array<String>{
        var riseTimeString="--:--"
        var setTimeString="--:--"
        // 0 marks a missing time, shown as "--:--"; sunTimes needs at least two elements.
        if (sunTimes[0] != 0L)
            riseTimeString = mSimpleHourFormat.format(sunTimes[0])
        if (sunTimes[1] != 0L)
            setTimeString = mSimpleHourFormat.format(sunTimes[1])

        return arrayOf(riseTimeString,setTimeString)
    }

}
