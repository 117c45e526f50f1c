package com.welvelix.goodweather.model.bean

import android.os.Parcelable
import com.welvelix.common.AppContext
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
) : Parcelable {
    // 空气质量说明: the description of the AQI level, null without an AQI detail or with an unknown level
    val detail: String?
        get() = aqi_detail?.let { AqiEnum.fromValue(it.quality) }?.let { AppContext.get().getString(it.descriptionResId) }
}
