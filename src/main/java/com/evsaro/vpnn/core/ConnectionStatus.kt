/*
 * OpenVPNService maps the engine's CONNECTED, NOPROCESS and AUTH_FAILED states to their own levels
 * and every other state to LEVEL_CONNECTING.
 */
package com.evsaro.vpnn.core

/**
 * How far a connection has come; each state string reported through VpnStatus has one.
 */
enum class ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTING,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_AUTH_FAILED,
}
