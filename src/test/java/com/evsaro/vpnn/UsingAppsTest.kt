/*
 * Checks the screen that picks apps, using three installed test packages. The chosen package names
 * are kept under APPS_NOT_USING_KEY in the app's prefs. The screen's count label, its switches and
 * the connected profile's mAllowedAppsVpn all reflect that set. The helpers keep the open screen
 * in screen, lay out its list so that every row exists, and find a row by its label.
 */
package com.evsaro.vpnn

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsaro.R
import com.evsaro.vpnn.activities.UsingAppsActivity
import com.evsaro.vpnn.core.OpenVPNService
import com.evsaro.vpnn.core.ProfileManager
import com.evsaro.vpnn.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UsingAppsTest : AppTest() {
    private lateinit var screen: UsingAppsActivity

    /**
     * Each package gets a nonLocalizedLabel, and the list shows it as the row's name.
     */
    private fun install(pkg: String, label: String) = shadowOf(device.app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    })

    private fun openFromTheDrawer() {
        device.top!!.findViewById<View>(R.id.nav_apps_using).performClick()
        device.run()
        screen = device.top as UsingAppsActivity
        // The list loads in the background, and the progress view going away marks the load as
        // done.
        device.runUntil { screen.findViewById<View>(R.id.progress).visibility == View.GONE }
    }

    private fun rows(): List<Pair<String, Boolean>> {
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // Measuring and laying out in a 1000 by 5000 box makes the RecyclerView bind a child view
        // for every row, since only bound rows are children.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.name).text.toString() to it.findViewById<CompoundButton>(R.id.toggle).isChecked }
    }

    /**
     * Clicks the switch in the one row whose label matches. The rows must already be laid out, as
     * rows() does.
     */
    private fun toggle(name: String) {
        val list = screen.findViewById<RecyclerView>(R.id.list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.name).text == name }.findViewById<CompoundButton>(R.id.toggle).performClick()
    }

    private fun count() = screen.findViewById<TextView>(R.id.count).text.toString()

    @Test
    fun chosenAppsStayChosenAndBypassTheNextTunnel() {
        install("org.example.mail", "Mail")
        install("org.example.browser", "Browser")
        install("org.example.maps", "Maps")
        startMain()
        openFromTheDrawer()
        assertEquals("0", count())
        // Rows are sorted by label, and none is chosen at first.
        assertEquals(listOf("Browser" to false, "Mail" to false, "Maps" to false), rows())
        toggle("Mail")
        toggle("Maps")
        toggle("Browser")
        // Toggling Browser twice leaves it unchosen, so only mail and maps are stored.
        toggle("Browser")
        assertEquals(setOf("org.example.mail", "org.example.maps"), Application.prefs.getStringSet(Constants.APPS_NOT_USING_KEY, null))
        screen.onSupportNavigateUp()
        device.run()

        // Reopening the screen after going up shows the choice kept: a count of 2, with those two
        // rows ticked.
        openFromTheDrawer()
        assertEquals("2", count())
        assertEquals(listOf("Browser" to false, "Mail" to true, "Maps" to true), rows())

        device.top!!.onBackPressed()
        device.run()
        device.top!!.findViewById<View>(R.id.connect).performClick()
        // Connecting writes a profile. Once the service has started, the one saved .vp file is
        // loaded, and its allowed-apps set equals the chosen set.
        device.runUntil { OpenVPNService.mStarted }
        val profile = ProfileManager.get(device.app, device.app.fileList().single { it.endsWith(".vp") }.removeSuffix(".vp"))!!
        assertEquals(setOf("org.example.mail", "org.example.maps"), profile.mAllowedAppsVpn)

        device.top!!.findViewById<View>(R.id.disconnect).performClick()
        openFromTheDrawer()
        // Reset stores an empty set rather than removing the key, because the getStringSet default
        // of null is not what comes back.
        screen.findViewById<View>(R.id.reset).performClick()
        device.run()
        assertEquals("0", count())
        assertEquals(listOf("Browser" to false, "Mail" to false, "Maps" to false), rows())
        assertEquals(emptySet<String>(), Application.prefs.getStringSet(Constants.APPS_NOT_USING_KEY, null))
    }
}
