package com.welvelix.goodweather.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so an hour's forecast can travel in a Bundle or Intent; time and belong_date_time are
 * both Unix seconds, and the other fields stay raw strings.
 */
@Parcelize
data class HourWeatherInfo(
        //表示一个小时的时间戳 示例：1561420800
        val time: Long,
        //表示当前三小时天气所属日期时间戳 02:00、05:00、08:00以及11:00和14:00天气，此三段天气数据返回的是所属start_time的时间戳时间。 示例：1561420800
        val belong_date_time: Long,
        //温度  示例：32
        val temperature: String,
        //天气描述  示例：专属中文天气描述
        val weather: String,
        //风向描述  示例：东南风
        val wind_direction: String,
        //风力等级  示例：1级
        val wind_power: String
) : Parcelable
