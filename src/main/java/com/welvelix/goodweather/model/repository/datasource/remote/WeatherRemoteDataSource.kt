/*
 * Gets geographic info for a coordinate and daily forecasts through the shared
 * WeatherRetrofitClient service. Each public forecast or geo call wraps a private request in
 * safeApiCall with its own failure message. Each private request hands the Retrofit response to
 * executeResponse, which turns it into a Result. The audio download skips both wrappers.
 */
package com.welvelix.goodweather.model.repository.datasource.remote

import com.welvelix.goodweather.model.api.WeatherRetrofitClient
import com.welvelix.goodweather.model.bean.AreaParamInfo
import com.welvelix.goodweather.model.bean.DailyResponse
import com.welvelix.goodweather.model.bean.GeoInfo
import com.welvelix.goodweather.model.bean.LocationParamInfo
import com.welvelix.goodweather.model.bean.Result
import com.welvelix.goodweather.model.bean.SpotParamInfo

import javax.inject.Inject

import okhttp3.ResponseBody

import retrofit2.Response

class WeatherRemoteDataSource @Inject constructor() : BaseRemoteDataSource() {

    suspend fun getGeoInfo(
        latitude: Double,
        longitude: Double
    ): Result<GeoInfo> = safeApiCall(
        { requestGeoInfo(latitude, longitude) },
        "requestGeoInfo failed"
    )

    private suspend fun requestGeoInfo(
        latitude: Double,
        longitude: Double
    ): Result<GeoInfo> {
        // Coordinates go to the service as their toString forms, so 31.2 is sent as "31.2".
        val response =
            WeatherRetrofitClient.service.getGeoInfoByCoordinate(
                latitude.toString(),
                longitude.toString()
            )
        return executeResponse(response)
    }


    suspend fun getDailyResponse(
        areaParamInfo: AreaParamInfo? = null,
        locationParamInfo: LocationParamInfo? = null,
        spotParamInfo: SpotParamInfo? = null
    ): Result<DailyResponse> {
        return safeApiCall(
            {
                val paramMap = HashMap<String, String>()
                // Only the first given parameter source is used: area, then location, then spot
                if (areaParamInfo != null) {
                    // The area name takes priority over the area code. If both are null or empty,
                    // no area key is added, and the request goes out with an empty map.
                    when {
                        !areaParamInfo.areaName.isNullOrEmpty() -> paramMap["area"] = areaParamInfo.areaName!!
                        !areaParamInfo.areaCode.isNullOrEmpty() -> paramMap["area_code"] = areaParamInfo.areaCode!!
                    }
                } else if (locationParamInfo != null) {
                    with(paramMap) {
                        // Only geoFrom needs conversion here, since longitude and latitude are put
                        // into the String map unchanged.
                        put("geo_from", locationParamInfo.geoFrom.toString())
                        put("longitude", locationParamInfo.longitude)
                        put("latitude", locationParamInfo.latitude)
                    }
                } else if (spotParamInfo != null) {
                    paramMap["spot"] = spotParamInfo.spotName
                }
                // If all three parameter sources are null, the map is still empty and the request
                // is still made.
                requestDailyResponse(paramMap)
            },
            "requestDailyResponse error"
        )
    }

    private suspend fun requestDailyResponse(
        paramMap: Map<String, String>
    ): Result<DailyResponse> {
        val response =
            WeatherRetrofitClient.service.getDailyResponse(paramMap)
        return executeResponse(response)
    }

    suspend fun downloadAudioFile(
        url: String
    ): Response<ResponseBody> {
        // This call is not wrapped in safeApiCall, so exceptions and non-success statuses reach
        // the caller through the raw Response.
        return WeatherRetrofitClient.service.downloadAudioFile(url)
    }

}
