/*
 * Small working replacement for SpinKit's Wave (a library this registry does not serve): an
 * animated indeterminate Drawable of five bars whose heights rise and fall in turn.
 */
package com.github.ybq.android.spinkit.style

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import kotlin.math.sin

class Wave : Drawable(), Animatable {
    /**
     * The bars stay white in this stub, since it has no setColor to change them, unlike SpinKit's
     * Wave, which takes its color from setColor.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private var phase = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1200
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val barWidth = b.width() / (BARS * 2 - 1f)
        for (i in 0 until BARS) {
            val scale = 0.4f + 0.6f * ((sin((phase - i * 0.1f) * 2 * Math.PI) + 1) / 2).toFloat()
            val half = b.height() * scale / 2
            val left = b.left + i * 2 * barWidth
            canvas.drawRect(left, b.exactCenterY() - half, left + barWidth, b.exactCenterY() + half, paint)
        }
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        if (visible) start() else stop()
        return super.setVisible(visible, restart)
    }

    override fun start() = animator.start()

    override fun stop() = animator.cancel()

    override fun isRunning() = animator.isRunning

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    private companion object {
        const val BARS = 5
    }
}
