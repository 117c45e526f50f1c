/*
 * Maps between the app's weather beans (CityInfo, Summary, HourWeatherInfo) and the entity types
 * used by the three injected DAOs, so callers never handle entity classes. Each table gets a
 * similar set of operations keyed by area code: read one, read all, insert, and delete. City and
 * hourly rows are copied field by field. A daily summary stores its Aqi object and its Alarm,
 * IndexItem and HealthAdvice lists as Moshi JSON text, so addAllDailySummary and
 * convertDailySummaryEntityToSummary must encode and decode the same shapes. The "current" lookups
 * key on a time derived from the system clock at the moment of the call.
 */
package com.welvelix.goodweather.model.repository.datasource.local

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welvelix.goodweather.common.CalendarUtils
import com.welvelix.goodweather.model.bean.Alarm
import com.welvelix.goodweather.model.bean.Aqi
import com.welvelix.goodweather.model.bean.CityInfo
import com.welvelix.goodweather.model.bean.HealthAdvice
import com.welvelix.goodweather.model.bean.HourWeatherInfo
import com.welvelix.goodweather.model.bean.IndexItem
import com.welvelix.goodweather.model.bean.Quality
import com.welvelix.goodweather.model.bean.Summary
import com.welvelix.goodweather.model.bean.Temperature
import com.welvelix.goodweather.model.bean.Weather
import com.welvelix.goodweather.model.bean.Wind
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.AttentionCityDao
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.DailySummaryDao
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.HourWeatherDao
import com.welvelix.goodweather.model.repository.datasource.local.db.entity.AttentionCityEntity
import com.welvelix.goodweather.model.repository.datasource.local.db.entity.DailySummaryEntity
import com.welvelix.goodweather.model.repository.datasource.local.db.entity.HourWeatherEntity
import java.lang.reflect.Type

import javax.inject.Inject

/**
 * 全部数据存储到Room数据库，包括关注城市表，一天天气总览表，一小时天气表
 *
 */
class LocalDataSource @Inject constructor(
    private val attentionCityDao: AttentionCityDao,
    private val dailySummaryDao: DailySummaryDao,
    private val hourWeatherDao: HourWeatherDao
) {

    /**
     * Copies every stored followed-city entity into a new CityInfo, keeping the order the DAO
     * returns them in. An empty table yields an empty list, and insert_time is never carried into
     * the result.
     */
    suspend fun getAllAttentionCities(): List<CityInfo> {
        val list = attentionCityDao.getAllAttentionCities()
        return ArrayList<CityInfo>().apply {
            for (entity in list) {
                add(
                    CityInfo(
                        province = entity.province,
                        city = entity.city,
                        area = entity.area,
                        area_id = entity.area_id,
                        area_code = entity.area_code,
                        city_level = entity.city_level,
                        longitude = entity.longitude,
                        latitude = entity.latitude,
                        altitude = entity.altitude,
                        timezone = entity.timezone
                    )
                )
            }
        }
    }

    /**
     * Returns null when no followed city has this area code. Otherwise it does the same field copy
     * as getAllAttentionCities.
     */
    suspend fun getAttentionCityByAreaCode(areaCode: String) : CityInfo? {
        val entity = attentionCityDao.findAttentionCityByAreaCode(areaCode)
        entity?.let {
            return CityInfo(
                province = entity.province,
                city = entity.city,
                area = entity.area,
                area_id = entity.area_id,
                area_code = entity.area_code,
                city_level = entity.city_level,
                longitude = entity.longitude,
                latitude = entity.latitude,
                altitude = entity.altitude,
                timezone = entity.timezone
            )
        }
        return null
    }

    /**
     * Mirrors the field copy in getAllAttentionCities in the opposite direction. A field added to
     * CityInfo or AttentionCityEntity therefore has to be added in both places.
     */
    suspend fun addAttentionCity(cityInfo: CityInfo) {
        val entity = AttentionCityEntity(area_code = cityInfo.area_code,
            province = cityInfo.province,
            city = cityInfo.city,
            area = cityInfo.area,
            area_id = cityInfo.area_id,
            city_level = cityInfo.city_level,
            longitude = cityInfo.longitude,
            latitude = cityInfo.latitude,
            altitude = cityInfo.altitude,
            timezone = cityInfo.timezone,
            insert_time = System.currentTimeMillis())
        // insert_time is the wall-clock millis at insert; it is set only here and never copied back
        // into CityInfo.
        attentionCityDao.insert(entity)
    }

    /**
     * The area code is passed as the only argument to the DAO's deleteByUserId. Like the other
     * delete methods and the current-time lookups, this is not a suspend function, so it runs on
     * whichever thread calls it.
     */
    fun deleteAttentionCityByAreaCode(areaCode: String) {
        attentionCityDao.deleteByUserId(areaCode)
    }

    /**
     * Rebuilds the nested Summary from one flat daily row. The temperature, weather and wind
     * groups are plain column copies. Quality mixes columns with the decoded Aqi, and the three
     * lists are parsed from their JSON text columns.
     */
    private fun convertDailySummaryEntityToSummary(dailySummaryEntity: DailySummaryEntity) : Summary {
        val temperature = Temperature(
            day_temperature = dailySummaryEntity.day_temperature,
            night_temperature = dailySummaryEntity.night_temperature,
            min_temperature = dailySummaryEntity.min_temperature,
            max_temperature = dailySummaryEntity.max_temperature
        )
        val weather = Weather(
            day_weather = dailySummaryEntity.day_weather,
            night_weather = dailySummaryEntity.night_weather
        )
        val wind = Wind(
            day_wind_direction = dailySummaryEntity.day_wind_direction,
            night_wind_direction = dailySummaryEntity.night_wind_direction,
            day_wind_power = dailySummaryEntity.day_wind_power,
            night_wind_power = dailySummaryEntity.night_wind_power
        )

        // aqi stays null when the aqi_detail column is null, so the resulting Quality may carry no
        // air-quality detail.
        var aqi: Aqi? = null
        dailySummaryEntity.aqi_detail?.let {
            // A new Moshi instance is built for each parse; the adapter uses Kotlin reflection over Aqi.
            aqi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Aqi::class.java).fromJson(it)
        }
        val quality = Quality(
            aqi_detail = aqi,
            humidity = dailySummaryEntity.humidity,
            ultraviolet_rays = dailySummaryEntity.ultraviolet_rays,
            air_press = dailySummaryEntity.air_press,
            sun_begin_end = dailySummaryEntity.sun_begin_end
        )

        // The list adapters are requested with a List<T> type built at runtime, because a Kotlin
        // class literal cannot carry the element type. MutableList::class.java resolves to
        // java.util.List.
        val alarmListType: Type =
            Types.newParameterizedType(MutableList::class.java, Alarm::class.java)
        val alarmListAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<Alarm>>(alarmListType)
        val alarmList = dailySummaryEntity.alarm_list
        // The raw alarm_list column text is handed straight to the adapter. Malformed JSON makes
        // fromJson throw, and the whole conversion fails with it.
        val alarm_list = alarmListAdapter.fromJson(alarmList)

        val indexListType: Type =
            Types.newParameterizedType(MutableList::class.java, IndexItem::class.java)
        val healthAdviceListType: Type =
            Types.newParameterizedType(MutableList::class.java, HealthAdvice::class.java)
        val indexListAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<IndexItem>>(indexListType)
        val healthAdviceListAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<HealthAdvice>>(healthAdviceListType)
        val index = indexListAdapter.fromJson(dailySummaryEntity.index)
        val health_advice = healthAdviceListAdapter.fromJson(dailySummaryEntity.health_advice)

        // The !! operators require each decoded list to be non-null. If a column holds the JSON
        // literal null, the adapter returns null and this line throws NullPointerException.
        return Summary(
            temperature = temperature,
            weather = weather,
            wind = wind,
            quality = quality,
            alarm_list = alarm_list!!,
            index = index!!,
            health_advice = health_advice!!,
            time = dailySummaryEntity.time
        )
    }

    /**
     * Asks the DAO for the row matching areaCode and the time that
     * CalendarUtils.getInitialHourTimeOfDay derives from now. It returns null when no row matches,
     * so the answer can change between calls as the clock moves.
     */
    fun getCurrentDailySummaryByAreaCode(areaCode: String) : Summary? {
        val currentDailySummary = dailySummaryDao.getCurrentDailySummaryByAreaCode(areaCode, CalendarUtils.getInitialHourTimeOfDay(System.currentTimeMillis()))
        currentDailySummary?.let {
            return convertDailySummaryEntityToSummary(it)
        }
        return null
    }

    /**
     * Decodes every row for the area through convertDailySummaryEntityToSummary. A single
     * undecodable row makes the whole call throw instead of skipping that day. An area with no
     * rows gives an empty list.
     */
    suspend fun getAllDailySummaryByAreaCode(areaCode: String) : List<Summary> {
        val list = dailySummaryDao.getAllDailySummaryByAreaCode(areaCode)
        return ArrayList<Summary>().apply {
            for (item in list) {
                add(convertDailySummaryEntityToSummary(item))
            }
        }
    }

    fun deleteDailySummaryByAreaCode(areaCode: String) {
        dailySummaryDao.deleteByAreaCode(areaCode)
    }

    /**
     * Flattens each Summary into one row for areaCode. The Aqi object and the three lists are
     * encoded with adapters for the same types that convertDailySummaryEntityToSummary reads back.
     * When summary.quality is null, all five quality columns are written as null.
     */
    suspend fun addAllDailySummary(areaCode: String, summaryList: List<Summary>) {
        for (summary in summaryList) {
            val entity = DailySummaryEntity(
                area_code = areaCode,
                time = summary.time,
                day_temperature = summary.temperature.day_temperature,
                night_temperature = summary.temperature.night_temperature,
                min_temperature = summary.temperature.min_temperature,
                max_temperature = summary.temperature.max_temperature,
                day_weather = summary.weather.day_weather,
                night_weather = summary.weather.night_weather,
                day_wind_direction = summary.wind.day_wind_direction,
                night_wind_direction = summary.wind.night_wind_direction,
                day_wind_power = summary.wind.day_wind_power,
                night_wind_power = summary.wind.night_wind_power,
                aqi_detail = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Aqi::class.java).toJson(summary.quality?.aqi_detail),
                humidity = summary.quality?.humidity,
                ultraviolet_rays = summary.quality?.ultraviolet_rays,
                air_press = summary.quality?.air_press,
                sun_begin_end = summary.quality?.sun_begin_end,
                alarm_list = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<Alarm>>(Types.newParameterizedType(MutableList::class.java, Alarm::class.java)).toJson(summary.alarm_list),
                index = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<IndexItem>>(Types.newParameterizedType(MutableList::class.java, IndexItem::class.java)).toJson(summary.index),
                health_advice = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<HealthAdvice>>(Types.newParameterizedType(MutableList::class.java, HealthAdvice::class.java)).toJson(summary.health_advice)
            )
            // Rows are inserted one at a time in list order with no surrounding transaction here.
            // An exception partway through leaves the earlier days already stored.
            dailySummaryDao.insert(entity)
        }
    }

    /**
     * A plain column copy. The entity's area_code is dropped because HourWeatherInfo has no such
     * field.
     */
    private fun convertHourWeatherEntityToHourWeather(hourWeatherEntity: HourWeatherEntity) : HourWeatherInfo {
        return HourWeatherInfo(
            time = hourWeatherEntity.time,
            belong_date_time = hourWeatherEntity.belong_date_time,
            temperature = hourWeatherEntity.temperature,
            weather = hourWeatherEntity.weather,
            wind_direction = hourWeatherEntity.wind_direction,
            wind_power = hourWeatherEntity.wind_power
        )
    }

    /**
     * Uses the same clock-derived key as getCurrentDailySummaryByAreaCode, computed by the same
     * CalendarUtils call on the current time. It returns null when no hourly row for the area
     * matches.
     */
    fun getCurrentHourWeatherInfo(areaCode: String) : HourWeatherInfo? {
        val currentHourWeather = hourWeatherDao.getCurrentHourWeatherByAreaCode(areaCode, CalendarUtils.getInitialHourTimeOfDay(System.currentTimeMillis()))
        currentHourWeather?.let {
            return convertHourWeatherEntityToHourWeather(it)
        }
        return null
    }

    /**
     * Converts each hourly row in DAO order. An area with no rows gives an empty list.
     */
    suspend fun getAllHourWeatherByAreaCode(areaCode: String) : List<HourWeatherInfo> {
        val list = hourWeatherDao.getAllHourWeatherByAreaCode(areaCode)
        return ArrayList<HourWeatherInfo>().apply {
            for (entity in list) {
                add(convertHourWeatherEntityToHourWeather(entity))
            }
        }
    }

    fun deleteHourWeatherByAreaCode(areaCode: String) {
        hourWeatherDao.deleteByAreaCode(areaCode)
    }

    /**
     * Every stored row takes belongDateTime from the argument and ignores each item's own
     * belong_date_time. For example, 24 hourly items saved with belongDateTime B all read back
     * with B, whatever the items carried. Rows already stored for the area are not removed here;
     * deleteHourWeatherByAreaCode does that.
     */
    suspend fun addAllHourWeatherByAreaCode(areaCode: String, belongDateTime: Long, hourWeatherInfoList: List<HourWeatherInfo>) {
        hourWeatherInfoList.forEach {
            val entity = HourWeatherEntity(
                area_code = areaCode,
                time = it.time,
                belong_date_time = belongDateTime,
                temperature = it.temperature,
                weather = it.weather,
                wind_direction = it.wind_direction,
                wind_power = it.wind_power
            )
            hourWeatherDao.insert(entity)
        }
    }
}
