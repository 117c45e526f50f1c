package com.welvelix.goodweather.model.bean

/**
 * 访问凌晨天气使用的定位信息参数数据类
 */
data class LocationParamInfo(
        //定位方式
        val geoFrom: Int,//  0 host 1 手动定位  本应用默认传0，由服务器自动定位
        //经度
        val longitude: String,
        //纬度
        val latitude: String
)
