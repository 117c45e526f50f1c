/*
 * Fetches daily weather and geocoding data from the remote data source and copies daily weather
 * into local storage. refreshLocalData reads a stored last-update timestamp and only calls
 * updateLocalDataFromRemoteDataSource when forced or once more than a day has passed. That method
 * rewrites the city's attention entry, daily summaries and per-time hourly lists, then resets the
 * timestamp. On a remote error it shows a toast on the main thread and returns null, leaving
 * stored data untouched. getDailyResponse always forces the refresh, while the attention-city
 * methods go straight to local storage.
 */
package com.welvelix.goodweather.model.repository

import android.widget.Toast

import com.welvelix.common.AppContext
import com.welvelix.common.ThLog
import com.welvelix.goodweather.common.ConfigHost
import com.welvelix.goodweather.model.bean.AreaParamInfo
import com.welvelix.goodweather.model.bean.CityInfo
import com.welvelix.goodweather.model.bean.DailyResponse
import com.welvelix.goodweather.model.bean.GeoInfo
import com.welvelix.goodweather.model.bean.LocationParamInfo
import com.welvelix.goodweather.model.bean.Result
import com.welvelix.goodweather.model.bean.SpotParamInfo
import com.welvelix.goodweather.model.repository.datasource.local.LocalDataSource
import com.welvelix.goodweather.model.repository.datasource.remote.WeatherRemoteDataSource

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @Description: when we select one specific city item, the data belong to this city will be stored into db.
 */
class WeatherRepository @Inject constructor(
    private val localDataSource: LocalDataSource,
    private val weatherRemoteDataSource: WeatherRemoteDataSource,
) {

    companion object {
        private val sDebug = ThLog.fromClass(WeatherRepository::class.java)
    }


    /**
     * 刷新本地数据，超过一天或强制刷新时从远程获取
     */
    internal suspend fun refreshLocalData(
        forceRefresh: Boolean = false,
        areaParamInfo: AreaParamInfo? = null,
        locationParamInfo: LocationParamInfo? = null,
        spotParamInfo: SpotParamInfo? = null
    ): DailyResponse? {
        // This timestamp is written only by updateLocalDataFromRemoteDataSource after a successful
        // store, so it marks the last completed sync rather than the last attempt.
        val lastUpdateTimeInMillis = ConfigHost.getLastUpdateLocalDataFromRemoteSourceTime(AppContext.get())
        val duration = System.currentTimeMillis() - lastUpdateTimeInMillis
        // A null result here tells the caller to read local data; for example, 23 hours since the
        // last sync without force returns null, and exactly DAY_IN_MILLIS also returns null
        // because the check uses <=.
        if (!forceRefresh && duration <= android.text.format.DateUtils.DAY_IN_MILLIS) {
            //just retrieve data from local,not do the real job
            sDebug.d("just retrieve data from local")
            return null
        }

        return updateLocalDataFromRemoteDataSource(areaParamInfo, locationParamInfo, spotParamInfo)
    }

    /**
     * network request -> data -> store in db
     */
    internal suspend fun updateLocalDataFromRemoteDataSource(
        areaParamInfo: AreaParamInfo? = null,
        locationParamInfo: LocationParamInfo? = null,
        spotParamInfo: SpotParamInfo? = null
    ): DailyResponse? {
        sDebug.d("==> updateLocalDataFromRemoteDataSource")
        val dailyResponseResult = weatherRemoteDataSource.getDailyResponse(areaParamInfo, locationParamInfo, spotParamInfo)
        val dailyResponse = when (dailyResponseResult) {
            is Result.Success -> dailyResponseResult.data
            is Result.Error -> {
                sDebug.e("updateLocalDataFromRemoteDataSource error ${dailyResponseResult.exception.cause}")
                // Toast needs the main thread, and the null from withContext becomes this method's
                // return, so no database writes happen and the timestamp keeps its old value.
                return withContext(Dispatchers.Main) {
                    Toast.makeText(AppContext.get(), "Network request data error", Toast.LENGTH_LONG).show()
                    return@withContext null
                }
            }
        }

        sDebug.e("updateLocalDataFromRemoteDataSource success")
        val cityInfo = dailyResponse.city_info
        val dailyData = dailyResponse.daily_data
        val dailySummaryList = dailyData.map { it.summary }
        // sorted by time, later entries with the same time replace earlier ones
        val hourWeatherMap = dailyData.associate { it.summary.time to it.hour24 }.toSortedMap()

        // wipe current old attention city and all data belong to it, add new one into db
        localDataSource.deleteAttentionCityByAreaCode(cityInfo.area_code)
        // Old rows for this area code are removed before the inserts, so a refresh replaces the
        // city's data instead of adding duplicates next to it.
        localDataSource.deleteDailySummaryByAreaCode(cityInfo.area_code)
        localDataSource.addAttentionCity(cityInfo)
        localDataSource.addAllDailySummary(cityInfo.area_code, dailySummaryList)
        // Calls addAllHourWeatherByAreaCode once per distinct summary time, in ascending time
        // order because the map is sorted.
        hourWeatherMap.forEach { (time, weatherList) ->
            localDataSource.addAllHourWeatherByAreaCode(cityInfo.area_code, time, weatherList)
        }

        // Set only after all writes finish, which restarts the one-day window that
        // refreshLocalData checks.
        ConfigHost.setLastUpdateLocalDataFromRemoteSourceTime(AppContext.get(), System.currentTimeMillis())
        return dailyResponse
    }

    /**
     * Any Result.Error becomes null, and the error's details are not logged.
     */
    suspend fun getGeoInfo(latitude: Double, longitude: Double): GeoInfo? {
        val geoInfoResult = weatherRemoteDataSource.getGeoInfo(latitude, longitude)
        when (geoInfoResult) {
            is Result.Success -> {
                sDebug.d("getGeoInfo success, area: ${geoInfoResult.data.area}")
                return geoInfoResult.data
            }
            is Result.Error -> {
                sDebug.d("getGeoInfo error")
                return null
            }
        }
    }

    suspend fun getDailyResponse(
        areaParamInfo: AreaParamInfo? = null,
        locationParamInfo: LocationParamInfo? = null,
        spotParamInfo: SpotParamInfo? = null
    ): DailyResponse? {
        // Passing true skips the one-day check, so every call queries the remote source and
        // returns null only on a remote error.
        return refreshLocalData(true, areaParamInfo, locationParamInfo, spotParamInfo)
    }

    suspend fun getAttentionCityList(): List<CityInfo> {
        return localDataSource.getAllAttentionCities()
    }

    suspend fun insertAttentionCity(cityInfo: CityInfo) {
        return localDataSource.addAttentionCity(cityInfo)
    }



}
