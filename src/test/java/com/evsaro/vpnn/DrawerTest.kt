/*
 * Drives the main screen's navigation drawer: it opens the drawer from the toolbar's menu button,
 * closes it with back, and taps its items to check which screen or outgoing intent each one gives.
 * Each test starts the main screen again and keeps it in main, so that tap can find the drawer
 * items on it. Outgoing intents are read from device.external, and its last entry is the one the
 * latest tap sent.
 */
package com.evsaro.vpnn

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.evsaro.R
import com.evsaro.vpnn.activities.MainAc
import com.evsaro.vpnn.activities.PrivacyActivity
import com.evsaro.vpnn.activities.UsingAppsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DrawerTest : AppTest() {
    /**
     * Each test sets this before it calls tap, because tap looks up views on it.
     */
    private lateinit var main: MainAc

    /**
     * Clicks the view with this id on the main screen, then runs the queued work so the click
     * takes effect. It returns the newest entry of device.external, or null when nothing was ever
     * sent there. If the tap sent nothing new, an older intent comes back.
     */
    private fun tap(id: Int): Intent? {
        main.findViewById<View>(id).performClick()
        device.run()
        return device.external.lastOrNull()
    }

    @Test
    fun theMenuButtonOpensTheDrawerAndBackClosesItBeforeLeaving() {
        main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = main.findViewById<ViewGroup>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton && it.id != R.id.purchase }.performClick()
        // The drawer slides open, so the looper runs on before the drawer's state is read.
        device.run(1000)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // The first back press only closes the open drawer. The second, with the drawer shut,
        // finishes the activity.
        main.onBackPressed()
        device.run(1000)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun drawerItemsOpenTheirScreensShareAndAskForHelp() {
        main = startMain()
        tap(R.id.nav_apps_using)
        assertTrue(device.top is UsingAppsActivity)
        // Finishing the apps screen puts the main screen back on top before the next drawer item
        // is tapped.
        device.top!!.finish()
        tap(R.id.nav_privacy)
        val policy = device.top as PrivacyActivity
        // When the policy is opened from the drawer it shows only its close button, so agree and
        // accept are hidden.
        assertEquals(View.GONE, policy.findViewById<View>(R.id.agree).visibility)
        assertEquals(View.GONE, policy.findViewById<View>(R.id.accept).visibility)
        policy.findViewById<View>(R.id.close).performClick()
        device.run()
        assertTrue(device.top === main)

        val share = tap(R.id.nav_share)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        // The expected text is share_message formatted with the package name.
        assertEquals(device.app.getString(R.string.share_message, "com.evsaro.vpnn"), share.getStringExtra(Intent.EXTRA_TEXT))

        val help = tap(R.id.nav_help)!!
        assertEquals(Intent.ACTION_CHOOSER, help.action)
        @Suppress("DEPRECATION")
        val email = help.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@vpnapp.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun rateOpensTheMarketElseTheWebStore() {
        main = startMain()
        assertEquals("market://details?id=com.evsaro.vpnn", tap(R.id.nav_rate)!!.dataString)

        val web = "https://play.google.com/store/apps/details?id=com.evsaro.vpnn"
        // Until this line intents are not checked, so the market link went out as it was. With
        // checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. Only a handler for the web address is registered, so rate
        // must fall back to the web address.
        shadowOf(device.app).checkActivities(true)
        shadowOf(device.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "Browser" } })
        assertEquals(web, tap(R.id.nav_rate)!!.dataString)
    }
}
