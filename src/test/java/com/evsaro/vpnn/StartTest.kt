/*
 * Checks how the app starts. Application.onCreate makes the notification channels and posts the
 * connection-risk notice. The splash screen reaches the main screen in three ways: after the
 * app-open ad, after waiting when no ad loads, and at once when ads are off.
 */
package com.evsaro.vpnn

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.evsaro.R
import com.evsaro.vpnn.activities.MainAc
import com.evsaro.vpnn.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    @Test
    fun applicationCreatesChannelsAndPostsTheConnectionRisk() {
        // Cancelling first clears the notice from the app's own start, so single() sees only the
        // one this onCreate call posts.
        Application.notifManager.cancelAll()
        device.app.onCreate()
        val channels = device.app.getSystemService(NotificationManager::class.java).notificationChannels
        assertEquals(setOf("openvpn_bg", "openvpn_newstat", "connect_disconnect"), channels.map { it.id }.toSet())
        val posted = shadowOf(Application.notifManager).allNotifications.single()
        assertEquals(device.app.getString(R.string.connection_risk_title), posted.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun splashWithAdsCountsThenTheAppOpenAdLeadsToTheMainScreen() {
        // Two seconds in, the splash counter shows a percentage. Two more seconds bring it to
        // 100%, and the ad then leads to the main screen, which shows the auto location and the
        // test API's address as its real IP.
        device.launch(2000)
        val splash = device.top as SplashActivity
        assertTrue(splash.findViewById<TextView>(R.id.tx_valse).text.toString().endsWith("%"))
        device.run(2000)
        assertEquals("100%", splash.findViewById<TextView>(R.id.tx_valse).text.toString())
        val main = device.top as MainAc
        assertEquals(device.app.getString(R.string.auto), main.findViewById<TextView>(R.id.current_location).text)
        assertEquals("127.0.0.1", main.findViewById<TextView>(R.id.real_ip).text)
    }

    @Test
    fun splashOpensTheMainScreenWhenNoAdLoads() {
        // With noFill set, no ad loads, so the splash has to move on by itself. 6000 gives it time
        // to do that.
        com.google.android.gms.ads.MobileAds.noFill = true
        device.launch(6000)
        assertTrue(device.top is MainAc)
    }

    @Test
    fun splashWithoutAdsOpensTheMainScreenAtOnce() {
        // ADS12 set to true in PREFERENCE_NAME_VPN is the no-ads state. The main screen then puts
        // nothing into adViewLayout, even after three more seconds.
        device.app.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE).edit().putBoolean("ADS12", true).commit()
        device.launch()
        val main = device.top as MainAc
        device.run(3000)
        assertEquals(0, main.findViewById<android.widget.FrameLayout>(R.id.adViewLayout).childCount)
    }
}
