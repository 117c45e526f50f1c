package com.welvelix.goodweather.model.repository.datasource.remote

import com.welvelix.goodweather.model.bean.BaseResponse
import com.welvelix.goodweather.model.bean.Result
import java.io.IOException

/**
 * Shared call wrapping for the remote data sources: a thrown call becomes Result.Error with the given
 * message and the exception as its cause; an envelope whose code is not 0 becomes Result.Error with the
 * server's err_msg.
 */
open class BaseRemoteDataSource {

    /**
     * A Result.Error returned by the call itself passes through unchanged; only a thrown Exception
     * is wrapped.
     */
    suspend fun <T : Any> safeApiCall(call: suspend () -> Result<T>, errorMessage: String): Result<T> {
        return try {
            call()
        } catch (e: Exception) {
            Result.Error(IOException(errorMessage, e))
        }
    }

    fun <T : Any> executeResponse(response: BaseResponse<T>): Result<T> {
        // Code 0 is the only success value; data is passed on as received.
        return if (response.code == 0) {
            Result.Success(response.data)
        } else {
            Result.Error(IOException(response.err_msg))
        }
    }
}
