/*
 * Gson target for the list endpoint's body: last_update, an error string and the servers.
 */
package com.evsaro.vpnn.models

import com.google.gson.annotations.SerializedName

data class ServersResponse(
    @SerializedName("last_update")
    val lastUpdate: String,
    @SerializedName("error")
    val error: String,
    val servers: List<Location>
)
