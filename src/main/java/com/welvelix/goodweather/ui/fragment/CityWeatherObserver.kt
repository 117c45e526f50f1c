/*
 * Renders one city's forecast into the views of CityWeatherFragment each time the observed
 * DailyResponse changes. onChanged treats the first entry of daily_data as today and the second as
 * tomorrow. It asks the fragment's mainViewModel once whether it is night, and that flag picks the
 * day or night fields for weather text, icons and wind. It writes straight into fragment.binding
 * and installs click listeners for an about dialog, the alarm screen, an AQI dialog, a spoken
 * summary and a forecast video. It then passes list data back to the fragment's init methods, so
 * each update replaces the adapters and listeners the previous response set.
 */
package com.welvelix.goodweather.ui.fragment

import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvelix.goodweather.BuildConfig
import com.welvelix.goodweather.R
import com.welvelix.goodweather.model.bean.AqiEnum
import com.welvelix.goodweather.model.bean.DailyResponse
import com.welvelix.goodweather.model.bean.WeatherEnum
import com.welvelix.goodweather.model.bean.WindEnum
import com.welvelix.goodweather.ui.activity.WeatherAlarmActivity
import com.welvelix.goodweather.ui.adapter.AlarmAdapter

/**
 * Keeps no state beyond the fragment reference, reaching binding, mainViewModel, string resources
 * and the list initialisers through it. It should only be fed while the fragment's view exists,
 * because binding is read immediately and requireContext or requireActivity throw once the
 * fragment is detached.
 */
internal class CityWeatherObserver(
    private val fragment: CityWeatherFragment
) : Observer<DailyResponse> {

    /**
     * Precondition: daily_data must hold at least two entries. Index 0 is read here and index 1
     * further down for tomorrow, so a one-day response throws IndexOutOfBoundsException partway
     * through, after some views are already updated.
     */
    override fun onChanged(dailyResponse: DailyResponse) {
        // Today's entry, reused for the hourly temperature, alarms, AQI, wind and the voice text.
        // Listeners created below capture this value and dailyResponse, so later taps use this
        // response and not a newer one.
        val firstDailyInfo = dailyResponse.daily_data[0]
        // Evaluated once for all static text and icons. The voice listener asks again at tap time
        // instead.
        val isNight = fragment.mainViewModel.checkTodayIsNight()

        fragment.binding.tvCityName.text = dailyResponse.city_info.city
        // Reassigning the listener on every update is harmless because a view holds one click
        // listener. The dialog shows the version name and build time baked into BuildConfig at
        // compile time.
        fragment.binding.ivAbout.setOnClickListener {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.title_version_info)
                .setMessage(
                    StringBuilder().apply {
                        append("${fragment.getString(R.string.version_name)}: ${BuildConfig.VERSION_NAME}")
                        append("\n")
                        append("${fragment.getString(R.string.build_time)}: ${BuildConfig.BUILD_TIME}")
                    }
                )
                .setPositiveButton(R.string.ok, null)
                .show()
        }

        // 检查两小时内是否有雨
        for (i in 0 until firstDailyInfo.hour24.size - 1) {
            // Compared with the hour entries' time, so those values must be epoch milliseconds.
            // Reading the clock inside the loop means the bracket test uses the current instant
            // for each pair.
            val now = System.currentTimeMillis()
            // Finds the hour slot that contains now. Example: with slots at 10:00, 11:00 and 12:00
            // and now at 10:30, i is 0. The loop stops at size-2, so if now is before the first
            // slot or after the last one, no pair matches and the temperature and warning keep
            // their previous text.
            if (firstDailyInfo.hour24[i].time <= now && firstDailyInfo.hour24[i + 1].time >= now) {
                // The temperature shown is the slot that started at or before now, not the next
                // one.
                fragment.binding.tvTemperature.text = firstDailyInfo.hour24[i].temperature
                // Rain in the next two hours means the next slot (i+1) or the one after (i+2) has
                // any of the listed rain codes. The i+2 terms are guarded by the size check, so at
                // the end of the list only i+1 is tested. In the 10:30 example, the 11:00 and
                // 12:00 entries are checked.
                if (WeatherEnum.RAIN.value == firstDailyInfo.hour24[i + 1].weather
                    || WeatherEnum.FREEZING_RAIN.value == firstDailyInfo.hour24[i + 1].weather
                    || WeatherEnum.SEVERE_RAINSTORM.value == firstDailyInfo.hour24[i + 1].weather
                    || WeatherEnum.HEAVY_RAINSTORM.value == firstDailyInfo.hour24[i + 1].weather
                    || WeatherEnum.RAIN_STORM.value == firstDailyInfo.hour24[i + 1].weather
                    || WeatherEnum.HEAVY_RAIN.value == firstDailyInfo.hour24[i + 1].weather
                    || WeatherEnum.MODERATE_RAIN.value == firstDailyInfo.hour24[i + 1].weather
                    || WeatherEnum.LIGHT_RAIN.value == firstDailyInfo.hour24[i + 1].weather
                    || WeatherEnum.THUNDER_SHOWER.value == firstDailyInfo.hour24[i + 1].weather
                    || WeatherEnum.SHOWER.value == firstDailyInfo.hour24[i + 1].weather
                    || (i + 2 < firstDailyInfo.hour24.size
                            && (WeatherEnum.RAIN.value == firstDailyInfo.hour24[i + 2].weather
                            || WeatherEnum.FREEZING_RAIN.value == firstDailyInfo.hour24[i + 2].weather
                            || WeatherEnum.SEVERE_RAINSTORM.value == firstDailyInfo.hour24[i + 2].weather
                            || WeatherEnum.HEAVY_RAINSTORM.value == firstDailyInfo.hour24[i + 2].weather
                            || WeatherEnum.RAIN_STORM.value == firstDailyInfo.hour24[i + 2].weather
                            || WeatherEnum.HEAVY_RAIN.value == firstDailyInfo.hour24[i + 2].weather
                            || WeatherEnum.MODERATE_RAIN.value == firstDailyInfo.hour24[i + 2].weather
                            || WeatherEnum.LIGHT_RAIN.value == firstDailyInfo.hour24[i + 2].weather
                            || WeatherEnum.THUNDER_SHOWER.value == firstDailyInfo.hour24[i + 2].weather
                            || WeatherEnum.SHOWER.value == firstDailyInfo.hour24[i + 2].weather))
                ) {
                    // Rain ahead: warning text plus the red dot.
                    fragment.binding.tvWarning.text =
                        fragment.getString(R.string.text_warning_rain_in_two_hours)
                    fragment.binding.ivWarningRedDot.visibility = View.VISIBLE
                } else {
                    // GONE rather than INVISIBLE lets the layout reclaim the dot's space when no
                    // rain is expected.
                    fragment.binding.tvWarning.text =
                        fragment.getString(R.string.text_warning_no_rain_in_two_hours)
                    fragment.binding.ivWarningRedDot.visibility = View.GONE
                }
                // The first matching pair wins. When now equals a slot boundary exactly, both
                // neighbouring pairs match, and the earlier index is used.
                break
            }
        }

        // A fresh layout manager and adapter are built on every update, which discards the
        // previous list's scroll position. The adapter gets its own mutable copy of today's alarm
        // list.
        fragment.binding.rvAlarm.run {
            layoutManager = LinearLayoutManager(context)
            adapter = AlarmAdapter(
                firstDailyInfo.summary.alarm_list.toMutableList()
            ).apply {
                // A row opens the alarm screen on that alarm, with the day's other alarms beside it.
                setOnItemClickListener { _, _, position ->
                    WeatherAlarmActivity.start(
                        fragment.requireContext(),
                        fragment.mainViewModel.getAreaName(),
                        ArrayList(firstDailyInfo.summary.alarm_list),
                        position
                    )
                }
            }
        }

        // fromValue yields null for a code it does not know, and the text is then set to null,
        // which a TextView shows as empty.
        fragment.binding.tvWeather.text = WeatherEnum.fromValue(
            if (isNight) {
                firstDailyInfo.summary.weather.night_weather
            } else {
                firstDailyInfo.summary.weather.day_weather
            }
        )?.desc
        // Runs only when both quality and aqi_detail are present. Otherwise the AQI number, label,
        // colours and click listener keep whatever the last response set.
        firstDailyInfo.summary.quality?.aqi_detail?.let {
            fragment.binding.tvAqiNum.text = it.aqi
            // An unknown quality code skips all styling below, while the number set above still
            // changes.
            AqiEnum.fromValue(it.quality)?.let { aqiEnum ->
                fragment.binding.tvAqi.text = aqiEnum.cnName
                // The background resource comes from the enum, so each AQI level carries its own
                // leaf-badge drawable.
                fragment.binding.containerAqi.setBackgroundResource(aqiEnum.textWithLeafBgResId)
                fragment.binding.containerAqi.setOnClickListener {
                    // The title repeats the level name by looking the code up again, giving for
                    // example "<title>-<level name>". The message falls back to a fixed string
                    // resource when the response has no detail text.
                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle(
                            "${fragment.getString(R.string.title_aqi_quality)}-${
                                firstDailyInfo.summary.quality?.aqi_detail?.let { detail ->
                                    AqiEnum.fromValue(detail.quality)?.cnName
                                }
                            }"
                        )
                        .setMessage(
                            dailyResponse.daily_data[0].summary.quality?.detail
                                ?: fragment.getString(
                                    R.string.text_aqi_desc_test
                                )
                        )
                        .setPositiveButton(R.string.ok) { _, _ ->

                        }
                        .show()
                }
                // The label returns from the inner let only. When the fragment has no context, the
                // background and click listener above are already applied but the three colour
                // updates are skipped.
                val textColor =
                    fragment.context?.resources?.getColor(aqiEnum.textColorResId) ?: return@let
                fragment.binding.tvAqi.setTextColor(textColor)
                fragment.binding.tvAqiNum.setTextColor(textColor)
                // The leaf icon is tinted with the same colour as both texts, so the badge reads
                // as one colour per AQI level.
                fragment.binding.ivAqiLeaf.imageTintList = ColorStateList.valueOf(textColor)
            }
        }
        // Sets the AQI label from the quality code on its own path. It gives the same text as the
        // block above when the code matches an AqiEnum value.
        firstDailyInfo.summary.quality?.aqi_detail?.quality?.let { quality ->
            AqiEnum.fromValue(quality)?.let { aqi ->
                fragment.binding.tvAqi.text = aqi.cnName
            }
        }

        // The humidity label is a fixed literal. A missing humidity is formatted by String.format
        // as the text null.
        fragment.binding.tvHumidity.text = "%s %s".format(
            "湿度",
            firstDailyInfo.summary.quality?.humidity
        )
        // Direction and power come from the same half of the day, chosen by isNight. An unknown
        // direction code formats as null before the power value.
        fragment.binding.tvWind.text = "%s %s".format(
            WindEnum.fromValue(
                if (isNight) {
                    // Night fields are used once isNight is true, even though this row sits among
                    // today's figures.
                    firstDailyInfo.summary.wind.night_wind_direction
                } else {
                    firstDailyInfo.summary.wind.day_wind_direction
                }
            )?.desc,
            if (isNight) {
                firstDailyInfo.summary.wind.night_wind_power
            } else {
                firstDailyInfo.summary.wind.day_wind_power
            }
        )
        // The low (night) value comes first. Night 12 and day 20 render as "12~20°".
        fragment.binding.tvTodayTemperatureRange.text = "%s~%s°".format(
            firstDailyInfo.summary.temperature.night_temperature,
            firstDailyInfo.summary.temperature.day_temperature
        )
        // Tomorrow's range comes from index 1, the second entry the precondition requires.
        fragment.binding.tvTomorrowTemperatureRange.text = "%s~%s°".format(
            dailyResponse.daily_data[1].summary.temperature.night_temperature,
            dailyResponse.daily_data[1].summary.temperature.day_temperature
        )

        // Both halves are resolved so the label can show a single description or a transition.
        val todayNight =
            WeatherEnum.fromValue(firstDailyInfo.summary.weather.night_weather)?.desc
        val todayDay = WeatherEnum.fromValue(firstDailyInfo.summary.weather.day_weather)?.desc
        // When both halves resolve to the same description, only that one appears; an empty string
        // covers a code both halves fail to resolve. Otherwise the text reads night then day, for
        // example "小雨转多云" for night light rain and day cloudy.
        fragment.binding.tvTodayWeatherRange.text = if (isNight) {
            if (todayNight == todayDay) {
                todayNight ?: ""
            } else {
                "%s转%s".format(todayNight, todayDay)
            }
        } else {
            (if (todayNight == todayDay) {
                todayNight ?: ""
            } else {
                "%s转%s".format(todayNight, todayDay)
            })
        }
        // The icon follows only the current half of the day, while the text above may mention
        // both. An unknown code skips setImageResource and leaves the old icon.
        WeatherEnum.fromValue(
            if (isNight) {
                firstDailyInfo.summary.weather.night_weather
            } else {
                firstDailyInfo.summary.weather.day_weather
            }
        )?.apply {
            // Inside apply, nightDrawableResId and dayDrawableResId belong to the resolved
            // WeatherEnum.
            fragment.binding.ivTodayWeatherRange.setImageResource(
                if (isNight) {
                    nightDrawableResId
                } else {
                    dayDrawableResId
                }
            )
        }
        // Same rule as today's range, applied to index 1.
        val tomorrowNight = WeatherEnum.fromValue(
            dailyResponse.daily_data[1].summary.weather.night_weather
        )?.desc
        val tomorrowDay = WeatherEnum.fromValue(
            dailyResponse.daily_data[1].summary.weather.day_weather
        )?.desc
        // Uses the same single-or-transition rule as today. Tomorrow's text is also ordered night
        // then day.
        fragment.binding.tvTomorrowWeatherRange.text = if (isNight) {
            if (tomorrowNight == tomorrowDay) {
                tomorrowNight ?: ""
            } else {
                "%s转%s".format(tomorrowNight, tomorrowDay)
            }
        } else {
            (if (tomorrowNight == tomorrowDay) {
                tomorrowNight ?: ""
            } else {
                "%s转%s".format(tomorrowNight, tomorrowDay)
            })
        }
        // The day or night choice for tomorrow's icon also follows today's isNight flag.
        WeatherEnum.fromValue(
            if (isNight) {
                dailyResponse.daily_data[1].summary.weather.night_weather
            } else {
                dailyResponse.daily_data[1].summary.weather.day_weather
            }
        )?.apply {
            fragment.binding.ivTomorrowWeatherRange.setImageResource(
                if (isNight) {
                    nightDrawableResId
                } else {
                    dayDrawableResId
                }
            )
        }
        // The text is built at tap time from the captured response and handed to the view model to
        // speak.
        fragment.binding.vVoicePlay.setOnClickListener {
            // Shadows the outer values. Because isNight is checked again here, a tap after dark
            // reads the night version even if the screen was drawn in daytime.
            val firstDailyInfo = dailyResponse.daily_data[0]
            val isNight = fragment.mainViewModel.checkTodayIsNight()
            // Layout: a heading for tonight or today, the weather, then wind and the temperature
            // range, then AQI number and level. This is followed by a "天气趋势" trend section whose
            // content depends on isNight.
            val todayContent =
                (if (isNight) {
                    // The night heading describes today's night half first, using night wind
                    // fields.
                    StringBuilder(fragment.getString(R.string.title_weather_tonight))
                        .append("：")
                        .append("\n")
                        .append(
                            if (firstDailyInfo.summary.weather.night_weather == firstDailyInfo.summary.weather.day_weather) {
                                // At night the transition reads night then day. The daytime branch
                                // below reverses it to day then night.
                                WeatherEnum.fromValue(firstDailyInfo.summary.weather.night_weather)?.desc
                            } else {
                                "%s转%s".format(
                                    WeatherEnum.fromValue(firstDailyInfo.summary.weather.night_weather)?.desc,
                                    WeatherEnum.fromValue(firstDailyInfo.summary.weather.day_weather)?.desc
                                )
                            }
                        )
                        .append(" ")
                        .append(
                            WindEnum.fromValue(
                                firstDailyInfo.summary.wind.night_wind_direction
                            )?.desc
                        )
                        .append(firstDailyInfo.summary.wind.night_wind_power)
                        .append("，")
                        .append(
                            StringBuilder(fragment.getString(R.string.text_temperature))
                                .append("：")
                                .append(firstDailyInfo.summary.temperature.night_temperature)
                                .append("度")
                                .append("到")
                                .append(firstDailyInfo.summary.temperature.day_temperature)
                                .append("度")
                        )
                        .append("\n")
                        .append(
                            StringBuilder(fragment.getString(R.string.text_aqi))
                                .append("：")
                                .append(firstDailyInfo.summary.quality?.aqi_detail?.aqi)
                        )
                        .append("，")
                        .append(
                            firstDailyInfo.summary.quality?.aqi_detail?.quality?.let { quality ->
                                AqiEnum.fromValue(quality)?.cnName
                            }
                        )
                        .append("\n")
                        .toString()
                } else {
                    // The daytime heading uses day wind fields but states the same night-to-day
                    // temperature range.
                    StringBuilder(fragment.getString(R.string.title_weather_today))
                        .append("：")
                        .append("\n")
                        .append(
                            if (firstDailyInfo.summary.weather.night_weather == firstDailyInfo.summary.weather.day_weather) {
                                WeatherEnum.fromValue(firstDailyInfo.summary.weather.day_weather)?.desc
                            } else {
                                "%s转%s".format(
                                    WeatherEnum.fromValue(firstDailyInfo.summary.weather.day_weather)?.desc,
                                    WeatherEnum.fromValue(firstDailyInfo.summary.weather.night_weather)?.desc
                                )
                            }
                        )
                        .append(" ")
                        .append(
                            WindEnum.fromValue(
                                firstDailyInfo.summary.wind.day_wind_direction
                            )?.desc
                        )
                        .append(firstDailyInfo.summary.wind.day_wind_power)
                        .append("，")
                        .append(
                            StringBuilder(fragment.getString(R.string.text_temperature))
                                .append("：")
                                .append(firstDailyInfo.summary.temperature.night_temperature)
                                .append("度")
                                .append("到")
                                .append(firstDailyInfo.summary.temperature.day_temperature)
                                .append("度")
                        )
                        .append("\n")
                        .append(
                            StringBuilder(fragment.getString(R.string.text_aqi))
                                .append("：")
                                .append(firstDailyInfo.summary.quality?.aqi_detail?.aqi)
                        )
                        .append("，")
                        .append(
                            firstDailyInfo.summary.quality?.aqi_detail?.quality?.let { quality ->
                                AqiEnum.fromValue(quality)?.cnName
                            }
                        )
                        .append("\n")
                        .toString()
                }) +
                        "天气趋势：\n" +
                        if (isNight) {
                            // Trend at night: today's daytime line, then tomorrow's line from
                            // index 1.
                            buildString {
                                append(fragment.getString(R.string.title_daytime))
                                append("：")
                                append(
                                    if (firstDailyInfo.summary.weather.night_weather == firstDailyInfo.summary.weather.day_weather) {
                                        WeatherEnum.fromValue(firstDailyInfo.summary.weather.day_weather)?.desc
                                    } else {
                                        "%s转%s".format(
                                            WeatherEnum.fromValue(firstDailyInfo.summary.weather.day_weather)?.desc,
                                            WeatherEnum.fromValue(firstDailyInfo.summary.weather.night_weather)?.desc
                                        )
                                    }
                                )
                                append(" ")
                                append(
                                    WindEnum.fromValue(
                                        firstDailyInfo.summary.wind.day_wind_direction
                                    )?.desc
                                )
                                // Wind power is appended straight after the direction with no
                                // separator, for example a direction description followed by its
                                // power text.
                                append(firstDailyInfo.summary.wind.day_wind_power)
                                append("，")
                                append(fragment.getString(R.string.text_temperature))
                                append("：")
                                append(firstDailyInfo.summary.temperature.night_temperature)
                                append("度")
                                append("到")
                                append(firstDailyInfo.summary.temperature.day_temperature)
                                // The line break separates the daytime line from tomorrow's line.
                                append("度\n")
                                // Inside run, summary refers to tomorrow's entry, not
                                // firstDailyInfo's.
                                dailyResponse.daily_data[1].run {
                                    append(fragment.getString(R.string.text_tomorrow))
                                    append("：")
                                    append(
                                        if (summary.weather.night_weather == summary.weather.day_weather) {
                                            // Tomorrow's trend always uses day-first ordering and
                                            // day wind, whatever the current time.
                                            WeatherEnum.fromValue(summary.weather.day_weather)?.desc
                                        } else {
                                            "%s转%s".format(
                                                WeatherEnum.fromValue(summary.weather.day_weather)?.desc,
                                                WeatherEnum.fromValue(summary.weather.night_weather)?.desc
                                            )
                                        }
                                    )
                                    append(" ")
                                    append(
                                        WindEnum.fromValue(
                                            summary.wind.day_wind_direction
                                        )?.desc
                                    )
                                    append(summary.wind.day_wind_power)
                                    append("，")
                                    append(fragment.getString(R.string.text_temperature))
                                    append("：")
                                    append(summary.temperature.night_temperature)
                                    append("度")
                                    append("到")
                                    append(summary.temperature.day_temperature)
                                    // No trailing line break here, unlike the daytime branch,
                                    // which ends with one.
                                    append("度")
                                }
                            }
                        } else {
                            // Trend in daytime: today's daytime line, then a tonight line built
                            // from night weather and night wind.
                            buildString {
                                append(fragment.getString(R.string.title_daytime))
                                append("：")
                                append(
                                    if (firstDailyInfo.summary.weather.night_weather == firstDailyInfo.summary.weather.day_weather) {
                                        WeatherEnum.fromValue(firstDailyInfo.summary.weather.day_weather)?.desc
                                    } else {
                                        "%s转%s".format(
                                            WeatherEnum.fromValue(firstDailyInfo.summary.weather.day_weather)?.desc,
                                            WeatherEnum.fromValue(firstDailyInfo.summary.weather.night_weather)?.desc
                                        )
                                    }
                                )
                                append(" ")
                                append(
                                    WindEnum.fromValue(
                                        firstDailyInfo.summary.wind.day_wind_direction
                                    )?.desc
                                )
                                append(firstDailyInfo.summary.wind.day_wind_power)
                                append("，")
                                append(fragment.getString(R.string.text_temperature))
                                append("：")
                                append(firstDailyInfo.summary.temperature.night_temperature)
                                append("度")
                                append("到")
                                append(firstDailyInfo.summary.temperature.day_temperature)
                                append("度\n")
                                // The tonight label is a fixed literal, not a string resource like
                                // the other headings.
                                append("今晚")
                                append("：")
                                // Tonight's line uses night-first ordering, matching the night
                                // heading above.
                                append(
                                    if (firstDailyInfo.summary.weather.night_weather == firstDailyInfo.summary.weather.day_weather) {
                                        WeatherEnum.fromValue(firstDailyInfo.summary.weather.night_weather)?.desc
                                    } else {
                                        "%s转%s".format(
                                            WeatherEnum.fromValue(firstDailyInfo.summary.weather.night_weather)?.desc,
                                            WeatherEnum.fromValue(firstDailyInfo.summary.weather.day_weather)?.desc
                                        )
                                    }
                                )
                                append(" ")
                                append(
                                    WindEnum.fromValue(
                                        firstDailyInfo.summary.wind.night_wind_direction
                                    )?.desc
                                )
                                // Night wind power follows the night direction, mirroring the
                                // daytime line.
                                append(firstDailyInfo.summary.wind.night_wind_power)
                                append("，")
                                append(fragment.getString(R.string.text_temperature))
                                append("：")
                                append(firstDailyInfo.summary.temperature.night_temperature)
                                append("度")
                                append("到")
                                append(firstDailyInfo.summary.temperature.day_temperature)
                                // Both lines give the same range, because the range is per day
                                // rather than per half.
                                append("度\n")
                            }
                        }
            // The heading text and the trend section are joined by plain concatenation; the
            // heading already ends in a line break.
            fragment.mainViewModel.speakText(todayContent)
        }

        // The hourly list receives today's entry, the same one the rain check scanned.
        fragment.initHoursList(firstDailyInfo)

        // The multi-day trend receives every entry, including today.
        fragment.initDaysWeatherTendencyAdapter(dailyResponse.daily_data)
        // Living indices come from today's summary only.
        fragment.initLivingIndexList(firstDailyInfo.summary.index)
        // Each update hides the video until the play button is tapped again.
        fragment.binding.vvForecast.visibility = View.GONE
        fragment.binding.ivForecastPlay.setOnClickListener {
            fragment.binding.vvForecast.run {
                // The video comes from a raw resource through an android.resource URI built from
                // the package name and resource id. It is set and started on each tap, so playback
                // restarts from the beginning.
                setVideoURI("android.resource://${fragment.requireActivity().packageName}/${R.raw.ic_forecast}".toUri())
                start()
                // Made visible after start, so the view only appears once playback has been
                // requested.
                visibility = View.VISIBLE
            }
        }
    }
}
