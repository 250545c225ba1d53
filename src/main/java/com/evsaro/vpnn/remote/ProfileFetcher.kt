/*
 * Turns a Location into a saved OpenVPN profile and reports the outcome as one of the
 * ConnectionErrors integer codes. getProfile first checks connectivity, then reads the bundled
 * template config from assets and parses it with ConfigParser. It then overrides the server
 * address, port, protocol, name and app list from the Location and preferences. The profile is
 * handed to ProfileManager and persisted. Any exception along the way becomes a code instead of
 * propagating, and once the template reader is open it is closed on every path.
 */
package com.evsaro.vpnn.remote

import android.content.Context
import android.net.ConnectivityManager
import com.evsaro.vpnn.Application
import com.evsaro.vpnn.core.ConfigParser
import com.evsaro.vpnn.core.Connection
import com.evsaro.vpnn.core.ProfileManager
import com.evsaro.vpnn.models.Location
import com.evsaro.vpnn.utils.Constants
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.SocketTimeoutException
import java.nio.charset.StandardCharsets

object ProfileFetcher {

    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, so having no network counts
        // as unavailable.
        return activeNetworkInfo != null
                && activeNetworkInfo.isAvailable
                && activeNetworkInfo.isConnected
    }

    fun getProfile(context: Context, location: Location): Int {

        return if (isNetworkAvailable(context).not()) {
            ConnectionErrors.NO_NETWORK
        } else {
            // SocketTimeoutException is caught before IOException because it is a subclass; in the
            // reverse order the IOException branch would take it and yield INTERNAL_ERROR.
            val input = try {
                BufferedReader(InputStreamReader(context.assets.open("ovpn/template.ovpn"), StandardCharsets.UTF_8))
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                return ConnectionErrors.SOCKET_TIMEOUT
            } catch (e: IOException) {
                e.printStackTrace()
                return ConnectionErrors.INTERNAL_ERROR
            } catch (e: Exception) {
                e.printStackTrace()
                return ConnectionErrors.OTHERS
            }

            return try {
                // Parse file
                val cp = ConfigParser()
                val conn = Connection()
                conn.mServerName = location.ip
                conn.mServerPort = location.port.toString()
                // Only an exact "udp" sets mUseUdp; "tcp", null or any other value leaves it
                // false.
                conn.mUseUdp = location.protocol == Location.ConnectionProtocol.UDP

                cp.parseConfig(input)
                val profile = cp.convertProfile()
                profile.mName = location.getProfileName()
                profile.mCountryCode = location.countryCode
                profile.mOrder = location.order
                // The template's own remote entries are replaced by the single connection built
                // from the Location.
                profile.mConnections = arrayOf(conn)
                profile.mUsername = null
                profile.mPassword = null
                // This flag marks the app set read from preferences as disallowed apps, not
                // allowed ones.
                profile.mAllowedAppsVpnAreDisallowed = true
                profile.mAllowedAppsVpn = Application.prefs.getStringSet(Constants.APPS_NOT_USING_KEY, HashSet()) as HashSet<String>

                val pm = ProfileManager.getInstance(context)
                pm.addProfile(profile)
                pm.saveProfile(context, profile)
                pm.saveProfileList(context)
                ConnectionErrors.NO_ERROR
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                ConnectionErrors.SOCKET_TIMEOUT
            } catch (e: IOException) {
                e.printStackTrace()
                ConnectionErrors.INTERNAL_ERROR
            } catch (e: Exception) {
                e.printStackTrace()
                ConnectionErrors.OTHERS
            } finally {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ConnectionErrors {
        companion object {
            var NO_ERROR = 0
            var NO_NETWORK = 1
            var SOCKET_TIMEOUT = 2
            var INTERNAL_ERROR = 3
            var OTHERS = 4
        }
    }
}
