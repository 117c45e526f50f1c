/*
 * Holds one hourly forecast row for an area, with the hour's time and its owning date-time.
 */
package com.welvelix.goodweather.model.repository.datasource.local.db.entity

data class HourWeatherEntity(
    val area_code: String,
    val time: Long,
    val belong_date_time: Long,
    val temperature: String,
    val weather: String,
    val wind_direction: String,
    val wind_power: String
)
