/*
 * Tells Hilt how to build the Room database and its three DAOs for the app-wide singleton
 * component. The database is built once from the application context. Each DAO provider takes that
 * database as a parameter, so every DAO handed out comes from the same database instance.
 */
package com.welvelix.goodweather.di

import androidx.room.Room
import com.welvelix.common.AppContext
import com.welvelix.goodweather.model.repository.datasource.local.db.AppDatabase
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.AttentionCityDao
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.DailySummaryDao
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.HourWeatherDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
object HiltModule {

    @Singleton
    @Provides
    fun provideAppDatabase(): AppDatabase {
        return Room.databaseBuilder(
            AppContext.get(),
            AppDatabase::class.java, "weather.db"
        ).build()
    }

    /**
     * Unscoped, so Hilt calls this for each injection, but it only fetches the DAO from the single
     * database.
     */
    @Provides
    fun provideAttentionCityDao(appDatabase: AppDatabase): AttentionCityDao {
        return appDatabase.attentionCityDao()
    }

    @Provides
    fun provideHourWeatherDao(appDatabase: AppDatabase): HourWeatherDao {
        return appDatabase.hourWeatherDao()
    }

    @Provides
    fun provideDailySummaryDao(appDatabase: AppDatabase): DailySummaryDao {
        return appDatabase.dailySummaryDao()
    }

}
