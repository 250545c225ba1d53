package com.evsaro.vpnn.utils

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Gathers user consent for ads through the User Messaging Platform and shows its privacy
 * options form.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context) {
    /**
     * One ConsentInformation serves every caller through the singleton below.
     */
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    /** Interface definition for a callback to be invoked when consent gathering is complete.  */
    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    /** Returns true if ads can be requested.  */
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /** Returns true if a privacy options entry point is required.  */
    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /** Helper method to call the UMP SDK methods to request consent information and load/show a consent form if required.  */
    fun gatherConsent(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener,
    ) {

        // No test devices or debug geography are set, so consent is requested as for a real user.
        val debugSettings = ConsentDebugSettings.Builder(activity)
            .build()

        val params = ConsentRequestParameters
            .Builder()
            .setConsentDebugSettings(debugSettings)
            .build()

        // Exactly one of the two lambdas runs, and both end in the listener, with a FormError or
        // null.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // Shows the form only when UMP reports that consent is required; otherwise the
                // listener gets null right away.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    onConsentGatheringCompleteListener.consentGatheringComplete(
                        formError,
                    )
                }
            },
            {
                     formError ->
                onConsentGatheringCompleteListener.consentGatheringComplete(formError)
            },
        )
    }

    /** Helper method to call the UMP SDK method to show the privacy options form.  */
    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener,
    ) {
        // The listener is called when the user dismisses the form or it fails to show.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }

    companion object {
        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

        fun getInstance(context: Context): GoogleMobileAdsConsentManager {
            return instance ?: synchronized(this) {
                instance ?: GoogleMobileAdsConsentManager(context)
                    .also { instance = it }
            }
        }
    }
}
