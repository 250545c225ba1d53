/*
 * Gives each subclass activity a view binding that is available from onCreate until onDestroy, and
 * hides the window title on TV devices.
 */
package com.evsaro.vpnn.activities

import android.app.UiModeManager
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseAc<T : ViewBinding>: AppCompatActivity() {
    private var _binding: T? = null
    /**
     * Throws if it is read before onCreate has built the binding or after onDestroy has cleared
     * it.
     */
    protected val binding: T get() = _binding ?: throw IllegalStateException("Binding is not initialized. Is the view created?")

    private fun isAndroidTV(): Boolean {
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
    }

    abstract fun initViewBinder(): T

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate and before the subclass calls setContentView.
        if (isAndroidTV())
            requestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)
        _binding = initViewBinder()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
