package com.evsaro.vpnn

import apiserver.ApiServer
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
    val data: File = File.createTempFile("servers", ".json").apply { writeText(File("stubs/server/servers.json").readText()) }
    lateinit var api: ApiServer
    lateinit var device: Device

    @Before
    fun freshStart() {
        Application.prefs.edit().clear().commit()
        (static(LocationsDatabase::class.java, "instance") as LocationsDatabase?)?.close()
        setStatic(LocationsDatabase::class.java, "instance", null)
        setStatic(ProfileManager::class.java, "instance", null)
        setStatic(GoogleMobileAdsConsentManager::class.java, "instance", null)
        for ((name, value) in mapOf("clicksCount" to 1, "interstitialAd" to null, "appOpenAd" to null,
            "isShowingAd" to false, "showAppOpenAd1" to false, "showAppOpenAd2" to false, "showAppOpenAd" to true))
            setStatic(Ads::class.java, name, value)
        VpnStatus.updateStateString("NOPROCESS", "", com.evsaro.vpnn.core.ConnectionStatus.LEVEL_NOTCONNECTED)
        (static(VpnStatus::class.java, "stateListeners") as MutableList<*>).clear()
        OpenVPNService.mStarted = false
        PlayBilling.purchased = false
        api = ApiServer(data)
        device = Device(api.baseUrl)
    }

    @After
    fun stopApi() {
        device.finishAll()
        api.close()
        data.delete()
    }

    private fun static(cls: Class<*>, name: String): Any? = cls.getDeclaredField(name).apply { isAccessible = true }.get(null)

    private fun setStatic(cls: Class<*>, name: String, value: Any?) =
        cls.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
}
