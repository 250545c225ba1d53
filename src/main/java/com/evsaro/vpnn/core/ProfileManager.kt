/*
 * One shared instance, made by getInstance(), loads every listed profile on first use. addProfile
 * changes only memory. A profile survives a restart only after saveProfile writes its uuid.vp file
 * and saveProfileList stores its UUID, because loading reads the UUID list and then each file. The
 * connected profile is kept under a separate preference key that holds only a UUID.
 */
package com.evsaro.vpnn.core

import android.content.Context
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Keeps the VPN profiles: each one is saved to its own file in the app's storage, their list in
 * preferences. It also records which profile is connected.
 */
class ProfileManager private constructor() {
    private val profiles = LinkedHashMap<String, VpnProfile>()

    fun addProfile(profile: VpnProfile) {
        // A profile with an existing UUID replaces the old one but keeps its place in the order.
        profiles[profile.uuid.toString()] = profile
    }

    fun saveProfile(context: Context, profile: VpnProfile) {
        ObjectOutputStream(context.openFileOutput(profile.uuid.toString() + ".vp", Context.MODE_PRIVATE)).use {
            it.writeObject(profile)
        }
    }

    fun saveProfileList(context: Context) {
        // The live key view is copied. The stored set keeps no order, so after a reload profiles
        // enter the map in that set's iteration order.
        prefs(context).edit().putStringSet(PROFILES_KEY, profiles.keys.toSet()).apply()
    }

    /** The newest profile with that name, so the one last built for a location is used. */
    fun getProfileByName(name: String?): VpnProfile = profiles.values.last { it.mName == name }

    private fun loadProfiles(context: Context) {
        for (uuid in prefs(context).getStringSet(PROFILES_KEY, emptySet())!!) {
            try {
                // A missing or unreadable file is skipped and its trace printed, so one bad
                // profile does not stop the others from loading.
                ObjectInputStream(context.openFileInput("$uuid.vp")).use { addProfile(it.readObject() as VpnProfile) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val PREFS = "VPNList"
        private const val PROFILES_KEY = "vpnlist"
        private const val CONNECTED_KEY = "lastConnectedProfile"
        private var instance: ProfileManager? = null

        private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ProfileManager =
            instance ?: ProfileManager().also {
                instance = it
                it.loadProfiles(context)
            }

        /**
         * The map holds no null key, so a null UUID returns null.
         */
        @JvmStatic
        fun get(context: Context, uuid: String?): VpnProfile? = getInstance(context).profiles[uuid]

        @JvmStatic
        fun setConnectedVpnProfile(context: Context, profile: VpnProfile) {
            prefs(context).edit().putString(CONNECTED_KEY, profile.uuid.toString()).apply()
        }

        @JvmStatic
        fun setConntectedVpnProfileDisconnected(context: Context) {
            prefs(context).edit().remove(CONNECTED_KEY).apply()
        }
    }
}
