/*
 * The uuid is fixed at construction and serialized with the profile, so it names the profile's
 * file across restarts. Example: one Connection with server s, port 1194 over UDP, plus the
 * defaults, gives one line each of client, dev tun, nobind, remote s 1194, proto udp, cipher
 * AES-256-GCM and auth SHA256.
 */
package com.evsaro.vpnn.core

import java.io.Serializable
import java.util.UUID

/**
 * A VPN profile: the options read from a client config, the server to connect to and the apps
 * that bypass the tunnel. getConfigFile() writes the config that the engine gets.
 */
class VpnProfile(var mName: String) : Serializable {
    val uuid: UUID = UUID.randomUUID()
    var mCountryCode = ""
    var mOrder = 0
    var mConnections = arrayOf(Connection())
    var mUsername: String? = null
    var mPassword: String? = null
    /**
     * When true, OpenVPNService treats mAllowedAppsVpn as the apps that bypass the tunnel. When
     * false, the set is not used.
     */
    var mAllowedAppsVpnAreDisallowed = true
    var mAllowedAppsVpn = HashSet<String>()

    var mCaFilename: String? = null
    var mCipher = "AES-256-GCM"
    var mAuth = "SHA256"
    var mExpectTLSCert = false
    var mPersistTun = false

    fun getConfigFile(): String = buildString {
        append("client\ndev tun\nnobind\n")
        for (c in mConnections) {
            append("remote ${c.mServerName} ${c.mServerPort}\n")
            append(if (c.mUseUdp) "proto udp\n" else "proto tcp-client\n")
        }
        if (mPersistTun) append("persist-tun\n")
        if (mExpectTLSCert) append("remote-cert-tls server\n")
        append("cipher $mCipher\nauth $mAuth\n")
        mCaFilename?.let { append("<ca>\n$it\n</ca>\n") }
    }
}
