/*
 * Retrofit interface for the VPN backend; each call is a suspend function returning the raw
 * Response, so callers must check the HTTP status and a possibly null body themselves.
 */
package com.evsaro.vpnn.remote

import com.evsaro.vpnn.models.ServersResponse
import com.lorsavex.models.StringResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface Api {

    @GET("get-setting?key=last_update")
    suspend fun getLastUpdated(): Response<StringResponse>

    @GET("get-ip")
    suspend fun getIP(): Response<StringResponse>

    @GET("list")
    suspend fun getServers(
        @Query("keyHash") keyHash: String
    ): Response<ServersResponse>
}
