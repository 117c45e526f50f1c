/*
 * Holds the folder prefixes for the speech audio clips: each public path is the shared audio/ root
 * plus one category folder and a trailing slash, so a caller can append a clip's file name
 * directly.
 */
package com.welvelix.goodweather.common

interface SpeechSynthesisConstant {

    companion object {
        /**
         * Kept private and const so the public paths can embed it in their own compile-time
         * strings; changing it moves every category folder at once.
         */
        private const val PATH_AUDIO = "audio/"

        // 温度音频文件路径
        const val PATH_TEMPERATURE = "${PATH_AUDIO}temperature/"

        // 城市音频文件路径
        const val PATH_CITY = "${PATH_AUDIO}area/"

        // 天气状况音频文件路径
        const val PATH_WEATHER = "${PATH_AUDIO}skycon/"

        // AQI状况音频文件路径
        const val PATH_AQI = "${PATH_AUDIO}aqi/"

        // 风向状况音频文件路径
        const val PATH_WIND_DIRECTION = "${PATH_AUDIO}wind_direction/"

        // 风速状况音频文件路径
        const val PATH_WIND_LEVEL = "${PATH_AUDIO}wind_power/"

        // 穿衣指数文件路径
        const val PATH_WAISTCOAT = "${PATH_AUDIO}waistcoat/"

        // 白天夜晚
        const val PATH_DAY_TYPE = "${PATH_AUDIO}day_type/"
    }


}
