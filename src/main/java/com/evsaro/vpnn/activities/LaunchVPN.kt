/*
 * onCreate and onActivityResult form one path. When no consent screen is needed, onCreate calls
 * onActivityResult itself with RESULT_OK and a null Intent, so starting the service and reporting
 * a refusal happen only in the result handler. The profile UUID is copied from this activity's
 * launching Intent into the service Intent.
 */
package com.evsaro.vpnn.activities

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.evsaro.vpnn.core.ConnectionStatus
import com.evsaro.vpnn.core.OpenVPNService
import com.evsaro.vpnn.core.VpnStatus

/**
 * Asks for the VPN permission, then starts OpenVPNService with the profile whose UUID came in
 * EXTRA_KEY; a refusal is reported as USER_VPN_PERMISSION_CANCELLED. Finishes either way.
 */
class LaunchVPN : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val consent = VpnService.prepare(this)
        // VpnService.prepare returns null when the app already holds VPN consent, so no screen is
        // shown.
        if (consent != null) startActivityForResult(consent, START_VPN_PROFILE)
        else onActivityResult(START_VPN_PROFILE, RESULT_OK, null)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != START_VPN_PROFILE) return
        if (resultCode == RESULT_OK) {
            ContextCompat.startForegroundService(
                this,
                Intent(this, OpenVPNService::class.java)
                    .putExtra(OpenVPNService.EXTRA_PROFILE_UUID, intent.getStringExtra(EXTRA_KEY))
            )
        } else {
            VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", ConnectionStatus.LEVEL_NOTCONNECTED)
        }
        finish()
    }

    companion object {
        const val EXTRA_KEY = "com.evsaro.vpn.shortcutProfileUUID"
        /**
         * onActivityResult checks this request code; a result with any other code is ignored and
         * does not finish the activity.
         */
        private const val START_VPN_PROFILE = 70
    }
}
