/*
 * Formats one day's forecast for display. It builds a temperature-range string, sunrise and sunset
 * strings through DateUtils, and a fixed list of quality rows for an adapter. Missing values are
 * shown as "--".
 */
package com.welvelix.goodweather.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.welvelix.goodweather.R
import com.welvelix.goodweather.model.bean.Summary
import com.welvelix.goodweather.model.bean.Temperature
import com.welvelix.goodweather.model.bean.WindEnum
import com.welvelix.goodweather.ui.adapter.DailyWeatherQualityAdapter.DailyWeatherQualityAdapterItem
import com.welvelix.goodweather.util.DateUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DailyWeatherViewModel @Inject constructor() : ViewModel() {
    /**
     * Today shows the min~max range. Any other day shows the day and night temperatures with 白 and
     * 夜 prefixes. For example, min 12 and max 20 today give "12~20°", while day 20 and night 12 on
     * another date give "白20°~夜12°".
     */
    fun getCurrentDayTemperature(date: Long, temperature: Temperature?): String {
        val isToday = DateUtils.checkIsToday(date)
        // A null temperature returns the placeholder whichever day the date is.
        if (temperature == null) return "--~--°"
        val min = if (isToday) temperature.min_temperature else "白${temperature.day_temperature}°"
        val max = if (isToday) temperature.max_temperature else "夜${temperature.night_temperature}"
        return "${min ?: "--"}~${max ?: "--"}°"
    }

    /**
     * First turns the date and raw sunTime into times, then formats them as strings. Null handling
     * is left to DateUtils.
     */
    fun getSunriseAndSunsetTime(date: Long, sunTime: String?): Array<String>? {
        return DateUtils.getSunriseAndSunsetTimeString(
            DateUtils.getSunriseAndSunsetTime(
                date,
                sunTime
            )
        )
    }

    /**
     * Always returns six rows, in the order wind, humidity, UV, pressure, sun time and cold
     * advice. isTodayNight switches the wind direction and power from the day values to the night
     * values.
     */
    fun getDailyWeatherQualityItemList(
        context: Context,
        isTodayNight: Boolean,
        summary: Summary
    ): MutableList<DailyWeatherQualityAdapterItem> {
        val itemList = mutableListOf<DailyWeatherQualityAdapterItem>()

        itemList.add(
            DailyWeatherQualityAdapterItem(
                R.drawable.ic_vector_wind,
                WindEnum.fromValue(if (isTodayNight) summary.wind.night_wind_direction else summary.wind.day_wind_direction)?.desc
                    ?: "--",
                if (isTodayNight) summary.wind.night_wind_power else summary.wind.day_wind_power
            )
        )
        itemList.add(
            DailyWeatherQualityAdapterItem(
                R.drawable.ic_vector_humidity,
                context.getString(R.string.humidity),
                summary.quality?.humidity ?: "--"
            )
        )
        itemList.add(
            DailyWeatherQualityAdapterItem(
                R.drawable.ic_vector_ultraviolet,
                context.getString(R.string.ultraviolet),
                summary.quality?.ultraviolet_rays ?: "--"
            )
        )
        itemList.add(
            DailyWeatherQualityAdapterItem(
                R.drawable.ic_vector_air_pressure,
                context.getString(R.string.air_pressure),
                summary.quality?.air_press ?: "--"
            )
        )
        itemList.add(
            DailyWeatherQualityAdapterItem(
                R.drawable.ic_vector_sun_time,
                context.getString(R.string.sun_time),
                summary.quality?.sun_begin_end ?: "--"
            )
        )
        itemList.add(
            DailyWeatherQualityAdapterItem(
                R.drawable.ic_vector_allergy,
                context.getString(R.string.catch_cold),
                summary.health_advice.findLast { "cold" == it.type }?.title ?: "--"
            )
        )
        return itemList
    }

}
