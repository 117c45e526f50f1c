/*
 * Builds Retrofit service proxies over an OkHttp client. The client logs basic request and
 * response lines and uses a five-second connect timeout. A subclass hook can add more client
 * settings before the client is built.
 */
package com.welvelix.goodweather.model.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * @desc 初始化Retrofit
 */
abstract class BaseRetrofitClient {

    companion object {
        /**
         * Seconds; applies only to connecting, not to reads or writes.
         */
        private const val TIME_OUT = 5
    }

    /**
     * A getter, not a stored value: each read builds a fresh OkHttpClient, so every getService
     * call gets its own client and runs handleBuilder again.
     */
    private val client: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BASIC
            builder.addInterceptor(interceptor).connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            // Runs after logging and the timeout are set, so a subclass can add interceptors or
            // replace the timeout.
            handleBuilder(builder)
            return builder.build()
        }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * KotlinJsonAdapterFactory lets Moshi map JSON onto Kotlin classes through reflection,
     * including their constructor defaults and nullability.
     */
    fun <S> getService(serviceClass: Class<S>, baseUrl: String): S {
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .baseUrl(baseUrl)
            .build()
            .create(serviceClass)
    }
}
