package com.welvelix.goodweather.model.bean

//首页景点的数据
data class SpotParamInfo(
        val spotName: String
)
