/*
 * Row type for daily_summary, with one day's forecast for one area; nullable fields hold values
 * that may be absent.
 */
package com.welvelix.goodweather.model.repository.datasource.local.db.entity

import androidx.room.Entity

/**
 * The composite key allows one row per area per start time, so inserting the same pair again
 * throws. time is in epoch milliseconds, since DailySummaryDao compares it with
 * System.currentTimeMillis().
 */
@Entity(tableName = "daily_summary", primaryKeys = ["area_code", "time"])
data class DailySummaryEntity(
    val area_code: String,
    val time: Long,
    val day_temperature: String,
    val night_temperature: String,
    val min_temperature: String?,
    val max_temperature: String?,

    val day_weather: String,
    val night_weather: String,
    val day_wind_direction: String,
    val night_wind_direction: String,
    val day_wind_power: String,
    val night_wind_power: String,
    val aqi_detail: String?,
    val humidity: String?,
    val ultraviolet_rays: String?,
    val air_press: String?,
    val sun_begin_end: String?,
    val alarm_list: String,
    val index: String,
    val health_advice: String
)
