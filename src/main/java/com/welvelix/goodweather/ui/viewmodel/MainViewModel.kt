/*
 * Holds the main screen's weather state and turns raw weather codes into display text and icons.
 * Both request methods fetch on the IO dispatcher through WeatherRepository and publish to
 * LiveData on the main thread; a daily response also leads to voice assembly through
 * AudioRepository. Publishing a daily response first stores today's sunrise and sunset in
 * mSunTimes, which every day/night check reads; until then both are zero and every current time
 * counts as night. The adapter methods map weather, wind, living index and air-quality codes to
 * enums, falling back to "--" or a default drawable when no enum matches.
 */
package com.welvelix.goodweather.ui.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvelix.common.ThLog
import com.welvelix.goodweather.R
import com.welvelix.goodweather.business.WeatherAudioPlayer
import com.welvelix.goodweather.model.bean.AqiEnum
import com.welvelix.goodweather.model.bean.DailyInfo
import com.welvelix.goodweather.model.bean.DailyResponse
import com.welvelix.goodweather.model.bean.GeoInfo
import com.welvelix.goodweather.model.bean.IndexItem
import com.welvelix.goodweather.model.bean.LivingIndexEnum
import com.welvelix.goodweather.model.bean.PeriodDailyInfo
import com.welvelix.goodweather.model.bean.Weather
import com.welvelix.goodweather.model.bean.WeatherEnum
import com.welvelix.goodweather.model.bean.Wind
import com.welvelix.goodweather.model.bean.WindEnum
import com.welvelix.goodweather.model.repository.AudioRepository
import com.welvelix.goodweather.model.repository.WeatherRepository
import com.welvelix.goodweather.util.DateUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主Activity页面的ViewModel
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val weatherRepository: WeatherRepository,
    internal val audioRepository: AudioRepository

) : ViewModel() {

    /**
     * Written only by updateDailyResponse, after mSunTimes has been refreshed from the same
     * response.
     */
    private val _dailyResponse = MutableLiveData<DailyResponse>()
    val dailyResponse : LiveData<DailyResponse> = _dailyResponse

    /**
     * 通过gps获取位置信息
     */
    private val _geoInfo = MutableLiveData<GeoInfo>()
    val geoInfo : LiveData<GeoInfo> = _geoInfo


    // 今天的日出和日落时间
    private val mSunTimes = LongArray(2)



    /**
     * Exposed through isEnableTabSwitch rather than as a public property; it has no value until
     * updateEnableTabSwitch is first called.
     */
    private val _enableTabSwitch = MutableLiveData<Boolean>()
    private val mEnableTabSwitch : LiveData<Boolean> = _enableTabSwitch


    ///////////////////////////////////////////////////////////////////////////
    // Real Logic
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 请求DailyResponse的数据，更新UI后组装语音信息
     */
    fun requestDailyResponse() {

        viewModelScope.launch(Dispatchers.IO) {
            var dailyResponse = weatherRepository.getDailyResponse()
            // A null response leaves the LiveData and mSunTimes unchanged and assembles no voice
            // data.
            dailyResponse?.let {
                // 更新Ui
                withContext(Dispatchers.Main) {
                    // The setter runs on Main because LiveData.setValue must be called on the main
                    // thread; voice assembly then continues back on IO, and its return value is
                    // not used here.
                    updateDailyResponse(it)
                }

                // 组装assemble响应
                audioRepository.assembleVoiceInformation(
                    cityInfo = it.city_info,
                    summary = it.daily_data[0].summary
                )
            }
        }
    }

    /**
     * 请求gps的数据
     */
    fun requestGpsToGeoInfo(latitude: Double, longitude: Double) {
        viewModelScope.launch(Dispatchers.IO) {
            var geoInfo = weatherRepository.getGeoInfo(latitude, longitude)

            // A null lookup keeps the previously published location, if any.
            geoInfo?.let {
                // 更新UI
                withContext(Dispatchers.Main) {
                    _geoInfo.value = it
                }

            }
        }
    }




    ///////////////////////////////////////////////////////////////////////////
    // View Logic
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 检测今天是不是黑夜 , 内部逻辑
     * @return 判断返回
     */
    fun checkTodayIsNight() : Boolean {
        val date = System.currentTimeMillis()
        return checkTodayTimeIsNight(date)
    }

    /**
     * 设置时间进行判断
     */
    fun checkTodayTimeIsNight(date: Long): Boolean {
        // Inclusive on both ends: with sunrise at 06:00 and sunset at 18:00 (as epoch
        // milliseconds), 12:00 gives false, and 06:00, 18:00 and 19:00 all give true.
        return date <= mSunTimes[0] || date >= mSunTimes[1]
    }



    private var mDayDailyInfo : PeriodDailyInfo ? = null
    private var mNightDailyInfo : PeriodDailyInfo ? = null




    /**
     * 第一个返回day 第二个返回 night
     */
    val todayDayPeriodDailyInfo: PeriodDailyInfo?
    get() {
        return mDayDailyInfo
    }

    val todayNightPeriodDailyInfo: PeriodDailyInfo?
    get() {
        return mNightDailyInfo
    }


    ///////////////////////////////////////////////////////////////////////////
    // Adapter
    ///////////////////////////////////////////////////////////////////////////

    fun getAdjustedWeatherDescription(date: Long, weather : Weather) : String {
        val weatherEnum = getAdjustedWeather(date,weather)
        return weatherEnum?.desc ?: "--"
    }

    private fun getAdjustedWeather(date: Long, weather : Weather): WeatherEnum? {
        // The night code is used only when date falls on today and the current clock time, not
        // date, is outside sunrise–sunset; other days always show the day code.
        val code = if(DateUtils.checkIsToday(date)) {
            if (checkTodayIsNight()) {
                weather.night_weather
            } else {
                weather.day_weather
            }
        }else {
            weather.day_weather
        }

        return WeatherEnum.fromValue(code)
    }

    fun getAdjustedWeatherIcon(date: Long, weather : Weather) : Int {
        // Repeats getAdjustedWeather's day/night choice so the drawable variant matches the code
        // already picked, for example a night drawable for today's night code after sunset.
        val iconResId = getAdjustedWeather(date, weather)?.let {
            if(DateUtils.checkIsToday(date)) {
                if(checkTodayIsNight()) {
                    it.nightDrawableResId
                }else {
                    it.dayDrawableResId
                }
            }else {
                it.dayDrawableResId
            }
        }

        // Covers both an unknown weather code and a matching enum whose drawable field is null.
        if(iconResId == null) {
            return R.drawable.ic_lock_screen_weather
        }else {
            return iconResId
        }

    }

    /**
     * Unlike the adjusted methods, this ignores the time of day and always returns both halves,
     * day first.
     */
    fun getAdjustedWeatherDescriptionPair(weather: Weather) : Pair<String, String> {
        val dayWeatherEnum = WeatherEnum.fromValue(weather.day_weather)
        val nightWeatherEnum = WeatherEnum.fromValue(weather.night_weather)
        return Pair(dayWeatherEnum?.desc ?: "--", nightWeatherEnum?.desc ?: "--")
    }

    /**
     * Day and night slots fall back to the same default drawable independently.
     */
    fun getAdjustedWeatherIconPair(weather: Weather) : Pair<Int, Int> {
        val dayIconResId = WeatherEnum.fromValue(weather.day_weather)?.dayDrawableResId
        val nightIconResId = WeatherEnum.fromValue(weather.night_weather)?.nightDrawableResId
        return Pair(dayIconResId ?: R.drawable.ic_lock_screen_weather, nightIconResId ?: R.drawable.ic_lock_screen_weather)
    }



    /**
     * Unknown direction codes show the east wind drawable rather than an empty icon.
     */
    fun getAdjustedWindDirectionIcon(date: Long, wind: Wind) : Int {
        val windEnum = getAdjustedWind(date, wind)
        return windEnum?.drawableResId ?: R.drawable.ic_vector_wind_east
    }

    fun getAdjustedWindDirectionDescription(date: Long, wind: Wind) : String {
        val windEnum = getAdjustedWind(date, wind)
        return windEnum?.desc ?: "--"
    }

    /**
     * Returned as received with no enum lookup, so an unknown power value passes through
     * unchanged.
     */
    fun getAdjustedWindPower(date: Long, wind: Wind) : String {
        if(DateUtils.checkIsToday(date)) {
            return if(checkTodayIsNight()) {
                wind.night_wind_power
            }else{
                wind.day_wind_power
            }
        }else {
            return wind.day_wind_power
        }
    }


    /**
     * Same rule as getAdjustedWeather: night direction only for today after sunset or before
     * sunrise.
     */
    private fun getAdjustedWind(date: Long, wind: Wind): WindEnum? {
        val directionCode = if(DateUtils.checkIsToday(date)) {
            if(checkTodayIsNight()) {
                wind.night_wind_direction
            }else {
                wind.day_wind_direction
            }
        }else {
            wind.day_wind_direction
        }

        return WindEnum.fromValue(directionCode)
    }



    fun getAdjustedLivingIndexIcon(indexItem: IndexItem) : Int {
        val livingIndexEnum = getAdjustedLivingIndex(indexItem)
        return livingIndexEnum?.drawableResId ?: R.drawable.ic_vector_living_index_clothes
    }

    fun getAdjustedLivingIndexDescription(indexItem: IndexItem) : String {
        val livingIndexEnum = getAdjustedLivingIndex(indexItem)
        return livingIndexEnum?.desc ?: "--"
    }

    /**
     * The item's type code alone selects the enum; the item's other fields play no part.
     */
    private fun getAdjustedLivingIndex(indexItem: IndexItem): LivingIndexEnum? {
        val typeCode = indexItem.type
        return LivingIndexEnum.fromValue(typeCode)
    }

    /**
     * The quality string is matched by AqiEnum.fromValue, and cnName is shown; no match gives
     * "--".
     */
    fun getAdjustedQualityDescription(quality: String) : String {
        val qualityEnum = getAdjustedQuality(quality)
        return qualityEnum?.cnName ?: "--"
    }

    private fun getAdjustedQuality(quality : String): AqiEnum? {
        return AqiEnum.fromValue(quality)
    }



    fun isEnableTabSwitch(): LiveData<Boolean> {
        return mEnableTabSwitch
    }

    /**
     * Uses setValue, so callers must be on the main thread.
     */
    fun updateEnableTabSwitch(isEnable : Boolean){
        _enableTabSwitch.value = isEnable
    }


    /**
     * Reads whatever response was last published; before the first one, or when the city info or
     * area is null, the fixed fallback name is returned.
     */
    fun getAreaName() : String {
        val dailyResponse = dailyResponse.value
        return dailyResponse?.city_info?.area ?: "未知地区"
    }



    ///////////////////////////////////////////////////////////////////////////
    //  Tool Method
    ///////////////////////////////////////////////////////////////////////////

    private fun updateDailyResponse(dailyResponse: DailyResponse) {
        // 重新计算今天的日出和日落时间
        var dailyInfo : DailyInfo ? = null

        // 从后往前找到今天的数据，然后获取summary的time字段的值
        val iterator = dailyResponse.daily_data.listIterator(dailyResponse.daily_data.size)
        // Walking backwards means that if several entries fall on today, the last one in the list
        // is used.
        while (iterator.hasPrevious()) {
            val item = iterator.previous()
            if(DateUtils.checkIsToday(item.summary.time)) {
                dailyInfo = item
                break
            }
        }
        // With no entry for today, zero is passed on as the day's base time.
        val todayTime = dailyInfo?.summary?.time ?: 0L


        // 根据今天的时间和日出日落字符串计算日出日落时间
        var sunBeginEnd = dailyInfo?.summary?.quality?.sun_begin_end
        // sun_begin_end may be null here when no today entry exists or quality is null; the helper
        // receives it as is.
        val suns = DateUtils.getSunriseAndSunsetTime(
            todayTime,
            sunBeginEnd
        )
        // Copied element by element into the existing array, so mSunTimes keeps holding two
        // values, sunrise first then sunset.
        mSunTimes[0] = suns[0]
        mSunTimes[1] = suns[1]
        Log.e("updateDailyResponse", "updateDailyResponse: " + mSunTimes[0] + " " + mSunTimes[1])

        // Published last, so observers reacting to the new response already see the new sun times
        // through checkTodayIsNight.
        _dailyResponse.value = dailyResponse
    }

    /**
     * 语音播报: speaks the weather text that the city page puts together, as the recorded clips of the
     * response shown (CityWeatherViewModel.playSpeechAudio's way): missing clips are downloaded, and
     * only a complete clip list is played. Before the first response nothing is played.
     */
    fun speakText(text: CharSequence) {
        // The text is only logged; what is spoken is rebuilt from the current response.
        sDebug.d("speakText: $text")
        // Snapshot taken on the calling thread before switching to IO, so a response published
        // later does not affect this call.
        val dailyResponse = dailyResponse.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Uses the first daily entry, not the today entry found in updateDailyResponse;
            // playback starts only when assembly returns a non-null model.
            audioRepository.assembleVoiceInformation(
                dailyResponse.city_info,
                dailyResponse.daily_data[0].summary
            )?.let { voiceModel ->
                WeatherAudioPlayer.voicePlay(voiceModel)
            }
        }
    }

    companion object {
        /**
         * Shared by every instance of this ViewModel, since it lives in the companion object.
         */
        private val sDebug = ThLog.fromClass(MainViewModel::class.java)
    }
}
