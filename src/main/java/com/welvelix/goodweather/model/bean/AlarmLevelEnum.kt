/*
 * Maps the server's warning level codes to a color label string resource and a background drawable
 * for each warning level.
 */
package com.welvelix.goodweather.model.bean

import com.welvelix.goodweather.R

/**
 * @desc 天气预警级别 1红色 2橙色 3黄色 4蓝色
 */
enum class AlarmLevelEnum(
    val level: String,
    val colorDesc: Int,
    val shapeDrawableResId: Int
) {

    RED(
        "1",
        R.string.alarm_level_1,
        R.drawable.shape_weather_alarm_red_bg
    ),
    ORANGE(
        "2",
        R.string.alarm_level_2,
        R.drawable.shape_weather_alarm_orange_bg
    ),
    YELLOW(
        "3",
        R.string.alarm_level_3,
        R.drawable.shape_weather_alarm_yellow_bg
    ),
    BLUE(
        "4",
        R.string.alarm_level_4,
        R.drawable.shape_weather_alarm_blue_bg
    );

    companion object {
        /**
         * Built once from the level codes; fromValue returns null for a code outside "1" to "4",
         * for example "5", so callers must handle null.
         */
        private val map = AlarmLevelEnum.values().associateBy(AlarmLevelEnum::level)
        fun fromValue(value: String) = map[value]
    }
}
