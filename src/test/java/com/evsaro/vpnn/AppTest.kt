/*
 * Subclasses get freshStart before each test and stopApi after it. freshStart clears preferences
 * and uses reflection to reset the static singletons, the Ads flags, VpnStatus, AndroidX startup
 * and the process lifecycle. It then starts an ApiServer on the data file and a Device aimed at
 * that server's base URL. startMain opens MainAc and returns it once it is ready for clicks.
 */
package com.evsaro.vpnn

import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import apiserver.ApiServer
import com.evsaro.R
import com.evsaro.vpnn.activities.MainAc
import billing.PlayBilling
import com.evsaro.vpnn.core.OpenVPNService
import com.evsaro.vpnn.core.ProfileManager
import com.evsaro.vpnn.core.VpnStatus
import com.evsaro.vpnn.db.LocationsDatabase
import com.evsaro.vpnn.utils.Ads
import com.evsaro.vpnn.utils.GoogleMobileAdsConsentManager
import host.Device
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Each test gets the app as a fresh start would: the API stand-in on its own copy of the data file,
 * the device's part, and the app's static state as a new process has it (Robolectric keeps one
 * class loader for all tests).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own temporary copy of
     * servers.json and may rewrite it freely.
     */
    val data: File = File.createTempFile("servers", ".json").apply { writeText(File("stubs/server/servers.json").readText()) }
    lateinit var api: ApiServer
    lateinit var device: Device

    @Before
    fun freshStart() {
        // commit() clears synchronously, before any screen reads preferences.
        Application.prefs.edit().clear().commit()
        (static(LocationsDatabase::class.java, "instance") as LocationsDatabase?)?.close()
        // The database is closed before its singleton is dropped, so the next getInstance opens a
        // new database instead of sharing the old connection.
        setStatic(LocationsDatabase::class.java, "instance", null)
        setStatic(ProfileManager::class.java, "instance", null)
        setStatic(GoogleMobileAdsConsentManager::class.java, "instance", null)
        // Each Ads field is set to the value a new process starts with.
        for ((name, value) in mapOf("clicksCount" to 1, "interstitialAd" to null, "appOpenAd" to null,
            "isShowingAd" to false, "splashMayOpenMain" to false, "mainOpenedFromSplash" to false, "showAppOpenAd" to true))
            setStatic(Ads::class.java, name, value)
        // Resetting the last state first makes the next listener's replay start at NOPROCESS. The
        // listeners left from the earlier test are dropped right after.
        VpnStatus.updateStateString("NOPROCESS", "", com.evsaro.vpnn.core.ConnectionStatus.LEVEL_NOTCONNECTED)
        (static(VpnStatus::class.java, "stateListeners") as MutableList<*>).clear()
        // Without this, AndroidX startup would treat its initializers as already run.
        setStatic(AppInitializer::class.java, "sInstance", null)
        val process = ProcessLifecycleOwner.get()
        // Zero counters, pause and stop marked as sent, and the CREATED state together make the
        // process look as if nothing has started yet, so the app sees its first start again.
        for ((name, value) in mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true))
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(process, value)
        (process.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        OpenVPNService.mStarted = false
        PlayBilling.purchased = false
        com.google.android.gms.ads.MobileAds.noFill = false
        api = ApiServer(data)
        device = Device(api.baseUrl)
    }

    @After
    fun stopApi() {
        // Screens are finished before the server closes, and the data copy is deleted last.
        device.finishAll()
        api.close()
        data.delete()
    }

    /** Opens the main screen and waits until its server list is settled (continueOnCreate has run). */
    fun startMain(): MainAc {
        device.start(Intent(device.app, MainAc::class.java))
        val main = device.top as MainAc
        device.runUntil { main.findViewById<View>(R.id.purchase).hasOnClickListeners() }
        return main
    }

    /**
     * Static fields are read with a null instance.
     */
    private fun static(cls: Class<*>, name: String): Any? = cls.getDeclaredField(name).apply { isAccessible = true }.get(null)

    private fun setStatic(cls: Class<*>, name: String, value: Any?) =
        cls.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
}
