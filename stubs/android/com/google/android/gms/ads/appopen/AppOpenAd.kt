/* Plain stand-in for the ad SDK's app-open ad; see MobileAds.kt. */
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class AppOpenAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) = MobileAds.showFullScreen(activity, fullScreenContentCallback)

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            MobileAds.later(MobileAds.LOAD_MILLIS) {
                // Only noFill fails a load here; the SDK also fails an invalid ad unit ID or
                // request.
                if (MobileAds.noFill) callback.onAdFailedToLoad(LoadAdError(3, "No fill."))
                else callback.onAdLoaded(AppOpenAd(adUnitId))
            }
        }
    }
}
