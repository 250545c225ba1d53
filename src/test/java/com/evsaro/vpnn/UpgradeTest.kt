/*
 * Follows the purchase button into the upgrade screen and answers the billing request both ways
 * through PlayBilling.purchased. It checks the ADS12 flag in PREFERENCE_NAME_VPN, which a paid
 * answer sets.
 */
package com.evsaro.vpnn

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import billing.PlayBilling
import com.evsaro.R
import com.evsaro.vpnn.activities.UpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class UpgradeTest : AppTest() {
    private val vpnPrefs get() = device.app.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)

    /**
     * Starts the main screen, opens the upgrade screen with purchase and taps subscribe. The run
     * after each click delivers the posted work, including the billing answer.
     */
    private fun subscribe() {
        startMain().findViewById<View>(R.id.purchase).performClick()
        device.run()
        device.top!!.findViewById<View>(R.id.subscribe).performClick()
        device.run()
    }

    @Test
    fun withAdsOnTheUpgradeScreenAnswersUnpaid() {
        subscribe()
        assertTrue(device.top is UpgradeActivity)
        assertEquals(device.app.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast())
        // An unpaid answer leaves the user on the upgrade screen with a toast, and ADS12 stays
        // unset.
        assertFalse(vpnPrefs.getBoolean("ADS12", false))
    }

    @Test
    fun aPaidAnswerTurnsAdsOffAndTheButtonThenShowsTheSubscription() {
        PlayBilling.purchased = true
        subscribe()
        assertTrue(vpnPrefs.getBoolean("ADS12", false))
        device.finishAll()

        // Once ADS12 is set, purchase opens a dialog instead of the upgrade screen. Its positive
        // button sends a view intent for ads_sub_cancel_url.
        startMain().findViewById<View>(R.id.purchase).performClick()
        device.run()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        device.run()
        assertEquals(device.app.getString(R.string.ads_sub_cancel_url), device.external.last().dataString)
    }
}
