/*
 * Acts as a Drawable whose inner drawable can be set or swapped later. It passes drawing, alpha
 * and color filter through to that drawable and does nothing while none is set. Because it
 * registers itself as the inner drawable's callback, invalidate and schedule requests reach this
 * wrapper's own callback, so the host view redraws.
 */
package com.belvatia.activity.image.html

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * 一个用于转发所有调用到另一个 [android.graphics.drawable.Drawable] 对象的
 * [android.graphics.drawable.Drawable] 包装器类。
 */
class ForwardingDrawable : Drawable(), Drawable.Callback {

    private var drawable: Drawable? = null

    /**
     * 设置要使用的 drawable。
     *
     * @param drawable 要使用的 drawable
     */
    fun setDrawable(drawable: Drawable) {
        // Detaching the old drawable stops it from invalidating or scheduling through this wrapper
        // after the swap.
        this.drawable?.callback = null
        drawable.callback = this
        this.drawable = drawable
    }

    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    override fun getOpacity(): Int {
        return drawable?.opacity ?: PixelFormat.UNKNOWN
    }

    override fun invalidateDrawable(who: Drawable) {
        // Reading callback once into a local gives the null check and the call the same value.
        val callback = callback
        callback?.invalidateDrawable(who)
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, whenMillis: Long) {
        val callback = callback
        callback?.scheduleDrawable(who, what, whenMillis)
    }

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        val callback = callback
        callback?.unscheduleDrawable(who, what)
    }
}
