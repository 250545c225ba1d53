/*
 * Small working replacement for the BeautifulDialog library (not served by this registry): a dialog
 * with a title, a description, a positive and a negative button. It is shown by build(), as its
 * callers expect; the other calls set it up while it shows. Its views are made in code (the given
 * com.belvador.library.R holds ids of another build).
 */
package com.belvador.library

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class BeautifulDialog private constructor(private val activity: Activity) {
    enum class TYPE(val color: Int) { ERROR(Color.rgb(198, 40, 40)) }

    enum class POSITIONS(val gravity: Int) { CENTER(Gravity.CENTER) }

    val dialog = Dialog(activity)
    val titleView = TextView(activity)
    val descriptionView = TextView(activity)
    val positiveButton = Button(activity)
    val negativeButton = Button(activity).apply { setText(android.R.string.cancel) }

    init {
        val layout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        listOf(titleView, descriptionView, positiveButton, negativeButton).forEach { layout.addView(it) }
        negativeButton.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(layout)
        dialog.show()
    }

    fun title(text: String, textColor: Int) = apply {
        titleView.text = text
        titleView.setTextColor(ContextCompat.getColor(activity, textColor))
    }

    fun description(text: String, textColor: Int) = apply {
        descriptionView.text = text
        descriptionView.setTextColor(ContextCompat.getColor(activity, textColor))
    }

    fun type(type: TYPE) = apply { positiveButton.setBackgroundColor(type.color) }

    fun position(position: POSITIONS) = apply { dialog.window?.setGravity(position.gravity) }

    fun onPositive(text: String, action: () -> Unit) = apply {
        positiveButton.text = text
        positiveButton.setOnClickListener {
            dialog.dismiss()
            action()
        }
    }

    fun hideNegativeButton(hide: Boolean) = apply {
        negativeButton.visibility = if (hide) android.view.View.GONE else android.view.View.VISIBLE
    }

    fun setCancelable(cancelable: Boolean) = apply { dialog.setCancelable(cancelable) }

    companion object {
        fun build(activity: Activity) = BeautifulDialog(activity)
    }
}
