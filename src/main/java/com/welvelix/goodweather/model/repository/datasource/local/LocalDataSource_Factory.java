/*
 * Builds LocalDataSource objects for dependency injection: the factory keeps one Provider for each
 * of the three DAOs, and every get() call asks each Provider for a value and passes the results to
 * the LocalDataSource constructor. create() wires the providers together once. newInstance()
 * builds a LocalDataSource directly when the DAOs are already in hand, with no providers involved.
 */
package com.welvelix.goodweather.model.repository.datasource.local;

import com.welvelix.goodweather.model.repository.datasource.local.db.dao.AttentionCityDao;
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.DailySummaryDao;
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.HourWeatherDao;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class LocalDataSource_Factory implements Factory<LocalDataSource> {
    /**
     * Each Provider is asked again on every get(), so whether LocalDataSource objects share a DAO
     * depends on how that Provider is scoped, not on this factory.
     */
    private final Provider<AttentionCityDao> attentionCityDaoProvider;

    private final Provider<DailySummaryDao> dailySummaryDaoProvider;

    private final Provider<HourWeatherDao> hourWeatherDaoProvider;

    public LocalDataSource_Factory(Provider<AttentionCityDao> attentionCityDaoProvider,
                                   Provider<DailySummaryDao> dailySummaryDaoProvider,
                                   Provider<HourWeatherDao> hourWeatherDaoProvider) {
        this.attentionCityDaoProvider = attentionCityDaoProvider;
        this.dailySummaryDaoProvider = dailySummaryDaoProvider;
        this.hourWeatherDaoProvider = hourWeatherDaoProvider;
    }

    @Override
    public LocalDataSource get() {
        // The DAO values are resolved in constructor order (attention city, daily summary, hour
        // weather), and each call returns a new LocalDataSource rather than a cached one.
        return newInstance(attentionCityDaoProvider.get(), dailySummaryDaoProvider.get(), hourWeatherDaoProvider.get());
    }

    public static LocalDataSource_Factory create(Provider<AttentionCityDao> attentionCityDaoProvider,
                                                 Provider<DailySummaryDao> dailySummaryDaoProvider,
                                                 Provider<HourWeatherDao> hourWeatherDaoProvider) {
        return new LocalDataSource_Factory(attentionCityDaoProvider, dailySummaryDaoProvider, hourWeatherDaoProvider);
    }

    /**
     * Static so callers can build the object without a factory instance; the argument order must
     * match the LocalDataSource constructor.
     */
    public static LocalDataSource newInstance(AttentionCityDao attentionCityDao, DailySummaryDao dailySummaryDao, HourWeatherDao hourWeatherDao) {
        return new LocalDataSource(attentionCityDao, dailySummaryDao, hourWeatherDao);
    }
}
