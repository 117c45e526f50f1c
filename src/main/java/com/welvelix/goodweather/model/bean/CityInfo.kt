package com.welvelix.goodweather.model.bean

/**
 * All fields are kept as strings, so coordinates and altitude must be parsed before use.
 */
data class CityInfo(
    val province: String, //城市所在省份
    val city: String,//城市名称
    val area: String, //地区名称
    val area_id: String, //中央气象台城市id
    val area_code: String, //城市编号
    val city_level: String, //城市等级：四线、五线等
    val longitude: String, //经度
    val latitude: String, //纬度
    val altitude: String, //海拔高度
    val timezone: String, //时区
)
