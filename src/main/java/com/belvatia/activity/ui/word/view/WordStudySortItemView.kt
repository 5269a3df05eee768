/*
 * Renders one character slot of a sort exercise as a title text over an underline, restyled by an
 * integer show type. setSingleChar is the entry point. It applies the type's color and underline
 * visibility, then handles blank characters and final-result mode. After that it writes the text
 * and resizes the slot through updateTitleLayout and then setTitleSize. position and
 * currentShowType are public state for the owner, and showContent returns whatever text the slot
 * now shows.
 */
package com.belvatia.activity.ui.word.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class WordStudySortItemView(context: Context): LinearLayout(context) {
    /**
     * Index of this slot for the owner; -1 until assigned.
     */
    var position = -1
    /**
     * Last type passed to setSingleChar, except that a blank character forces 3.
     */
    var currentShowType = 3

    init {
        LayoutInflater.from(context).inflate(R.layout.word_study_sort_item_view, this)
    }

    /**
     * Read from the TextView, so a type-3 slot reports an empty string rather than the character
     * that was passed in.
     */
    val showContent
        get() = findViewById<TextView>(R.id.item_title_tv).text.toString()

    private fun updateTitleLayout(showTitle: String, finalResult: Boolean, charLengthBig11: Boolean) {
        if (showTitle.isNotEmpty()) {
            val layoutParams = findViewById<TextView>(R.id.item_title_tv).layoutParams
            // A title wraps its text. An empty title gets a fixed 16dp width so the slot keeps its
            // place.
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            findViewById<TextView>(R.id.item_title_tv).layoutParams = layoutParams
        } else {
            val layoutParams = findViewById<TextView>(R.id.item_title_tv).layoutParams
            layoutParams.width = DensityUtils.dpToIntPx(16f)
            findViewById<TextView>(R.id.item_title_tv).layoutParams = layoutParams
        }
        // Final-result mode resets the width to wrap content even for an empty title and drops the
        // end padding; otherwise the end gap is 1dp for long words and 4.5dp for short ones.
        val paddingEnd = if (finalResult) {
            val layoutParams = findViewById<TextView>(R.id.item_title_tv).layoutParams
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            findViewById<TextView>(R.id.item_title_tv).layoutParams = layoutParams
            0
        } else {
            if (charLengthBig11) DensityUtils.dpToIntPx(1f) else DensityUtils.dpToIntPx(4.5f)
        }
        findViewById<RelativeLayout>(R.id.item_cl).setPadding(0, 0, paddingEnd, 0)
    }

    private fun setTitleSize(charLengthBig11: Boolean) {
        // Long words get 24 and others 28; the textSize setter takes the value in sp.
        findViewById<TextView>(R.id.item_title_tv).textSize = if (charLengthBig11) 24f else 28f
    }

    /**
     * type 0 shows a colored title without underline, switching to the color types 4 and 5 use
     * when isAllRight is false; 1 shows another title color without underline; 2 a third color
     * with underline; 3 keeps the previous color, shows the underline and blanks the title; 4
     * title and underline; 5 title without underline; other values change only text and size.
     */
    fun setSingleChar(singleChar: String, type: Int, isFinalResult: Boolean = false, isAllRight: Boolean = true, charLengthBig11: Boolean) {
        this.currentShowType = type
        var newShowTitle = singleChar
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.item_title_tv).setTextColor(
                    Color.parseColor("#00DEAB")
                )
                findViewById<TextView>(R.id.item_title_tv).visibility = View.VISIBLE
                findViewById<View>(R.id.item_line).visibility = View.INVISIBLE
                if (!isAllRight) {
                    findViewById<TextView>(R.id.item_title_tv).setTextColor(Color.parseColor("#2B333A"))
                }
            }
            1 -> {
                findViewById<TextView>(R.id.item_title_tv).setTextColor(
                    Color.parseColor("#FF7C64")
                )
                findViewById<TextView>(R.id.item_title_tv).visibility = View.VISIBLE
                findViewById<View>(R.id.item_line).visibility = View.INVISIBLE
            }
            2 -> {
                findViewById<TextView>(R.id.item_title_tv).setTextColor(
                    Color.parseColor("#142B333A")
                )
                findViewById<TextView>(R.id.item_title_tv).visibility = View.VISIBLE
                findViewById<View>(R.id.item_line).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<View>(R.id.item_line).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_title_tv).visibility = View.VISIBLE
            }
            4 -> {
                findViewById<TextView>(R.id.item_title_tv).setTextColor(
                    Color.parseColor("#2B333A")
                )
                findViewById<TextView>(R.id.item_title_tv).visibility = View.VISIBLE
                findViewById<View>(R.id.item_line).visibility = View.VISIBLE
            }
            5 -> {
                findViewById<TextView>(R.id.item_title_tv).setTextColor(
                    Color.parseColor("#2B333A")
                )
                findViewById<TextView>(R.id.item_title_tv).visibility = View.VISIBLE
                findViewById<View>(R.id.item_line).visibility = View.INVISIBLE
            }
        }
        // A blank character is kept as a hidden slot
        if (singleChar == " ") {
            currentShowType = 3
            findViewById<TextView>(R.id.item_title_tv).visibility = View.INVISIBLE
            findViewById<View>(R.id.item_line).visibility = View.INVISIBLE
        } else{
            // Example: type 3 with "a", not final, short word: the title becomes "", its width
            // 16dp, the end padding 4.5dp and the size 28.
            if (type == 3) {
                newShowTitle = ""
            }
        }
        if (isFinalResult) {
            // GONE here overrides whatever underline visibility the type set and removes the
            // underline's space from the layout.
            findViewById<View>(R.id.item_line).visibility = View.GONE
        }
        findViewById<TextView>(R.id.item_title_tv).text = newShowTitle
        updateTitleLayout(newShowTitle, isFinalResult, charLengthBig11)
        setTitleSize(charLengthBig11)
    }
}
