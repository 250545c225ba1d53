/*
 * Drives connect, disconnect and location changes through MainAc's views. It checks the views, the
 * states recorded from VpnStatus, and what the server table, the API call counts and the service
 * report. Every test opens the main screen first, so the state listener is added after startup.
 * connect() waits for the whole flow up to mStarted. pick() waits for the location list, then lets
 * a pick settle for three seconds.
 */
package com.evsaro.vpnn

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.evsaro.R
import com.evsaro.vpnn.activities.MainAc
import com.evsaro.vpnn.core.ConnectionStatus
import com.evsaro.vpnn.core.OpenVPNService
import com.evsaro.vpnn.core.VpnStatus
import com.evsaro.vpnn.db.LocationsDatabase
import com.evsaro.vpnn.remote.NetworkCaller
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.util.Collections

class ConnectTest : AppTest() {
    /**
     * The listener may be called on the engine's thread, so the list is synchronized. Each entry
     * is a state name paired with its message.
     */
    private val states = Collections.synchronizedList(ArrayList<Pair<String, String>>())
    private lateinit var main: MainAc

    private fun open() {
        main = startMain()
        // Registering replays the current state at once, so the list starts with that state before
        // any click.
        VpnStatus.addStateListener(object : VpnStatus.StateListener {
            override fun updateState(state: String, logMessage: String, localizedResId: Int, level: ConnectionStatus, intent: Intent?) {
                states += state to logMessage
            }

            override fun setConnectedVPN(uuid: String) {}
        })
    }

    private fun view(id: Int): View = main.findViewById(id)

    private fun connect() {
        view(R.id.connect).performClick()
        // Waits through permission, server download and engine start rather than for a fixed time.
        device.runUntil { OpenVPNService.mStarted }
    }

    private fun pick(position: Int) {
        view(R.id.locations_layout).performClick()
        device.run()
        val list = device.top!!.findViewById<ListView>(R.id.locations_list)
        // All five rows must be present before a row's view is built and clicked.
        device.runUntil { list.adapter?.count == 5 }
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        // Three seconds let the pick's effects, such as stopping a tunnel, finish.
        device.run(3000)
    }

    /**
     * Covers both the views and the service flag, so views that look disconnected while mStarted
     * stays true still fail.
     */
    private fun assertDisconnectedUi() {
        assertEquals(View.VISIBLE, view(R.id.connect).visibility)
        assertEquals(View.INVISIBLE, view(R.id.disconnect).visibility)
        assertEquals(R.drawable.disconnected_button, shadowOf((view(R.id.connect_button) as ImageView).drawable).createdFromResId)
        assertFalse(OpenVPNService.mStarted)
    }

    @Test
    fun connectingWithFastestUsesAStoredServerAndShowsItConnected() {
        open()
        connect()
        val ip = (view(R.id.new_ip) as TextView).text.toString()
        // Exactly one stored server must carry the IP shown; single() fails when none match and
        // when several do.
        val server = runBlocking { LocationsDatabase.getInstance(device.app).locationsDao().getServers() }.single { it.ip == ip }
        assertEquals("Connected to " + server.getCountryName(device.app), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.connected_button, shadowOf((view(R.id.connect_button) as ImageView).drawable).createdFromResId)
        assertEquals(View.VISIBLE, view(R.id.disconnect).visibility)
        // A .vp file shows the profile was saved to disk, not only kept in memory.
        assertTrue(device.app.fileList().any { it.endsWith(".vp") })
    }

    @Test
    fun aPickedServerReachesTheEngineWithItsPortAndProtocol() {
        open()
        pick(2)
        connect()
        // The engine's CONNECTED message holds the address, port and protocol it was given. This
        // proves that the picked server's port 443 and TCP reached the config.
        assertTrue(states.contains("CONNECTED" to "192.0.2.20:443 (tcp-client)"))
    }

    @Test
    fun anEmptyServerTableIsDownloadedBeforeConnecting() {
        open()
        // With the table empty, connect must download servers first. The expected count of four
        // comes from the data file.
        runBlocking { LocationsDatabase.getInstance(device.app).locationsDao().deleteServers() }
        connect()
        assertEquals(4, runBlocking { LocationsDatabase.getInstance(device.app).locationsDao().getServers() }.size)
    }

    @Test
    fun aFailedOrEmptyServerDownloadEndsTheConnectAttempt() {
        open()
        runBlocking { LocationsDatabase.getInstance(device.app).locationsDao().deleteServers() }
        // A base URL with an unknown path makes the download fail.
        Application.prefs.edit().putString(NetworkCaller.BASE_URL_KEY, api.baseUrl + "missing/").commit()
        view(R.id.connect).performClick()
        device.runUntil { ShadowToast.getTextOfLatestToast() == device.app.getString(R.string.load_profile_fail) }
        assertDisconnectedUi()

        ShadowToast.reset()
        Application.prefs.edit().putString(NetworkCaller.BASE_URL_KEY, api.baseUrl).commit()
        // (?s) lets .* cross lines, and because it is greedy it runs to the last ] in the file, so
        // the whole servers array becomes empty.
        data.writeText(data.readText().replace(Regex("(?s)\"servers\": \\[.*]"), "\"servers\": []"))
        api.calls.clear()
        view(R.id.connect).performClick()
        device.runUntil { ShadowToast.getTextOfLatestToast() == device.app.getString(R.string.load_profile_fail) }
        // The extra second gives any retry time to happen before counting. Exactly one /list
        // request then shows that an empty reply starts no second download.
        device.run(1000)
        assertEquals(1, api.calls["/list"])
        assertDisconnectedUi()
    }

    @Test
    fun disconnectingStopsTheEngineAndWarnsAgain() {
        open()
        connect()
        // Cancelling first means that notification 55, if found later, was posted by the
        // disconnect.
        Application.notifManager.cancelAll()
        view(R.id.disconnect).performClick()
        device.run(1000)
        assertDisconnectedUi()
        assertEquals(device.app.getString(R.string.not_connected_to_vpn), (view(R.id.new_ip) as TextView).text)
        assertEquals("NOPROCESS", states.last().first)
        // The service has left the foreground, which stopVPN does after reporting NOPROCESS.
        assertTrue(shadowOf(device.service.get()).isForegroundStopped)
        assertNotNull(shadowOf(Application.notifManager).getNotification(55))
    }

    @Test
    fun aRefusedVpnPermissionReturnsToDisconnectedAndTheNextTapConnects() {
        open()
        // A refused permission reports USER_VPN_PERMISSION_CANCELLED instead of connecting.
        device.grantVpn = false
        view(R.id.connect).performClick()
        device.runUntil { states.any { it.first == "USER_VPN_PERMISSION_CANCELLED" } }
        // One more run lets the views react to that state.
        device.run()
        assertDisconnectedUi()
        device.grantVpn = true
        connect()
        assertEquals("CONNECTED", states.last().first)
    }

    @Test
    fun withoutInternetNothingStarts() {
        open()
        val cm = shadowOf(device.app.getSystemService(ConnectivityManager::class.java))
        for (type in listOf(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI))
            // Both mobile and Wi-Fi are marked disconnected, so no network type counts as up.
            cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, false))
        view(R.id.connect).performClick()
        device.run(1000)
        assertEquals(device.app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        // The app stays on the main screen, and no CONNECTED state is ever reported.
        assertTrue(device.top is MainAc)
        assertFalse(states.any { it.first == "CONNECTED" })
    }

    @Test
    fun pickingAnotherLocationWhileConnectedStopsTheTunnel() {
        open()
        connect()
        // Picking location 3 while connected must stop the tunnel and end with NOPROCESS.
        pick(3)
        assertEquals("NOPROCESS", states.last().first)
        assertDisconnectedUi()
    }

    @Test
    fun onlyAConnectOwnsConnectedAndFailuresDisconnect() {
        open()
        // A CONNECTED report that no connect asked for must leave the views disconnected.
        VpnStatus.updateStateString("CONNECTED", "late report", ConnectionStatus.LEVEL_CONNECTED)
        device.run()
        assertDisconnectedUi()
        connect()
        // An AUTH_FAILED report during a connection must bring the views back to disconnected.
        VpnStatus.updateStateString("AUTH_FAILED", "", ConnectionStatus.LEVEL_AUTH_FAILED)
        device.run()
        assertDisconnectedUi()
    }
}
