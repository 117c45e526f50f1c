package com.welvelix.goodweather.model.bean

/*
* 凌晨天气未来12小时（1:00、4:00、7:00、10:00以及13:00）天气数据实体类
* */
data class PeriodDailyInfo (
    ////天气描述 示例：晴间多云
    val weather: String,
    //温度 示例：32
    val temperature: String,
    //风向描述  示例：东南风
    val windDirection: String,
    //风力等级  示例：1级
    val windPower: String
)
