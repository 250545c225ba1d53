/*
 * Serialized along with its VpnProfile. The defaults are an empty server name, port 1194 and UDP.
 */
package com.evsaro.vpnn.core

import java.io.Serializable

/**
 * One server a profile connects to.
 */
class Connection : Serializable {
    var mServerName = ""
    var mServerPort = "1194"
    var mUseUdp = true
}
