/*
 * apply() has an empty body, so calling it at any time has no effect.
 */
package com.evsaro.vpnn.core

/**
 * Fixes for the default PRNG's weak output on Android 4.1 to 4.3 (SDK 16 to 18). Every SDK this
 * app supports (21 and up, as its libraries require) ships the fixed OpenSSL PRNG and
 * SecureRandom, so there is nothing left to apply.
 */
object PRNGFixes {
    @JvmStatic
    fun apply() {
    }
}
