/*
 * Pairs an area name with its code, and either may be null.
 */
package com.welvelix.goodweather.model.bean

data class AreaParamInfo(
    val areaName: String?,
    val areaCode: String?
)
