/*
 * Stores daily forecast rows per area in daily_summary and finds the row whose day covers a given
 * instant.
 */
package com.welvelix.goodweather.model.repository.datasource.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.welvelix.goodweather.model.repository.datasource.local.db.entity.DailySummaryEntity

@Dao
interface DailySummaryDao {
    @Query("SELECT * FROM daily_summary WHERE area_code = :areaCode ORDER BY time")
    suspend fun getAllDailySummaryByAreaCode(areaCode: String): List<DailySummaryEntity>

    /**
     * BETWEEN is inclusive at both ends, so a row matches when currentTime falls in [time, time +
     * 86400000]. A row with time T covers T + 3600000, and the instant T + 86400000 also matches
     * the next day's row; for a single return type Room yields the first match.
     */
    @Query("SELECT * FROM daily_summary WHERE :currentTime BETWEEN time and (time + 86400000) and area_code = :areaCode ")
    fun getCurrentDailySummaryByAreaCode(areaCode: String, currentTime: Long = System.currentTimeMillis()): DailySummaryEntity?

    @Insert
    suspend fun insert(dailySummaryEntity: DailySummaryEntity)

    @Delete
    fun delete(dailySummaryEntity: DailySummaryEntity)

    /**
     * Clears every day of one area, for example before storing a fresh forecast.
     */
    @Query("DELETE FROM daily_summary WHERE area_code = :areaCode")
    fun deleteByAreaCode(areaCode: String)
}
