/*
 * Singleton client that adds no OkHttp settings and creates its WeatherApiService proxy lazily, on
 * first access.
 */
package com.welvelix.goodweather.model.api

import okhttp3.OkHttpClient

object WeatherRetrofitClient : BaseRetrofitClient() {

    override fun handleBuilder(builder: OkHttpClient.Builder) {
    }

    val service: WeatherApiService by lazy {
        getService(WeatherApiService::class.java, WeatherApiService.BASE_URL)
    }
}
