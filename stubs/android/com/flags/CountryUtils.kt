/*
 * Small working replacement for the country-flags library (not served by this registry): the
 * country's name in the device's language, and its flag drawable by name (flag_<code>), 0 when the
 * app has none.
 */
package com.flags

import android.content.Context
import java.util.Locale

object CountryUtils {
    @JvmStatic
    fun getFlagResIDFromCountryCode(context: Context, countryCode: String): Int =
        context.resources.getIdentifier("flag_" + countryCode.lowercase(Locale.ROOT), "drawable", context.packageName)

    @JvmStatic
    fun getLocalizedNameFromCountryCode(countryCode: String): String =
        Locale("", countryCode.uppercase(Locale.ROOT)).displayCountry
}
