/*
 * Maps each weather code string to a display label and to a day drawable and a night drawable, so
 * one code can become both text and an icon. Lookup goes through fromValue, which uses a map built
 * once from all constants and keyed by value. A code with no matching constant gives null instead
 * of throwing.
 */
package com.welvelix.goodweather.model.bean

import androidx.annotation.DrawableRes
import com.welvelix.goodweather.R

/**
 * fromValue matches value exactly and case-sensitively. desc is the label shown to the user, and
 * the two drawable ids pick the icon for day or night. Each value must stay unique, because
 * associateBy keeps only the last constant for a repeated key.
 */
enum class WeatherEnum(
    val value: String,
    val desc: String,
    @DrawableRes
    val dayDrawableResId: Int,
    @DrawableRes
    val nightDrawableResId: Int
) {
    CLEAR("clear", "晴", R.drawable.ic_day_clear, R.drawable.ic_night_clear),
    CLOUDY("cloudy", "阴", R.drawable.ic_day_cloudy, R.drawable.ic_night_cloudy),
    DUST("dust", "浮尘", R.drawable.ic_day_dust, R.drawable.ic_night_dust),
    PARTLY_CLOUDY("partly_cloudy", "多云", R.drawable.ic_day_partly_cloudy, R.drawable.ic_night_partly_cloudy),
    SHOWER("shower", "阵雨", R.drawable.ic_day_shower, R.drawable.ic_night_shower),
    THUNDER_SHOWER("thunder_shower", "雷阵雨", R.drawable.ic_day_thunder_shower, R.drawable.ic_night_thunder_shower),
    THUNDER_SHOWERS_HAIL(
        "thunder_showers_hail",
        "雷阵雨伴有冰雹",
        R.drawable.ic_day_thunder_showers_hail,
        R.drawable.ic_night_thunder_showers_hail
    ),
    SLEET("sleet", "雨夹雪", R.drawable.ic_day_sleet, R.drawable.ic_night_sleet),
    LIGHT_RAIN("light_rain", "小雨", R.drawable.ic_day_light_rain, R.drawable.ic_night_light_rain),
    MODERATE_RAIN("moderate_rain", "中雨", R.drawable.ic_day_moderate_rain, R.drawable.ic_night_moderate_rain),
    HEAVY_RAIN("heavy_rain", "大雨", R.drawable.ic_day_heavy_rain, R.drawable.ic_night_heavy_rain),
    /**
     * The key here is "rainstorm" with no underscore, unlike the constant name, so only that exact
     * string finds RAIN_STORM.
     */
    RAIN_STORM("rainstorm", "暴雨", R.drawable.ic_day_rainstorm, R.drawable.ic_night_rainstorm),
    HEAVY_RAINSTORM("heavy_rainstorm", "大暴雨", R.drawable.ic_day_heavy_rainstorm, R.drawable.ic_night_heavy_rainstorm),
    SEVERE_RAINSTORM(
        "severe_rainstorm",
        "特大暴雨",
        R.drawable.ic_day_severe_rainstorm,
        R.drawable.ic_night_severe_rainstorm
    ),
    SNOW_SHOWERS("snow_showers", "阵雪", R.drawable.ic_day_snow_showers, R.drawable.ic_night_snow_showers),
    LIGHT_SNOW("light_snow", "小雪", R.drawable.ic_day_light_snow, R.drawable.ic_night_light_snow),
    MODERATE_SNOW("moderate_snow", "中雪", R.drawable.ic_day_moderate_snow, R.drawable.ic_night_moderate_snow),
    HEAVY_SNOW("heavy_snow", "大雪", R.drawable.ic_day_heavy_snow, R.drawable.ic_night_heavy_snow),
    BLIZZARD("blizzard", "暴雪", R.drawable.ic_day_blizzard, R.drawable.ic_night_blizzard),
    FOG("fog", "雾", R.drawable.ic_day_fog, R.drawable.ic_night_fog),
    FREEZING_RAIN("freezing_rain", "冻雨", R.drawable.ic_day_freezing_rain, R.drawable.ic_night_freezing_rain),
    SANDSTORM("sandstorm", "沙尘暴", R.drawable.ic_day_sandstorm, R.drawable.ic_night_sandstorm),
    HEAVY_RAIN_TO_EXTREME_RAIN(
        "heavy_rain_to_extreme_rain",
        "暴雨到特大暴雨",
        R.drawable.ic_day_heavy_rain_to_extreme_rain,
        R.drawable.ic_night_heavy_rain_to_extreme_rain
    ),
    HEAVY_RAIN_TO_HEAVY_RAIN(
        "heavy_rain_to_heavy_rain",
        "暴雨到大暴雨",
        R.drawable.ic_day_heavy_rain_to_heavy_rain,
        R.drawable.ic_night_heavy_rain_to_heavy_rain
    ),
    SMALL_TO_MEDIUM_SNOW(
        "small_to_medium_snow",
        "小到中雪",
        R.drawable.ic_day_small_to_medium_snow,
        R.drawable.ic_night_small_to_medium_snow,
    ),
    MODERATE_TO_HEAVY_SNOW(
        "moderate_to_heavy_snow",
        "中到大雪",
        R.drawable.ic_day_moderate_to_heavy_snow,
        R.drawable.ic_night_moderate_to_heavy_snow
    ),
    BIG_TO_BLIZZARD(
        "big_to_blizzard",
        "大到暴雪",
        R.drawable.ic_day_big_to_blizzard,
        R.drawable.ic_night_big_to_blizzard
    ),
    /**
     * The key is "yansha", not a lowercased form of the constant name, so
     * fromValue("sand_blowing") returns null.
     */
    SAND_BLOWING("yansha", "扬沙", R.drawable.ic_day_yansha, R.drawable.ic_night_yansha),
    STRONG_SANDSTORM(
        "strong_sandstorm",
        "强沙尘暴",
        R.drawable.ic_day_strong_sandstorm,
        R.drawable.ic_night_strong_sandstorm
    ),
    HAZE("haze", "霾", R.drawable.ic_day_haze, R.drawable.ic_night_haze),
    RAIN("rain", "雨", R.drawable.ic_day_rain, R.drawable.ic_night_rain),
    SNOW("snow", "雪", R.drawable.ic_day_snow, R.drawable.ic_night_snow);

    companion object {
        /**
         * The map is built once, when the companion is first used. If two constants ever shared a
         * value, their order in values() would decide which one wins.
         */
        private val map = values().associateBy { it.value }
        /**
         * Returns null for unknown, empty or differently cased codes. For example,
         * fromValue("clear") gives CLEAR, but fromValue("Clear") gives null, so callers must
         * handle null.
         */
        fun fromValue(value: String) = map[value]
    }
}
