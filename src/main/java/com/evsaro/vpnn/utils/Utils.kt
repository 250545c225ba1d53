/*
 * Stateless helpers for Android UI code: converting dp to pixels, formatting byte counts as speeds
 * or volumes from string resources, checking mobile and Wi-Fi connectivity, making two labelled
 * parts of a TextView clickable, and opening the app's store page. Each function reads only its
 * arguments and the given Context or Resources, so no call order is needed.
 */
package com.evsaro.vpnn.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Pair
import android.util.TypedValue
import android.widget.TextView
import com.evsaro.R
import kotlin.math.ln
import kotlin.math.pow

object Utils {

    fun dpToPx(context: Context, dp: Float): Int {
        val r: Resources = context.resources
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            r.displayMetrics
        )
        // toInt truncates rather than rounds, so 3dp at density 1.5 gives 4.5 and returns 4.
        return px.toInt()
    }

    // Speeds are shown in bits with base 1000, volumes in bytes with base 1024.
    @JvmStatic
    fun humanReadableByteCount(bytes: Long, speed: Boolean, res: Resources): String {
        val unit = if (speed) 1000 else 1024
        // Speed counts are turned into bits, so 1000 bytes becomes 8000 before scaling.
        val value = if (speed) (bytes * 8).toDouble() else bytes.toDouble()
        // This is the whole power of the unit that fits: 1,500,000 bytes as volume gives
        // ln(1.5e6)/ln(1024) ≈ 2.05, so 2 (mega) and pre ≈ 1.43. Zero bytes gives negative
        // infinity, which toInt turns into Int.MIN_VALUE and the next line clamps to 0.
        val exp = (ln(value) / ln(unit.toDouble())).toInt()
        // Clamping to 0..3 keeps values above giga in giga units, such as 2048 GB for two
        // tebibytes.
        val si = 0.coerceAtLeast((exp).coerceAtMost(3))
        val pre = value / unit.toDouble().pow(si)
        return when {
            speed ->
                when (si) {
                    1 -> res.getString(R.string.kbits_per_second, pre.toFloat())
                    2 -> res.getString(R.string.mbits_per_second, pre.toFloat())
                    3 -> res.getString(R.string.gbits_per_second, pre.toFloat())
                    else -> res.getString(R.string.bits_per_second, pre.toFloat())
                }
            else ->
                when (si) {
                    1 -> res.getString(R.string.volume_kbyte, pre.toFloat())
                    2 -> res.getString(R.string.volume_mbyte, pre.toFloat())
                    3 -> res.getString(R.string.volume_gbyte, pre.toFloat())
                    else -> res.getString(R.string.volume_byte, pre.toFloat())
                }
        }
    }

    fun isNotConnectedToInternet(context: Context): Boolean {
        val conManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // A network type the device lacks (no mobile radio, say) counts as not connected. If a
        // lookup throws, the method falls through and reports connected.
        try {
            // A connected mobile network alone is enough to report connected.
            if (conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.state == NetworkInfo.State.CONNECTED) {
                return false
            }
            // Reached only when mobile is not connected, so Wi-Fi decides the result.
            return conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state != NetworkInfo.State.CONNECTED
        } catch (e: Exception) {
        }

       return  false
    }

    fun setPartsOfTextViewClickable(target: TextView,
                                    formattedString: String?,
                                    termsPart: Pair<String, ClickableSpan>,
                                    policyPart: Pair<String, ClickableSpan>) {

        // The template must be non-null and take two string arguments, terms label first.
        val sampleString = String.format(formattedString!!, termsPart.first, policyPart.first)
        val spannableStringBuilder = SpannableStringBuilder(sampleString)
        // indexOf finds the first match, so a label also present earlier in the template gets its
        // span there.
        val terms = sampleString.indexOf(termsPart.first)
        val policy = sampleString.indexOf(policyPart.first)
        spannableStringBuilder.setSpan(termsPart.second, terms, terms + termsPart.first.length, 0)
        spannableStringBuilder.setSpan(policyPart.second, policy, policy + policyPart.first.length, 0)
        // Without LinkMovementMethod the ClickableSpans get no click events.
        target.movementMethod = LinkMovementMethod.getInstance()
        target.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
    }


    fun rateApp(context: Context) {
        try {
            // The market scheme opens a store app; with no handler, the catch falls back to the
            // web page.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (anfe: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
        }
    }
}
