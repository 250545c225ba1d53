/*
 * Exercises the server list that the app downloads from the test API. It covers having no network,
 * storing servers and replacing them when last_update changes, the signing-hash warning, the
 * locations screen with refresh and choice, a failed refresh and a failing API. Tests change what
 * the API answers next by editing data in place, and they move the API's base URL through the
 * prefs. stored() reads back the saved servers as city names in the DAO's order.
 */
package com.evsaro.vpnn

import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evsaro.R
import com.evsaro.vpnn.activities.MainAc
import com.evsaro.vpnn.activities.ServersActivity
import com.evsaro.vpnn.db.LocationsDatabase
import com.evsaro.vpnn.remote.NetworkCaller
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

class ServersTest : AppTest() {
    private val dao get() = LocationsDatabase.getInstance(device.app).locationsDao()
    /**
     * runBlocking lets plain test code call the suspending getServers.
     */
    private fun stored() = runBlocking { dao.getServers() }.map { it.city }

    @Test
    fun withoutANetworkTheRealIpSaysNoInternet() {
        val cm = shadowOf(device.app.getSystemService(ConnectivityManager::class.java))
        // Mobile and wifi are both marked disconnected, so the app sees no network when the main
        // screen starts. It writes no_internet into the real IP view and also shows it as a toast.
        for (type in listOf(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI))
            cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, false))
        val main = startMain()
        assertEquals(device.app.getString(R.string.no_internet), main.findViewById<TextView>(R.id.real_ip).text)
        assertEquals(device.app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun serversAreDownloadedOnceAndReplacedWhenLastUpdateChanges() {
        startMain()
        assertEquals(null, ShadowDialog.getLatestDialog()) // the signing hash is accepted: no warning
        // The order follows the served data. The first start stores all four servers and records
        // the served last_update.
        assertEquals(listOf("frankfurt", "amsterdam", "new york", "tokyo"), stored())
        assertEquals("2026-12-01T10:00:00Z", Application.prefs.getString("last_update", null))

        // The table is emptied while last_update stays the same. If the next start downloaded
        // anything, the four cities would be back.
        runBlocking { dao.deleteServers() }
        startMain() // same last_update: nothing is downloaded, the purchase button is still wired
        assertEquals(emptyList<String>(), stored())

        // Changing last_update together with one city makes the next start replace the stored
        // list. tokyo becomes osaka in fourth place.
        data.writeText(data.readText().replace("2026-12-01T10:00:00Z", "2026-12-02T10:00:00Z")
            .replace("\"city\": \"tokyo\"", "\"city\": \"osaka\""))
        startMain()
        assertEquals(listOf("frankfurt", "amsterdam", "new york", "osaka"), stored())
    }

    @Test
    fun anUnacceptedSigningHashShowsTheWarningThatLeadsToTheStore() {
        // Putting another value in place of the accepted signing hash in the served data makes the
        // start show the warning dialog.
        data.writeText(data.readText().replace("elv5bui4Q74bx7RSBDEa2fLWp7I=", "someone-else"))
        startMain()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The warning cannot be dismissed with back or an outside touch, so the store button is
        // the only way on.
        assertFalse(shadowOf(dialog).isCancelable)
        val texts = ArrayList<TextView>()
        // Collects visible TextViews depth-first in view order. A Button is a TextView, so the
        // store button is included. Hidden views, such as a hidden cancel button, are left out,
        // which is why exactly three texts are expected.
        fun collect(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) texts += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        val red = ContextCompat.getColor(device.app, R.color.gnt_red)
        assertEquals(listOf("Warning", device.app.getString(R.string.this_version), "Open store"), texts.map { it.text.toString() })
        // Title and description use gnt_red. The button's text colour is not checked.
        assertEquals(listOf(red, red), texts.take(2).map { it.currentTextColor })
        texts[2].performClick()
        device.run()
        // Pressing the store button sends a view intent for the app's web store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.evsaro.vpnn", device.external.last().dataString)
        // The servers are stored even though the hash was not accepted.
        assertEquals(4, stored().size)
    }

    @Test
    fun theLocationsScreenListsRefreshesAndReturnsTheChosenServer() {
        val main = startMain()
        main.findViewById<View>(R.id.locations_layout).performClick()
        device.run()
        val servers = device.top as ServersActivity
        // Nothing has been chosen yet, so the current location reads Fastest.
        assertEquals("Fastest", servers.findViewById<TextView>(R.id.current_location).text)
        val list = servers.findViewById<ListView>(R.id.locations_list)
        // The adapter fills in the background. It ends up with the Fastest row plus the four
        // servers, so 5 entries.
        device.runUntil { list.adapter?.count == 5 }
        val names = (0 until 5).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.name).text.toString() }
        // Each row shows the localized country name, then the city with only its first letter
        // capitalised, so new york becomes New york.
        assertEquals(listOf("Fastest", "Germany, Frankfurt", "Netherlands, Amsterdam", "United States, New york", "Japan, Tokyo"), names)

        data.writeText(data.readText().replace("\"city\": \"tokyo\"", "\"city\": \"osaka\""))
        servers.findViewById<View>(R.id.refresh).performClick()
        // Refresh hides the list while it loads. The test waits until the list is visible again
        // and its last row holds the changed city.
        device.runUntil { list.visibility == View.VISIBLE && list.adapter.getItem(4).let { (it as com.evsaro.vpnn.models.Location).city == "osaka" } }
        assertEquals(listOf("frankfurt", "amsterdam", "new york", "osaka"), stored())

        // Row 0 is Fastest, so row 1 is Frankfurt. Choosing it returns to the main screen, which
        // then shows that name and the flag_de drawable.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        device.run(3000)
        assertTrue(device.top is MainAc)
        assertEquals("Germany, Frankfurt", main.findViewById<TextView>(R.id.current_location).text)
        assertEquals(R.drawable.flag_de, shadowOf(main.findViewById<ImageView>(R.id.current_flag).drawable).createdFromResId)
    }

    @Test
    fun anUnsuccessfulRefreshKeepsTheStoredServersAndShowsThemAgain() {
        startMain()
        device.start(Intent(device.app, ServersActivity::class.java))
        val list = (device.top as ServersActivity).findViewById<ListView>(R.id.locations_list)
        device.runUntil { list.adapter?.count == 5 }
        // Pointing the base URL at a path the test API does not serve makes the refresh fail.
        Application.prefs.edit().putString(NetworkCaller.BASE_URL_KEY, api.baseUrl + "missing/").commit()
        device.top!!.findViewById<View>(R.id.refresh).performClick()
        device.runUntil { list.visibility == View.VISIBLE }
        // After the failure the loading view is gone and the list shows again. It still has the
        // same five rows, and the four stored servers are kept.
        assertEquals(View.GONE, device.top!!.findViewById<View>(R.id.loadingLocations).visibility)
        assertEquals(5, list.adapter.count)
        assertEquals(4, stored().size)
    }

    @Test
    fun aFailingApiIsAskedAgainAfterAPauseAndThePickedServerStays() {
        startMain()
        // Finishing everything lets a fresh main screen start against the broken API.
        device.finishAll()
        val servers = data.readText()
        data.writeText("{}") // get-setting answers 404, get-ip breaks off
        // Calls are counted from here, so only the start against the broken API is measured.
        api.calls.clear()
        device.start(Intent(device.app, MainAc::class.java))
        val main = device.top as MainAc
        main.findViewById<View>(R.id.locations_layout).performClick()
        device.run()
        val list = device.top!!.findViewById<ListView>(R.id.locations_list)
        device.runUntil { list.adapter?.count == 5 }
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        device.run(1000)
        // A server picked while the API is failing still shows on the main screen.
        assertEquals("Germany, Frankfurt", main.findViewById<TextView>(R.id.current_location).text)
        assertTrue(api.calls.toString(), api.calls.values.all { it <= 2 }) // one try, maybe a retry after the pause

        data.writeText(servers)
        // With the data restored, a later call succeeds. The test waits until the purchase button
        // has a listener and the real IP shows the test API's address.
        device.runUntil { main.findViewById<View>(R.id.purchase).hasOnClickListeners() && main.findViewById<TextView>(R.id.real_ip).text == "127.0.0.1" }
    }
}
