package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.belvatia.activity.R
import com.belvatia.activity.data.source.ScoreCalculator

/**
 * The three stars of a result screen: showStars lights the first [stars] of them, the rest stay
 * grey. Result type 1 (exams) hands a score instead, which showStarsForTypeOne turns into stars.
 */
class NewResultStarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val starViews = List(3) { ImageView(context) }

    init {
        orientation = HORIZONTAL
        starViews.forEach {
            it.setImageResource(R.drawable.ic_result_star_off)
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun showStars(stars: Int) {
        starViews.forEachIndexed { index, view ->
            view.setImageResource(if (index < stars) R.drawable.ic_result_star_on else R.drawable.ic_result_star_off)
        }
    }

    fun showStarsForTypeOne(score: Int) = showStars(ScoreCalculator.getScoreLevel(score))
}
