/*
 * Wraps a payload of type T with a numeric code and an error message.
 */
package com.welvelix.goodweather.model.bean

data class BaseResponse<out T>(
    val code: Int,
    val err_msg: String,
    val data: @UnsafeVariance T
)
