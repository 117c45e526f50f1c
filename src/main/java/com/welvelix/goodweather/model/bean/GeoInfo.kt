package com.welvelix.goodweather.model.bean

/**
 * API服务器返回的地理位置信息
 */
data class GeoInfo(
    //省份
    val province: String,
    //城市
    val city: String,
    //地区
    val area: String,
    //详细地址信息
    val address: String,
    //经纬度坐标
    val lat_lng: MutableList<Double>
)
