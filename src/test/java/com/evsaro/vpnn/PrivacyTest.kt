/*
 * Opens the privacy policy screen directly with its FROM_MAIN_ACTIVITY extra and checks both of
 * its modes. Opened on its own, it needs the accept box ticked before agree works. Opened from the
 * main screen, it only offers close.
 */
package com.evsaro.vpnn

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.evsaro.R
import com.evsaro.vpnn.activities.MainAc
import com.evsaro.vpnn.activities.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PrivacyTest : AppTest() {
    private fun open(fromMain: Boolean): PrivacyActivity {
        // The extra selects the mode. open(false) gives the agree form, and open(true) gives the
        // close-only form.
        device.start(Intent(device.app, PrivacyActivity::class.java).putExtra(PrivacyActivity.FROM_MAIN_ACTIVITY, fromMain))
        return device.top as PrivacyActivity
    }

    @Test
    fun agreeingNeedsTheAcceptBoxAndOpensTheMainScreen() {
        val screen = open(false)
        assertTrue(screen.findViewById<TextView>(R.id.privacy).text.startsWith("Privacy policy"))
        val agree = screen.findViewById<View>(R.id.agree)
        val accept = screen.findViewById<CheckBox>(R.id.accept)
        assertFalse(agree.isEnabled)
        // Agree is enabled only while the box is ticked. Each click flips the box, so after the
        // third click it is ticked again.
        accept.performClick()
        assertTrue(agree.isEnabled)
        accept.performClick()
        assertFalse(agree.isEnabled)
        accept.performClick()
        agree.performClick()
        device.run()
        // Agreeing stores policy_agreed as true in the app's prefs, and the main screen comes up.
        assertTrue(Application.prefs.getBoolean("policy_agreed", false))
        assertTrue(device.top is MainAc)
    }

    @Test
    fun fromTheMainScreenOnlyCloseIsOffered() {
        val screen = open(true)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.agree).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.accept).visibility)
        screen.findViewById<View>(R.id.close).performClick()
        // Close finishes the screen straight away, without running the looper.
        assertTrue(screen.isFinishing)
    }
}
