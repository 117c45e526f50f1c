package com.welvelix.goodweather.model.bean

/**
 * 播报语言字符串转换用
 */
data class SpeechSynthesisTransformEntity(
        val areaCode: String,
        val isNight: Boolean,
        val weather: String,
        val minTemperature: String,
        val maxTemperature: String,
        val windDirection: String,
        val windPower: String,
        val aqi: String?
)
