/*
 * Shows the upgrade layout with a close button and a subscribe button. Subscribe hands PRODUCT_ID
 * and this activity to PlayBilling.purchase and acts in its callback. True stores the flag and
 * finishes; false shows a toast and keeps the screen open for another try.
 */
package com.evsaro.vpnn.activities

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import billing.PlayBilling
import com.evsaro.R

/**
 * Offers the ad-free subscription. Only a paid answer from the store sets "ADS12", which turns the
 * ads off from the next start on.
 */
class UpgradeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade)
        findViewById<View>(R.id.close).setOnClickListener { finish() }
        findViewById<View>(R.id.subscribe).setOnClickListener {
            PlayBilling.purchase(this, PRODUCT_ID) { paid ->
                if (paid) {
                    // apply writes in the background, so finish does not wait for the flag to
                    // reach storage.
                    getSharedPreferences("PREFERENCE_NAME_VPN", MODE_PRIVATE).edit().putBoolean("ADS12", true).apply()
                    finish()
                } else {
                    Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    companion object {
        const val PRODUCT_ID = "remove_ads"
    }
}
