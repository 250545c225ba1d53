/*
 * Describes one VPN server as read by Gson from the server list, and turns it into display data: a
 * flag drawable, a localized country name and a label that adds the capitalized city. A country
 * code of "auto" marks a pseudo-entry, built by auto(), which shows the fastest icon and the auto
 * string instead of country data.
 */
package com.evsaro.vpnn.models

import android.content.Context
import com.flags.CountryUtils
import com.google.gson.annotations.SerializedName
import com.evsaro.R
import java.io.Serializable
import java.util.Locale

class Location : Serializable {
    var id: Int = 0
    var order: Int = 0
    var port: Int = 0

    @ConnectionProtocol
    var protocol: String? = null

    @SerializedName("country_code")
    var countryCode = ""
    var ip = ""
    var city = ""

    val isAuto: Boolean
        get() = countryCode == "auto"

    fun getFlag(context: Context): Int {
        if (isAuto)
            return R.drawable.fastest

        // A result of 0 means no flag resource matched, so the fastest icon stands in.
        val res = CountryUtils.getFlagResIDFromCountryCode(context, countryCode)
        return if (res == 0) R.drawable.fastest else res
    }

    fun getCountryName(context: Context): String {
        return if (isAuto)
            context.getString(R.string.auto)
        else
            CountryUtils.getLocalizedNameFromCountryCode(countryCode)
    }

    fun getProfileName(): String {
        // Builds a key like "de-<city hash>-2" from country, city hash and order, so servers with
        // the same country, city and order get the same name.
        return "$countryCode-${city.hashCode()}-$order"
    }

    fun getName(context: Context): String {
        return if (city.isBlank()) {
            getCountryName(context)
        } else {
            context.getString(R.string.server_name, getCountryName(context), city.capitalize(Locale.US))
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ConnectionProtocol {
        companion object {
            var UDP = "udp"
            var TCP = "tcp"
        }
    }

    companion object {
        fun auto(): Location {
            return Location().apply {
                countryCode = "auto"
            }
        }
    }
}
