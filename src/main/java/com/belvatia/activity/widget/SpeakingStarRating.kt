/*
 * A horizontal row of three star images, built from a layout resource, for callers to reach and
 * change one by one.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.belvatia.activity.R

class SpeakingStarRating @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : LinearLayout(context, attrs, defStyleAttr) {

    var starList: Array<View>? = null

    init {
        inflate(context, R.layout.layout_speaking_star_rating, this)

        // Indexes 0–2 follow the layout ids star1 to star3 in that order.
        starList = arrayOf<View>(
            findViewById<ImageView>(R.id.speaking_star1),
            findViewById<ImageView>(R.id.speaking_star2),
            findViewById<ImageView>(R.id.speaking_star3)
        )
    }
}
