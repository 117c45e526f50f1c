/*
 * Turns a city and its weather summary into an ordered list of local MP3 clip paths for spoken
 * playback. assembleVoiceInformation first reduces the summary to clip keys for day or night, sky
 * condition, temperature, wind and air quality. initSpeechSynthesisTransformEntity then expands
 * those keys into parallel file-name and folder lists. Each pair maps to a remote URL and to a
 * matching path under the app's external cache directory: missing files are downloaded through
 * WeatherRemoteDataSource and existing ones are reused. The result is returned only when every
 * clip is on disk, otherwise null.
 */
package com.welvelix.goodweather.model.repository

import android.util.Log
import com.welvelix.common.AppContext
import com.welvelix.common.ThLog
import com.welvelix.goodweather.model.bean.CityInfo
import com.welvelix.goodweather.model.bean.SpeechAudioEntity
import com.welvelix.goodweather.model.bean.SpeechSynthesisTransformEntity
import com.welvelix.goodweather.model.bean.Summary
import com.welvelix.goodweather.model.bean.Wind
import com.welvelix.goodweather.model.repository.datasource.remote.WeatherRemoteDataSource
import com.welvelix.goodweather.util.DateUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Keeps no state beyond the injected data source, so each call builds its lists afresh.
 */
class AudioRepository @Inject constructor(
    private val weatherRemoteDataSource: WeatherRemoteDataSource
) {
    suspend fun assembleVoiceInformation(
        cityInfo: CityInfo,
        summary: Summary
    ): SpeechAudioEntity? {
        val sunInfo: String? = summary.quality?.sun_begin_end
        val sunRiseSunSetDate = DateUtils.getSunriseAndSunsetTime(summary.time, sunInfo)
        val currentTimeMillis = System.currentTimeMillis()
        // Night means the current time is at or before the first value, or at or after the second
        // value, that DateUtils returns for the summary's time and sun info. This one choice picks
        // the wind fields and the day-type clip.
        val isNight =
            currentTimeMillis <= sunRiseSunSetDate[0] || currentTimeMillis >= sunRiseSunSetDate[1]
        var skyCon: String
        val dayWeather: String = summary.weather.day_weather
        val nightWeather: String = summary.weather.night_weather
        // Equal day and night weather gives one key; different values are joined with _to_, so
        // sunny and cloudy give sunny_to_cloudy.
        skyCon = if (dayWeather == nightWeather) {
            dayWeather
        } else {
            "${dayWeather}_to_$nightWeather"
        }
        val wind: Wind = summary.wind
        val originalWindPower: String = if (isNight) wind.night_wind_power else wind.day_wind_power
        val windPower: String
        // The power text is cut at the 级 character: "3-4级" gives start 3 and end 4, so w3_4, while
        // "5级" gives w5.
        val hyphenIndex = originalWindPower.indexOf("-")
        if (hyphenIndex != -1) {
            val startPower = originalWindPower.substring(0, hyphenIndex)
            val endPower = originalWindPower.substring(
                hyphenIndex + 1,
                originalWindPower.indexOf("级")
            )
            windPower = "w${startPower}_$endPower"
        } else {
            val levelCharIndex = originalWindPower.indexOf("级")
            val power = originalWindPower.substring(0, levelCharIndex)
            windPower = "w$power"
        }
        // A missing minimum falls back to the smaller of the day and night temperatures, so day 12
        // and night 4 give 4; the maximum below uses the larger of the two.
        var minTemperature = summary.temperature.min_temperature?.toInt()
        if (minTemperature == null) {
            minTemperature = min(
                summary.temperature.day_temperature.toInt(),
                summary.temperature.night_temperature.toInt()
            )
        }
        var maxTemperature = summary.temperature.max_temperature?.toInt()
        if (maxTemperature == null) {
            maxTemperature = max(
                summary.temperature.day_temperature.toInt(),
                summary.temperature.night_temperature.toInt()
            )
        }
        // A negative value takes the "tn" prefix in place of its minus sign, so -5 becomes "tn5",
        // while 5 becomes "t5".
        val realMinTemperature = if (minTemperature!! < 0) {
            "tn${-minTemperature}"
        } else {
            "t$minTemperature"
        }
        val realMaxTemperature = if (maxTemperature!! < 0) {
            "tn${-maxTemperature}"
        } else {
            "t$maxTemperature"
        }
        val areaCode = cityInfo.area_code
        // Wind direction follows the same day or night choice as wind power, so both clips
        // describe one period.
        val windDirection = if (isNight) {
            wind.night_wind_direction
        } else {
            wind.day_wind_direction
        }
        // This is null when the summary has no quality or no aqi detail, and the AQI clips are
        // then left out.
        val quality = summary.quality?.aqi_detail?.quality
        val speechSynthesisTransformEntity =
            SpeechSynthesisTransformEntity(
                areaCode,
                isNight,
                skyCon,
                realMinTemperature,
                realMaxTemperature,
                windDirection,
                windPower,
                quality
            )
        // The two lists are parallel: entry i of each names one clip and its remote folder.
        val fileNameList: MutableList<String> = ArrayList()
        val folderNameList: MutableList<String> = ArrayList()
        initSpeechSynthesisTransformEntity(
            speechSynthesisTransformEntity,
            fileNameList,
            folderNameList
        )
        // One readiness flag per clip. paths gets the local path of every clip in list order,
        // whether or not that clip ends up ready.
        val fileStates = BooleanArray(fileNameList.size)
        val paths: MutableList<String> = ArrayList()

        for (i in fileNameList.indices) {
            val value: String = fileNameList[i]
            val fileName: String = fileNameList[i] + FILE_SUFFIX
            val downloadPath: String = folderNameList[i]
            sDebug.d(
                "->assembleVoiceInformation()->value:" + value
                        + ",->fileName:" + fileName
                        + ",->downloadPath:" + downloadPath
            )
            // The local path matches the remote folder layout under DOWNLOAD_PATH, so a file
            // fetched once is found by checkIfFileExist on later calls.
            val url =
                REMOTE_OSS_URL + folderNameList[i] + fileNameList[i] + FILE_SUFFIX
            val ossDownloadFileAbsolutePath =
                DOWNLOAD_PATH + folderNameList[i] + fileNameList[i] + FILE_SUFFIX
            sDebug.d("Download from: $url to $ossDownloadFileAbsolutePath")
            paths.add(ossDownloadFileAbsolutePath)
            // A file already on disk counts as ready; its contents are not checked.
            if (!checkIfFileExist(DOWNLOAD_PATH + folderNameList[i], fileName)) {
                sDebug.d("$fileName not exist, need to download")
                fileStates[i] = false
                // A failed response or a null body leaves the flag false, but the loop carries on,
                // so the other clips are still cached for a later call.
                val response: Response<ResponseBody> =
                    weatherRemoteDataSource.downloadAudioFile(url)
                if (response.isSuccessful) {
                    val responseBody: ResponseBody? = response.body()
                    if (responseBody != null) {
                        var inputStream: InputStream? = null
                        try {
                            inputStream = responseBody.byteStream()
                            // A failure partway through the copy removes the partial file at this
                            // path, so a later call downloads it again.
                            FileOutputStream(ossDownloadFileAbsolutePath).use { outputStream ->
                                val buffer = ByteArray(4096)
                                var bytesRead: Int
                                while (inputStream.read(buffer)
                                        .also { bytesRead = it } != -1
                                ) {
                                    outputStream.write(buffer, 0, bytesRead)
                                }
                                outputStream.flush()
                            }
                            fileStates[i] = true
                            Log.e(
                                "WeatherRemoteDataSource",
                                "dowload to $ossDownloadFileAbsolutePath success"
                            )
                        } catch (e: Exception) {
                            fileStates[i] = false
                            File(ossDownloadFileAbsolutePath).delete()
                            Log.e(
                                "WeatherRemoteDataSource",
                                "dowload failed: " + e.message
                            )
                        } finally {
                            // use closes the output stream; the response's input stream is closed
                            // here after both success and failure.
                            inputStream?.close()
                        }
                    }
                } else {
                    sDebug.d("$fileName download failed")
                    fileStates[i] = false
                }
            } else {
                fileStates[i] = true
                sDebug.d("$fileName exists, no need to download")
            }
        }
        // A single missing clip makes the whole result null; no partial list is returned.
        return if (checkIfAllAudiosReady(fileStates)) {
            SpeechAudioEntity("", paths)
        } else {
            null
        }
    }

    /**
     * Returns false at the first unready flag. An empty array would yield true, but the lists
     * always hold at least ten entries.
     */
    private fun checkIfAllAudiosReady(fileStateArr: BooleanArray): Boolean {
        for (isReady in fileStateArr) {
            if (!isReady) {
                return false
            }
        }
        return true
    }

    /**
     * Clears both lists before filling them, so they hold only this model's clips, in a fixed
     * order: the DEFAULT_WAISTCOAT clip, area, day type, weather, minimum label and value, maximum
     * label and value, wind direction, wind power, then optional AQI.
     */
    private fun initSpeechSynthesisTransformEntity(
        model: SpeechSynthesisTransformEntity,
        fileNameList: MutableList<String>,
        folderNameList: MutableList<String>
    ) {
        fileNameList.clear()
        folderNameList.clear()
        // 定制构件
        fileNameList.add(DEFAULT_WAISTCOAT)
        folderNameList.add(REMOTE_FOLDER_WAISTCOAT)
        // 地区
        fileNameList.add(model.areaCode)
        folderNameList.add(REMOTE_FOLDER_AREA)
        // day_to_night,night_to_day
        val dayType = if (model.isNight) NIGHT_TO_DAY else DAY_TO_NIGHT
        fileNameList.add(dayType)
        folderNameList.add(REMOTE_FOLDER_DAY_TYPE)
        // weather
        fileNameList.add(model.weather)
        folderNameList.add(REMOTE_FOLDER_SKYCON)
        // 最低温度
        fileNameList.add(MIN_TEMPERATURE)
        folderNameList.add(REMOTE_FOLDER_TEMPERATURE)
        // 最低温度数字
        fileNameList.add(model.minTemperature)
        folderNameList.add(REMOTE_FOLDER_TEMPERATURE)
        // 最高温度
        fileNameList.add(MAX_TEMPERATURE)
        folderNameList.add(REMOTE_FOLDER_TEMPERATURE)
        // 最高温度数字
        fileNameList.add(model.maxTemperature)
        folderNameList.add(REMOTE_FOLDER_TEMPERATURE)
        // 风向
        fileNameList.add(model.windDirection)
        folderNameList.add(REMOTE_FOLDER_WIND_DIRECTION)
        // 风级
        fileNameList.add(model.windPower)
        folderNameList.add(REMOTE_FOLDER_WIND_POWER)
        // 空气质量如果存在
        val aqi = model.aqi
        // Without an air-quality value both AQI entries are skipped, giving ten clips instead of
        // twelve.
        if (aqi != null) {
            fileNameList.add(AQI)
            folderNameList.add(REMOTE_FOLDER_AQI)
            fileNameList.add(aqi)
            folderNameList.add(REMOTE_FOLDER_AQI)
        }
    }

    /**
     * Creates the folder when it is missing, so the later FileOutputStream can create the file
     * inside it. Any exception is logged and reported as not existing, which leads to a download
     * attempt.
     */
    private fun checkIfFileExist(folderName: String, fileName: String): Boolean {
        return try {
            val folder = File(folderName)
            val file = File(folderName + fileName)
            if (!folder.exists()) {
                val success = folder.mkdirs()
                sDebug.d("Make dir: $folderName --> $success")
            }
            file.exists()
        } catch (e: Exception) {
            sDebug.e(e)
            false
        }
    }

    companion object {
        private val sDebug: ThLog = ThLog.fromClass(AudioRepository::class.java)
        private const val REMOTE_OSS_URL = "https://audio-files.example/"
        private const val REMOTE_FOLDER_WAISTCOAT = "audio/waistcoat/"
        private const val REMOTE_FOLDER_AREA = "audio/area/"
        private const val REMOTE_FOLDER_DAY_TYPE = "audio/day_type/"
        private const val REMOTE_FOLDER_SKYCON = "audio/skycon/"
        private const val REMOTE_FOLDER_TEMPERATURE = "audio/temperature/"
        private const val REMOTE_FOLDER_WIND_DIRECTION = "audio/wind_direction/"
        private const val REMOTE_FOLDER_WIND_POWER = "audio/wind_power/"
        private const val REMOTE_FOLDER_AQI = "audio/aqi/"
        private const val DEFAULT_WAISTCOAT = "good-weather"
        private const val DAY_TO_NIGHT = "day_to_night"
        private const val NIGHT_TO_DAY = "night_to_day"
        private const val MIN_TEMPERATURE = "min_temperature"
        private const val MAX_TEMPERATURE = "max_temperature"
        private const val AQI = "aqi"
        private const val FILE_SUFFIX = ".mp3"
        /**
         * Evaluated once, when the companion object is first used, so AppContext must already be
         * available by then. Each remote folder is appended to it as a subdirectory.
         */
        private val DOWNLOAD_PATH: String = "${AppContext.get().externalCacheDir?.absolutePath}/"
    }
}
