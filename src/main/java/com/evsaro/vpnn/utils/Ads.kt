/*
 * Loads and shows Google Mobile Ads app-open, interstitial and banner ads, and tracks the
 * foreground activity so full-screen ads have a host. initAppOpenAd registers the object for
 * activity lifecycle callbacks and process lifecycle events, so currentActivity follows started
 * and resumed activities and each return of the app to the foreground tries to show a loaded
 * app-open ad. fetchAd loads an app-open ad, shows it at once and opens MainAc when it is
 * dismissed. The shared splashMayOpenMain flag tells the splash screen whether it may open MainAc
 * itself. Interstitials load through initInterstitialAds and are shown on every third call to
 * showInterstitialAd.
 */
package com.evsaro.vpnn.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.util.Log
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.evsaro.vpnn.activities.MainAc
import timber.log.Timber

object Ads : Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private const val NOTIFICATION_OPEN_APP_AD_LOAD_TIMEOUT: Long = 4000
    private const val RETRY_TIME_AFTER_AD_LOAD_FAIL: Long = 18000
    private const val CLICKS_COUNT_TO_SHOW_AD: Int = 3

    private var appOpenAd: AppOpenAd? = null
    /**
     * Host for full-screen ads. It is set on every start and resume, and cleared when any activity
     * is destroyed.
     */
    private var currentActivity: Activity? = null

    /**
     * True from onAdShowedFullScreenContent until dismissal, so showAdIfAvailable cannot stack a
     * second app-open ad over the first.
     */
    private var isShowingAd: Boolean = false
    /**
     * Cleared whenever an ad shows or is dismissed, and after every showInterstitialAd call. It is
     * set true when an app-open load fails or an activity is destroyed.
     */
    var splashMayOpenMain: Boolean = false
    var mainOpenedFromSplash: Boolean = false
    var showAppOpenAd: Boolean = true

    /**
     * When true, showInterstitialAd skips the ad and onStart shows no app-open ad.
     */
    private var isSubscribed: Boolean = false
    /**
     * Counts showInterstitialAd calls toward the next interstitial. It starts at 1, so the second
     * call raises it to 3 and is the first one eligible; after a showing it is reset to 0, so
     * three more calls are needed.
     */
    private var clicksCount = 1

    /**
     * The single loaded interstitial. It is null until a load succeeds and again right after it is
     * shown.
     */
    private var interstitialAd: InterstitialAd? = null


    fun init() {
        // appContext is force-unwrapped, so init must run after the application context has been
        // stored or it throws. The completion callback installs a request configuration with an
        // empty test-device list.
        MobileAds.initialize(com.evsaro.vpnn.Application.appContext!!) {
            val testDeviceIds = ArrayList<String>()
            val configuration =
                RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            MobileAds.setRequestConfiguration(configuration)
        }
        initAppOpenAd()
    }

    fun initAppOpenAd() {
        com.evsaro.vpnn.Application.appContext?.registerActivityLifecycleCallbacks(this)
        // The process ON_START event fires when the app as a whole comes to the foreground, which
        // routes control to onStart below.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    }
    fun initInterstitialAds(activity: Activity) {
        val adID = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous, and only a successful load replaces the stored interstitial.
        InterstitialAd.load(activity, adID, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                Timber.d("Interstitial ad loaded successfully")
                interstitialAd = ad
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
            }
        })
    }

    fun initBannerAds(mainActivity: MainAc, adViewLayout: FrameLayout) {
        val adID = "YOUR_BANNER_AD_UNIT_ID"
        val mAdView = AdView(mainActivity)
        mAdView.adUnitId = adID
        adViewLayout.addView(mAdView)
        val displayMetrics = DisplayMetrics()
        mainActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // A fixed medium-rectangle size is set before the first loadAd, as AdView requires.
        mAdView.adSize = AdSize.MEDIUM_RECTANGLE

        mAdView.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                // Requests a fresh banner after the user returns from the ad's overlay.
                mAdView.loadAd(AdRequest.Builder().build())
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                Timber.d("Banner ad loaded successfully")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Timber.w("Banner Ad failed to load: ${loadAdError.message}")
            }
        }
        mAdView.loadAd(AdRequest.Builder().build())
    }

    fun tryLoadAdsFirst(activity: MainAc, fromNotification: Boolean) {
        val shared = activity.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
        val adsCheck = shared.getBoolean("ADS12", false)

        if (!adsCheck){
            var adLoadTimedOut = false
            // The countdown interval equals the 4000 ms total, so onFinish is the only callback
            // that does any work.
            val countDownTimer: CountDownTimer = object : CountDownTimer(NOTIFICATION_OPEN_APP_AD_LOAD_TIMEOUT, NOTIFICATION_OPEN_APP_AD_LOAD_TIMEOUT) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    adLoadTimedOut = true
                    Timber.d("Interstitial ad load time out")
                }
            }.start()
        }
    }

    internal fun showInterstitialAd(activity: Activity, proceed: Runnable?) {
        val shared = activity.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
        val adsCheck = shared.getBoolean("ADS12", false)
        // The local copy lets the compiler smart-cast to non-null in the else branch, which the
        // mutable field would not allow.
        var interstitialAd = interstitialAd
        if (!adsCheck){
            clicksCount += 1
            // Example: with clicksCount at 2 on entry, it becomes 3 and 3 % 3 is 0, so the ad
            // shows if one is loaded. Otherwise the caller continues at once.
            if (isSubscribed || clicksCount % CLICKS_COUNT_TO_SHOW_AD != 0 || interstitialAd == null) {
                proceed?.run()
            } else {
                clicksCount = 0
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        // A new interstitial is requested before proceeding, so one can be ready
                        // for the next turn.
                        initInterstitialAds(activity)
                        proceed?.run()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        initInterstitialAds(activity)
                        proceed?.run()
                    }
                }
                this.interstitialAd?.show(activity)
                // A shown interstitial can't be shown again; the one loaded on dismissal replaces it.
                this.interstitialAd = null
            }
        } else {
            // With ads off there is no ad to wait for, so the caller's follow-up runs at once.
            proceed?.run()
        }

        splashMayOpenMain = false
    }
    /**
     * The ad is shown on currentActivity as soon as it loads. Dismissal then starts MainAc from
     * the passed activity and finishes that activity.
     */
    fun fetchAd(activity: Activity) {
        val adID = "YOUR_APP_OPEN_AD_UNIT_ID"
        Log.e("XXX", "fetchAd")
        val request = AdRequest.Builder().build()
        AppOpenAd.load(activity, adID, request, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                super.onAdLoaded(ad)
                appOpenAd = ad
                Log.e("XXX", "onAdLoaded")
                // The callback is attached before show so that the showed and dismissed events
                // update the shared flags.
                appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        appOpenAd = null
                        isShowingAd = false
                        splashMayOpenMain = false
                        activity.startActivity(Intent(activity, MainAc::class.java))
                        activity.finish()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    }

                    override fun onAdShowedFullScreenContent() {
                        isShowingAd = true
                        splashMayOpenMain = false
                    }
                }
                // The host is currentActivity, which may differ from the activity that requested
                // the load.
                if (currentActivity != null) {
                    appOpenAd?.show(currentActivity!!)
                }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.e("XXX", "onAdFailedToLoad")
                super.onAdFailedToLoad(loadAdError)
                // No ad will open MainAc, so the splash screen's timer may.
                splashMayOpenMain = true
            }
        })
    }


    private fun isAdAvailable(): Boolean {
        return appOpenAd != null
    }

    /**
     * Shows the cached app-open ad on the foreground activity unless one is already on screen or
     * none is loaded.
     */
    fun showAdIfAvailable() {
        val isAdAvailable = isAppOpenAdAvailable()
        Timber.d("showAdIfAvailable isShowingAd=$isShowingAd & isAdAvailable=$isAdAvailable")
        if (isShowingAd || !isAdAvailable) {
            Timber.d("Can not show AppOpenAd")
            return
        }
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                isShowingAd = false
                splashMayOpenMain = false
                // After dismissal, the next ad is fetched only while MainAc is in front. fetchAd's
                // own callback then governs that ad, showing it on load.
                if (currentActivity is MainAc) {
                    fetchAd(currentActivity as MainAc)
                }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Timber.d("onAdFailedToShowFullScreenContent ${adError.message}")
            }

            override fun onAdShowedFullScreenContent() {
                isShowingAd = true
                splashMayOpenMain = false
            }
        }
        Timber.d("Show app open ad")
        if (currentActivity != null) {
            appOpenAd?.show(currentActivity!!)
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(
        activity: Activity,
        bundle: Bundle,
    ) {
    }

    /**
     * Any destroyed activity clears the host, even if a different activity is still in front.
     */
    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
        splashMayOpenMain = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Timber.d("On resume invoked on $currentActivity isSubscribed=$isSubscribed")
        if (!isSubscribed) {
            // A MainAc launched with the notification extra gets no app-open ad on this foreground
            // event.
            if ((currentActivity is MainAc) && ((currentActivity as MainAc).intent.getBooleanExtra(
                    Constants.FROM_NOTIFICATION_KEY,
                    false
                ))
            ) {
                return
            }
            showAdIfAvailable()
        }
    }

    private fun isAppOpenAdAvailable(): Boolean {
        return appOpenAd != null
    }

    private fun startMainActivity() {
        currentActivity!!.startActivity(Intent(currentActivity, MainAc::class.java))
        currentActivity!!.finish()
    }
}
