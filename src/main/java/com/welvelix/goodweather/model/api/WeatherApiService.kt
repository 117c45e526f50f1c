/*
 * Declares the weather backend's HTTP calls as suspend functions. Two form-encoded POSTs send
 * coordinates or a parameter map and get JSON wrapped in BaseResponse. A streamed GET fetches
 * audio files by URL.
 */
package com.welvelix.goodweather.model.api

import com.welvelix.goodweather.model.bean.BaseResponse
import com.welvelix.goodweather.model.bean.DailyResponse
import com.welvelix.goodweather.model.bean.GeoInfo
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface WeatherApiService {

    companion object {
        const val BASE_URL = "http://weatherapi-test.example/api/v1/"
    }

    @FormUrlEncoded
    @POST("weather/geo")
    suspend fun getGeoInfoByCoordinate(
        @Field("lat") lat: String,
        @Field("lng") lng: String
    ): BaseResponse<GeoInfo>

    /**
     * 获取天气数据接口
     */
    @FormUrlEncoded
    @POST("weather/summary")
    suspend fun getDailyResponse(
        @FieldMap paramMap: Map<String, String>
    ): BaseResponse<DailyResponse>


    @Streaming
    @GET
    suspend fun downloadAudioFile(@Url url: String): Response<ResponseBody>


}
