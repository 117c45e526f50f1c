/*
 * Stores hourly forecast rows per area in hour_weather and picks the next hourly row for an area.
 */
package com.welvelix.goodweather.model.repository.datasource.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.welvelix.goodweather.model.repository.datasource.local.db.entity.HourWeatherEntity

@Dao
interface HourWeatherDao {
    @Query("SELECT * FROM hour_weather where area_code = :areaCode ORDER BY time")
    suspend fun getAllHourWeatherByAreaCode(areaCode: String): List<HourWeatherEntity>

    /**
     * This returns the earliest row whose time is at or after currentTime, not the hour in
     * progress. With rows at 10:00 and 11:00 and a time of 10:30, it returns 11:00, and it returns
     * null once no later row remains.
     */
    @Query("SELECT * FROM hour_weather where :currentTime <= time And area_code = :areaCode ORDER BY time LIMIT 1")
    fun getCurrentHourWeatherByAreaCode(areaCode: String, currentTime: Long = System.currentTimeMillis()): HourWeatherEntity?

    @Insert
    suspend fun insert(hourWeatherEntity: HourWeatherEntity)

    @Delete
    fun delete(hourWeatherEntity: HourWeatherEntity)

    @Query("DELETE FROM hour_weather WHERE area_code = :areaCode")
    fun deleteByAreaCode(areaCode: String)
}
