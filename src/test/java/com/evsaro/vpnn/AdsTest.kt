/*
 * Checks the ad flow through the real screens. After startup the main screen has a loaded banner
 * and interstitial. Interstitial calls either run the action at once or only after the ad closes.
 * The app-open ad is shown on return unless the app was opened from its persistent notification.
 * Private static fields of Ads are read and written by reflection.
 */
package com.evsaro.vpnn

import android.app.Notification
import android.content.Intent
import android.widget.FrameLayout
import com.evsaro.R
import com.evsaro.vpnn.activities.MainAc
import com.evsaro.vpnn.utils.Ads
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AdsTest : AppTest() {
    /**
     * The fields are static, so callers pass null as the instance.
     */
    private fun field(name: String) = Ads::class.java.getDeclaredField(name).apply { isAccessible = true }

    @Test
    fun theMainScreenGathersConsentThenShowsABannerAndAnInterstitialEveryThirdTap() {
        val main = startMain()
        // Two seconds on the device clock let consent, the banner and the interstitial finish
        // loading.
        device.run(2000)
        val banner = main.findViewById<FrameLayout>(R.id.adViewLayout).getChildAt(0) as AdView
        assertTrue(banner.isLoaded)
        assertNotNull(field("interstitialAd").get(null))

        var proceeded = 0
        Ads.showInterstitialAd(main) { proceeded++ }
        assertEquals(1, proceeded)
        Ads.showInterstitialAd(main) { proceeded++ } // the third call since start: the ad shows first
        // One second in, the action still waits behind the ad; by three seconds it has run.
        device.run(1000)
        assertEquals(1, proceeded)
        device.run(2000)
        assertEquals(2, proceeded)
        Ads.showInterstitialAd(main) { proceeded++ }
        assertEquals(3, proceeded)
        // commit() writes synchronously, so the next call already sees the change.
        main.getSharedPreferences("PREFERENCE_NAME_VPN", android.content.Context.MODE_PRIVATE).edit().putBoolean("ADS12", true).commit()
        Ads.showInterstitialAd(main) { proceeded++ } // ads turned off since start: no ad, the action runs
        assertEquals(4, proceeded)
    }

    private fun appOpenAdShownOnReturn(intent: Intent): Boolean {
        device.start(intent)
        device.run(6000)
        var loaded: AppOpenAd? = null
        // An ad is loaded directly and injected into Ads, so the result depends only on whether
        // the app decides to show it.
        AppOpenAd.load(device.app, "unit", AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                loaded = ad
            }
        })
        device.run(2000)
        field("appOpenAd").set(null, loaded)
        // Leaving and returning gives the app its chance to show an app-open ad. The return value
        // tells whether one is showing.
        device.home()
        device.returnToApp()
        return field("isShowingAd").get(null) == true
    }

    @Test
    fun returningToTheAppShowsTheAppOpenAd() {
        assertTrue(appOpenAdShownOnReturn(Intent(device.app, MainAc::class.java)))
    }

    @Test
    fun thePersistentNotificationOpensTheMainScreenWithoutTheAppOpenAd() {
        // Notification 55 already exists before any screen starts in this test, and its intent
        // must reach MainAc marked from_notification.
        val notification: Notification = shadowOf(Application.notifManager).getNotification(55)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainAc::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("from_notification", false))
        assertFalse(appOpenAdShownOnReturn(intent))
    }
}
