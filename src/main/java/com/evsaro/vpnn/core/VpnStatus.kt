/*
 * Producers call updateStateString and setConnectedVPN. Each stores the value and calls every
 * state listener at once on the producer's thread, so listeners that touch views must move to the
 * main thread themselves. Copy-on-write lists let a listener remove itself during a callback
 * without breaking the loop.
 */
package com.evsaro.vpnn.core

import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The current VPN state and the listeners told of it. A new state listener is told the current
 * state at once, then every change. Byte counts would come from the engine, whose stand-in moves no
 * packets.
 */
object VpnStatus {
    interface StateListener {
        fun updateState(state: String, logMessage: String, localizedResId: Int, level: ConnectionStatus, intent: Intent?)
        fun setConnectedVPN(uuid: String)
    }

    interface ByteCountListener {
        fun updateByteCount(ins: Long, outs: Long, diffIns: Long, diffOuts: Long)
    }

    private val stateListeners = CopyOnWriteArrayList<StateListener>()
    private val byteCountListeners = CopyOnWriteArrayList<ByteCountListener>()

    /**
     * A fresh start reads as NOPROCESS at the not-connected level.
     */
    private var lastState = "NOPROCESS"
    private var lastMessage = ""
    private var lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED
    private var connectedVpn = ""

    /**
     * This method shares its lock with updateStateString. A listener added during a change
     * therefore gets either the old state followed by the new one, or only the new one, and never
     * misses a change.
     */
    @Synchronized
    fun addStateListener(listener: StateListener) {
        // A duplicate add returns false, so the listener gets no second replay.
        if (stateListeners.addIfAbsent(listener)) {
            listener.updateState(lastState, lastMessage, 0, lastLevel, null)
            listener.setConnectedVPN(connectedVpn)
        }
    }

    fun removeStateListener(listener: StateListener) {
        stateListeners.remove(listener)
    }

    fun addByteCountListener(listener: ByteCountListener) {
        byteCountListeners.addIfAbsent(listener)
    }

    fun removeByteCountListener(listener: ByteCountListener) {
        byteCountListeners.remove(listener)
    }

    /** States carry no localized text resource here (localizedResId 0) and no intent. */
    @Synchronized
    fun updateStateString(state: String, message: String, level: ConnectionStatus) {
        lastState = state
        lastMessage = message
        lastLevel = level
        stateListeners.forEach { it.updateState(state, message, 0, level, null) }
    }

    @Synchronized
    fun setConnectedVPN(uuid: String) {
        connectedVpn = uuid
        stateListeners.forEach { it.setConnectedVPN(uuid) }
    }
}
