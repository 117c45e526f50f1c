/*
 * Declares the Room database that holds the attention_city, hour_weather and daily_summary tables,
 * and hands out one DAO per table. Room generates the implementation, so callers build it with
 * Room's builder and reach each table only through its DAO.
 */
package com.welvelix.goodweather.model.repository.datasource.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.AttentionCityDao
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.DailySummaryDao
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.HourWeatherDao
import com.welvelix.goodweather.model.repository.datasource.local.db.entity.AttentionCityEntity
import com.welvelix.goodweather.model.repository.datasource.local.db.entity.DailySummaryEntity
import com.welvelix.goodweather.model.repository.datasource.local.db.entity.HourWeatherEntity

/**
 * The version stays at 1 and no schema is exported, so changing any entity's columns needs a
 * version bump and a migration, or Room refuses to open an existing database.
 */
@Database(
    entities = [AttentionCityEntity::class, HourWeatherEntity::class, DailySummaryEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun attentionCityDao(): AttentionCityDao
    abstract fun hourWeatherDao(): HourWeatherDao
    abstract fun dailySummaryDao(): DailySummaryDao
}
