/*
 * externalCacheDir is null without external storage, and listFiles returns null for an unreadable
 * directory. Both cases are skipped, and failed deletions are ignored.
 */
package com.evsaro.vpnn.utils

import android.content.Context

/**
 * Empties the app's cache directories, internal and external; the directories themselves stay.
 */
object DataCleanManager {
    fun cleanCache(context: Context) {
        listOfNotNull(context.cacheDir, context.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
