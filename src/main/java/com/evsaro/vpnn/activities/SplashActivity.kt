/*
 * Shows a loading animation and a percent counter while an app-open ad is fetched, then hands over
 * to MainAc. When the stored "ADS12" flag is true, MainAc opens at once. Otherwise Ads.fetchAd
 * starts loading the ad. The countdown timer starts in both cases. When it finishes, it opens
 * MainAc only if Ads allows it and records that it did, so the timer and the ad code share the
 * decision through those two flags.
 */
package com.evsaro.vpnn.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.github.ybq.android.spinkit.style.Wave
import com.evsaro.databinding.ActivitySplashBinding
import com.evsaro.vpnn.utils.Ads
import com.evsaro.vpnn.utils.GoogleMobileAdsConsentManager
import timber.log.Timber

class SplashActivity : AppCompatActivity() {
    val binding by lazy { ActivitySplashBinding.inflate(layoutInflater) }
    var adsCheck = false
    lateinit var sharedPreference: SharedPreferences
    private var timer: CountDownTimer? = null




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.loadingContent.setIndeterminateDrawable(Wave())


        sharedPreference = this.getSharedPreferences("PREFERENCE_NAME_VPN", MODE_PRIVATE)
        // The default of false sends a first run, or any run without the flag stored, down the ad
        // path.
        adsCheck = sharedPreference.getBoolean("ADS12", false)
        GoogleMobileAdsConsentManager.getInstance(applicationContext)
        if (!adsCheck) {
            Timber.w("onAppOpenAdLoaded: "+1111112)
            Log.e("XXX","2222221")
            Ads.fetchAd(
                this,
            )
        } else {
            startActivity(Intent(this, MainAc::class.java))
            finish()
        }


        // With 5000 ms at 25 ms ticks there are up to about 200 ticks, but i stops at 100. The
        // label therefore reads 100% after roughly 2.5 s and holds there until onFinish.
        var i = 0
        timer = object : CountDownTimer(5000, 25) {
            override fun onTick(millisUntilFinished: Long) {
                if (i < 100) {
                    i++
                }
                try {
                    binding.txValse.text =""+ i + "%"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFinish() {
                try {
                    binding.txValse.text = "100%"
                    // MainAc opens from here only when Ads.splashMayOpenMain is set (no app-open ad
                    // is coming or showing); otherwise the ad's dismissal opens it.
                    if(Ads.splashMayOpenMain){
                        startActivity(Intent(this@SplashActivity, MainAc::class.java))
                        finish()
                        // Ads.mainOpenedFromSplash is set only after MainAc has been started.
                        Ads.mainOpenedFromSplash=true
                    }
                } catch (e: Exception) {
                    // If updating the label fails, the hand-over still happens under the same
                    // condition, so the splash doesn't get stuck.
                    e.printStackTrace()
                    if(Ads.splashMayOpenMain){
                        startActivity(Intent(this@SplashActivity, MainAc::class.java))
                        finish()
                        Ads.mainOpenedFromSplash=true
                    }
                }

            }
        }.start()


    }

    override fun onDestroy() {
        // A finished splash counts no more, so its timer can't open MainAc a second time.
        timer?.cancel()
        super.onDestroy()
    }


}
