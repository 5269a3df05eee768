package com.belvatia.activity.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.belvatia.activity.R

/**
 * The scholarship red packet on a home catalog row. Its type comes from the row's task state:
 * 0 not earned yet, 1 ready to open (it swings to draw the eye), 2 opened; below 0 there is none.
 */
class HomeDictationRedPacket @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatImageView(context, attrs) {

    private var animator: ObjectAnimator? = null

    fun setRedPacketType(type: Int) {
        stopAnimation(true)
        visibility = if (type < 0) View.GONE else View.VISIBLE
        when (type) {
            1 -> {
                setImageResource(R.drawable.start_red_packet)
                animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, -8f, 8f, 0f).apply {
                    duration = 800L
                    repeatCount = ValueAnimator.INFINITE
                    start()
                }
            }
            2 -> setImageResource(R.drawable.open_red_packet)
            else -> setImageResource(R.drawable.ic_red_packet)
        }
    }

    /** Stops the swing; with [reset] the packet is also put back upright (the row is recycled). */
    fun stopAnimation(reset: Boolean) {
        animator?.cancel()
        animator = null
        if (reset) rotation = 0f
    }

    override fun onDetachedFromWindow() {
        stopAnimation(true)
        super.onDetachedFromWindow()
    }
}
