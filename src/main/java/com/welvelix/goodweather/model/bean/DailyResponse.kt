/*
 * Pairs one city's details with its list of per-day weather entries.
 */
package com.welvelix.goodweather.model.bean

data class DailyResponse(
    val city_info: CityInfo,
    val daily_data: MutableList<DailyInfo>
)
