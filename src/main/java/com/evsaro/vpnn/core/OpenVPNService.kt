/*
 * onStartCommand looks up the profile by its UUID extra, makes the service foreground, records the
 * profile as connected and starts the engine on its own thread. The engine calls back into
 * state(), which feeds VpnStatus and the notification, and into establish(), which opens the tun
 * device kept in tun. stopVPN() undoes this in order: engine, tun, status, foreground, service.
 * The fields hold only the current run, so a new start replaces them.
 */
package com.evsaro.vpnn.core

import android.app.PendingIntent
import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.IBinder
import android.os.ParcelFileDescriptor
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evsaro.R
import com.evsaro.vpnn.activities.MainAc
import com.evsaro.vpnn.utils.Constants
import net.alrolin.ovpn3.OpenVPNEngine
import java.net.InetAddress

/**
 * Runs a profile's tunnel in the foreground: hands the profile's config to the OpenVPN engine,
 * builds the tun device when the engine asks for it and reports the engine's states through
 * VpnStatus. Activities bind with START_SERVICE to reach stopVPN().
 */
class OpenVPNService : VpnService() {
    inner class LocalBinder : Binder() {
        val service: OpenVPNService
            get() = this@OpenVPNService
    }

    private val binder = LocalBinder()
    private var engine: OpenVPNEngine? = null
    private var tun: ParcelFileDescriptor? = null
    private var profile: VpnProfile? = null

    /**
     * Only the START_SERVICE action gets the local binder; any other bind is passed to
     * VpnService's own onBind.
     */
    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == START_SERVICE) binder else super.onBind(intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an unknown UUID starts nothing and returns without going foreground.
        val profile = ProfileManager.get(this, intent?.getStringExtra(EXTRA_PROFILE_UUID))
            ?: return START_NOT_STICKY
        // Stops any engine left from an earlier start, so two never run at once.
        engine?.stop()
        // Set before the notification is built, because notification() takes its title from this
        // field.
        this.profile = profile
        startForeground(NOTIFICATION_ID, notification(profile.mName))
        ProfileManager.setConnectedVpnProfile(this, profile)
        // The UUID is published before the first state, so listeners can tie the states that
        // follow to this profile.
        VpnStatus.setConnectedVPN(profile.uuid.toString())
        VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", ConnectionStatus.LEVEL_START)
        engine = object : OpenVPNEngine(profile.getConfigFile()) {
            override fun state(name: String, message: String) {
                // Example: a state named WAIT maps to LEVEL_CONNECTING. Only the three names
                // listed have their own level.
                val level = when (name) {
                    "CONNECTED" -> ConnectionStatus.LEVEL_CONNECTED
                    "NOPROCESS" -> ConnectionStatus.LEVEL_NOTCONNECTED
                    "AUTH_FAILED" -> ConnectionStatus.LEVEL_AUTH_FAILED
                    else -> ConnectionStatus.LEVEL_CONNECTING
                }
                VpnStatus.updateStateString(name, message, level)
                // Posting under the same ID replaces the foreground notification with the latest
                // state.
                NotificationManagerCompat.from(this@OpenVPNService)
                    .notify(NOTIFICATION_ID, notification("$name $message"))
            }

            override fun establish(address: String, prefixLength: Int) {
                val builder = Builder()
                    .setSession(profile.mName)
                    .addAddress(InetAddress.getByName(address), prefixLength)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                // Bypass apps are applied only when the flag is set. runCatching skips each
                // package the system rejects, such as one no longer installed, so the rest still
                // apply.
                if (profile.mAllowedAppsVpnAreDisallowed)
                    profile.mAllowedAppsVpn.forEach { runCatching { builder.addDisallowedApplication(it) } }
                // Kept so that stopVPN can close the device.
                tun = builder.establish()
            }
        }.also { Thread(it, "OpenVPNEngine").start() }
        return START_NOT_STICKY
    }

    /**
     * The null checks let this run with no engine or tun, as after an earlier stop.
     */
    fun stopVPN() {
        engine?.stop()
        engine = null
        tun?.close()
        tun = null
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * FLAG_IMMUTABLE is required for pending intents on newer Android versions. The title is null
     * until a profile has been set.
     */
    private fun notification(text: String) =
        NotificationCompat.Builder(this, Constants.NOTIFICATION_CHANNEL_NEW_STATUS_ID)
            .setSmallIcon(R.drawable.notif_default)
            .setContentTitle(profile?.mName)
            .setContentText(text)
            .setOngoing(true)
            .setContentIntent(
                PendingIntent.getActivity(this, 0, Intent(this, MainAc::class.java), PendingIntent.FLAG_IMMUTABLE)
            )
            .build()

    companion object {
        const val START_SERVICE = "com.evsaro.vpn.START_SERVICE"
        const val EXTRA_PROFILE_UUID = "com.evsaro.vpn.profileUUID"
        private const val NOTIFICATION_ID = 1

        /** Set by MainAc once a connect reaches CONNECTED, cleared when it ends. */
        @JvmField
        var mStarted = false
    }
}
