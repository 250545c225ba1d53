/*
 * Gson target for a server list payload: the last_update string plus the servers as Location
 * objects.
 */
package com.evsaro.vpnn.models

import com.google.gson.annotations.SerializedName

data class LocationsResponse(
    @SerializedName("last_update")
    val lastUpdate: String,
    val servers: List<Location>
)
