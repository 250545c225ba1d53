/*
 * Plain stand-in for the User Messaging Platform SDK (consent for an ad service, not rebuilt here):
 * just the members that GoogleMobileAdsConsentManager.kt calls. The consent info update succeeds on
 * the main thread, no consent form is required, ads may then be requested, and the privacy-options
 * form reports dismissed.
 */
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    private val main = Handler(Looper.getMainLooper())
    private val consentInformation = StandInConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = consentInformation

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        main.post { listener.onConsentFormDismissed(null) }
    }

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        main.post { listener.onConsentFormDismissed(null) }
    }

    private class StandInConsentInformation : ConsentInformation {
        /**
         * Kept only in memory and false until this process's first update succeeds; the SDK stores
         * consent across launches, so its canRequestAds can be true before any update.
         */
        private var updated = false
        override fun canRequestAds() = updated
        override val privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED

        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener,
        ) {
            // onFailure is never called here.
            main.post {
                updated = true
                onSuccess.onConsentInfoUpdateSuccess()
            }
        }
    }
}

interface ConsentInformation {
    fun canRequestAds(): Boolean
    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus
    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    )

    /**
     * The SDK's enum also has UNKNOWN, its value before consent info is updated.
     */
    enum class PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }
}

class FormError(val errorCode: Int, val message: String)

class ConsentDebugSettings private constructor() {
    class Builder(context: Context) {
        fun build() = ConsentDebugSettings()
    }
}

class ConsentRequestParameters private constructor(val consentDebugSettings: ConsentDebugSettings?) {
    class Builder {
        private var debugSettings: ConsentDebugSettings? = null
        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }
        fun build() = ConsentRequestParameters(debugSettings)
    }
}
