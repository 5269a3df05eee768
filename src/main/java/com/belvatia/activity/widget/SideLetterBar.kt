/*
 * Draws a column of index labels and maps each touch to one of them by its height. Down and move
 * events show that label in the overlay and report it to the listener, and lifting or cancelling
 * hides the overlay. Both the overlay and the listener are optional.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * The letter index beside the city list: touching a letter shows it in the overlay and reports it.
 */
class SideLetterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String)
    }

    /**
     * There are 27 entries: one location label at index 0, then A to Z.
     */
    private val letters = arrayOf("定位") + ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
    }
    private var overlay: TextView? = null
    private var listener: OnLetterChangedListener? = null

    fun setOverlay(overlay: TextView) {
        this.overlay = overlay
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // Every entry gets an equal share of the height. The text is 70% of that share, and its
        // baseline sits 80% down the cell.
        val cell = height.toFloat() / letters.size
        paint.textSize = cell * 0.7f
        letters.forEachIndexed { i, letter -> canvas.drawText(letter, width / 2f, cell * (i + 0.8f), paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The same share maps a touch back: with y at half the height, 13.5 truncates to 13, which
        // is "M". The clamp keeps drags past either end on the first or last entry.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            overlay?.visibility = GONE
        } else {
            overlay?.text = letters[index]
            overlay?.visibility = VISIBLE
            // Every down and move event reports, so the same letter can be reported many times in
            // a row.
            listener?.onLetterChanged(letters[index])
        }
        // Returning true keeps the move and up events of the gesture coming here.
        return true
    }
}
