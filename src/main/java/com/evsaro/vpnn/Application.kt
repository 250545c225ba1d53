/*
 * Sets up process-wide state when the app starts. It stores the application instance for static
 * access, initialises ads and the PRNG fixes, and registers three notification channels on Android
 * O and later. It then posts the connection-risk notification if the VPN service has not started.
 * The companion's lazy service and preferences depend on appContext, so they work only after
 * onCreate has assigned it, and createPersistentNotification relies on the channels being
 * registered first.
 */
package com.evsaro.vpnn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Build
import android.preference.PreferenceManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.MobileAds
import com.evsaro.R
import com.evsaro.vpnn.activities.MainAc
import com.evsaro.vpnn.core.OpenVPNService
import com.evsaro.vpnn.core.PRNGFixes
import com.evsaro.vpnn.utils.Ads
import com.evsaro.vpnn.utils.Constants
import kotlin.jvm.JvmStatic

class Application : android.app.Application() {

    companion object {
        /**
         * Assigned in onCreate; while it is still null, createPersistentNotification returns null
         * without posting anything.
         */
        var appContext: Application? = null

        /**
         * Built once, on first read; if it is read before onCreate sets appContext, the cast of
         * null throws.
         */
        val notifManager: NotificationManager by lazy { appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
        val prefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(appContext) }

        @JvmStatic
        fun createPersistentNotification(): Notification? {
            val ctx = appContext ?: return null

            // REORDER_TO_FRONT brings an existing MainAc forward instead of stacking a new one,
            // and the extra marks this launch as coming from the notification.
            val intent = Intent(ctx, MainAc::class.java).apply {
                putExtra(Constants.FROM_NOTIFICATION_KEY, true)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }

            // UPDATE_CURRENT refreshes the extras of a PendingIntent already issued for request
            // code 0; IMMUTABLE is required for PendingIntents on newer Android versions.
            val pIntent =
                PendingIntent.getActivity(
                    ctx,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

            val notification =
                NotificationCompat.Builder(ctx, Constants.CONNECT_DISCONNECT_CHANNEL)
                    .setOngoing(false)
                    .setContentIntent(pIntent)
                    .setSmallIcon(R.drawable.notif_default)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.resources, R.drawable.padlock))
                    .setColor(ContextCompat.getColor(ctx, R.color.accent))
                    .setContentTitle(ctx.getString(R.string.connection_risk_title))
                    .setContentText(ctx.getString(R.string.connection_risk_message))
                    .build()

            // A fixed id, so each call replaces the previous notification instead of adding
            // another.
            notifManager.notify(55, notification)
            return notification
        }
    }

    /**
     * Inside instance methods this shadows the companion's notifManager, so
     * createNotificationChannels uses this compat manager.
     */
    private var notifManager: NotificationManagerCompat? = null

    override fun onCreate() {
        super.onCreate()
        appContext = this
        notifManager = NotificationManagerCompat.from(this)

        MobileAds.initialize(this) { }
        Ads.init()
        Ads.initAppOpenAd()

        PRNGFixes.apply()
        // The channels must exist before createPersistentNotification posts to
        // CONNECT_DISCONNECT_CHANNEL, because Android O and later do not show notifications sent
        // to an unregistered channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannels()

        if (!OpenVPNService.mStarted)
            createPersistentNotification()
    }

    /**
     * Registers the background, status and connect/disconnect channels in one call. Lights are
     * turned off on the first two, and the sound is removed from the third. It needs notifManager
     * to have been assigned in onCreate.
     */
    private fun createNotificationChannels() {
        val channels = mutableListOf<NotificationChannel>()
        NotificationChannel(
            Constants.NOTIFICATION_CHANNEL_BG_ID,
            getString(R.string.channel_name_background),
            NotificationManager.IMPORTANCE_MIN
        ).let {
            it.description = getString(R.string.channel_description_background)
            it.enableLights(false)
            channels += it
        }

        NotificationChannel(
            Constants.NOTIFICATION_CHANNEL_NEW_STATUS_ID,
            getString(R.string.channel_name_status),
            NotificationManager.IMPORTANCE_LOW
        ).let {
            it.description = getString(R.string.channel_description_status)
            it.enableLights(false)
            channels += it
        }

        NotificationChannel(
            Constants.CONNECT_DISCONNECT_CHANNEL,
            getString(R.string.connect_disconnect_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).let {
            it.setSound(null, null)
            it.description = getString(R.string.connect_disconnect_channel_description)
            channels += it
        }

        notifManager!!.createNotificationChannels(channels)
    }
}
