/*
 * Plain stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just the members
 * that Ads.kt and Application.kt call. Nothing is fetched. Loads answer on the main thread after
 * LOAD_MILLIS with a loaded ad (app-open ads fail while noFill is set); a shown full-screen ad
 * reports shown, then, after SHOWN_MILLIS (the user closing it), dismissed. The other files of
 * this package and of appopen/ and interstitial/ belong to the same stand-in.
 */
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

object MobileAds {
    const val LOAD_MILLIS = 1000L
    const val SHOWN_MILLIS = 2000L
    private val main = Handler(Looper.getMainLooper())
    /** Set only by a test: app-open ad loads then fail with "no fill", as with an ad blocker. */
    var noFill = false
    var requestConfiguration = RequestConfiguration(emptyList())
        private set

    fun interface OnInitializationCompleteListener {
        fun onInitializationComplete(status: InitializationStatus)
    }

    class InitializationStatus

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // The listener gets a status with no adapter entries and no mediation adapter is started,
        // unlike the SDK, whose status maps each adapter to its state.
        main.post { listener.onInitializationComplete(InitializationStatus()) }
    }

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    internal fun later(millis: Long, action: () -> Unit) {
        main.postDelayed(action, millis)
    }

    /** Shows a full-screen ad over the activity: shown at once, dismissed when the user closes it. */
    internal fun showFullScreen(activity: Activity, callback: FullScreenContentCallback?) {
        later(0) {
            callback?.onAdShowedFullScreenContent()
            later(SHOWN_MILLIS) { callback?.onAdDismissedFullScreenContent() }
        }
    }
}

class RequestConfiguration(val testDeviceIds: List<String>) {
    class Builder {
        private var ids: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>) = apply { this.ids = ids }
        fun build() = RequestConfiguration(ids)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

open class AdListener {
    open fun onAdClosed() {}
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

/** A banner: a View that loads an ad and tells its listener. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var adListener: AdListener = AdListener()
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        MobileAds.later(MobileAds.LOAD_MILLIS) {
            // A missing ad size or unit ID ends in onAdFailedToLoad here, unlike the SDK, which
            // throws IllegalStateException from loadAd.
            isLoaded = adSize != null && adUnitId != null
            if (isLoaded) adListener.onAdLoaded()
            else adListener.onAdFailedToLoad(LoadAdError(1, "The ad size and ad unit ID must be set before loadAd is called."))
        }
    }
}
