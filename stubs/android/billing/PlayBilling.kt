/*
 * Plain stand-in for the store's billing service (billing is not rebuilt here). It answers unpaid:
 * no purchase completes. Only a test's own call may set purchased, to play a paid answer.
 */
package billing

import android.app.Activity
import android.os.Handler
import android.os.Looper

object PlayBilling {
    var purchased = false

    /** Asks the store to buy the product; the answer comes on the main thread. */
    fun purchase(activity: Activity, productId: String, onResult: (paid: Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).post { onResult(purchased) }
    }
}
