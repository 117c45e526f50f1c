package com.welvelix.goodweather.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable because any part of the air detail may be absent.
 */
@Parcelize
data class Quality(
        //Aqi详情
        val aqi_detail: Aqi?,
        //湿度 示例：56%
        val humidity: String?,
        //紫外线指数 示例：中等
        val ultraviolet_rays: String?,
        //气压 示例：1000hPa
        val air_press: String?,
        //日出日落时间 示例：06:45-18:27
        val sun_begin_end: String?
) : Parcelable
