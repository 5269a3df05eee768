/*
 * Shows a hand image in a PopupWindow anchored to a view, placed by a numeric position code, and
 * forwards taps on the hand to a callback. show() builds a new popup each time but does nothing
 * while one is showing; hide() and dismiss() both close it.
 */
package com.belvatia.activity.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.belvatia.activity.R
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.utils.DensityUtils

class HandGuidePopup {

    private var popupWindow: PopupWindow? = null

    @SuppressLint("InflateParams")
    fun show(context: Context, view: View, position: Int, onHandClick: (() -> Unit)?) {
        //有view可见才显示popup
        if (view.visibility != View.VISIBLE || (popupWindow?.isShowing == true) ||
                view.width == 0 || view.height == 0) {
            // A zero width or height means the anchor hasn't been laid out yet, so the offsets
            // below would be computed from nothing.
            return
        }

        val contentV = LayoutInflater.from(context).inflate(R.layout.popup_hand_guide, null)
        popupWindow = PopupWindow(contentV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isTouchable = true
            isFocusable = false
            isOutsideTouchable = false
            setBackgroundDrawable(BitmapDrawable())
            // The interceptor returns false for every event, so touches go through the popup's
            // normal dispatch and the hand's click listener still fires.
            setTouchInterceptor(PassThroughTouchListener)
        }

        XXBImageLoader.instance.displayResImage(context, R.drawable.functional_intro_hand_guide, contentV.findViewById(R.id.hand_iv))
        contentV.findViewById<ImageView>(R.id.hand_iv).setOnClickListener {
            onHandClick?.invoke()
        }

        val yOffset = DensityUtils.dp2px(20f)
        contentV.findViewById<ImageView>(R.id.hand_iv).setImageResource(R.drawable.functional_intro_hand_guide)
        // Measuring with UNSPECIFIED gives the hand its natural size, so measuredWidth is known
        // for the offsets before the popup is shown.
        contentV.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Offsets are from the anchor's bottom-left corner. With anchor width 300, hand width 100
        // and yOffset 40: position 3 gives x=160, y=-40 (right-aligned, inset by yOffset); 1 and
        // any other value give x=100, y=-40 (centered); position 2 puts the left edge 10 dp in
        // from the right edge and raises the popup by the anchor's height plus yOffset.
        when (position) {
            3 -> {
                popupWindow?.showAsDropDown(view,
                        view.width - contentV.findViewById<ImageView>(R.id.hand_iv).measuredWidth - yOffset,
                        -yOffset)
            }

            2 -> {
                popupWindow?.showAsDropDown(view,
                        view.width - DensityUtils.dp2px(10f),
                        -view.height - yOffset)
            }

            1 -> {
                popupWindow?.showAsDropDown(view,
                        (view.width - contentV.findViewById<ImageView>(R.id.hand_iv).measuredWidth) / 2,
                        -yOffset)
            }

            else -> {
                popupWindow?.showAsDropDown(view,
                        (view.width - contentV.findViewById<ImageView>(R.id.hand_iv).measuredWidth) / 2,
                        -yOffset)
            }
        }
    }

    fun hide() {
        popupWindow?.dismiss()
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    private object PassThroughTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return false
        }
    }

    companion object

}
