package com.belvatia.activity.ui.word.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.belvatia.activity.R

/**
 * The three stars of a word on the learn page: [setStars] shows the stars the word has, and
 * [lightStars] lights the ones it earns later, one after the other; [highlightCount] is how many
 * are lit.
 */
class WordStarsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val starViews = List(3) { ImageView(context) }

    var highlightCount = 0
        private set

    init {
        orientation = HORIZONTAL
        val size = (resources.displayMetrics.density * 24).toInt()
        starViews.forEach {
            it.setImageResource(R.drawable.not_full_starry)
            addView(it, LayoutParams(size, size))
        }
    }

    /**
     * Shows [count] lit stars; an unchanged count is redrawn only with [force]; with [anim] the lit
     * stars pop in.
     */
    fun setStars(count: Int, force: Boolean, anim: Boolean) {
        val lit = count.coerceIn(0, starViews.size)
        if (!force && lit == highlightCount) return
        highlightCount = lit
        starViews.forEachIndexed { index, star ->
            star.animate().cancel()
            star.scaleX = 1f
            star.scaleY = 1f
            star.setImageResource(if (index < lit) R.drawable.full_starry else R.drawable.not_full_starry)
            if (anim && index < lit) pop(star, index)
        }
    }

    /**
     * Lights [delta] more stars, each 500 ms after the one before.
     */
    fun lightStars(delta: Int) {
        val from = highlightCount
        highlightCount = (from + delta).coerceIn(0, starViews.size)
        for (index in from until highlightCount) {
            starViews[index].setImageResource(R.drawable.full_starry)
            pop(starViews[index], index - from)
        }
    }

    private fun pop(star: ImageView, order: Int) {
        star.scaleX = 0f
        star.scaleY = 0f
        star.animate().scaleX(1f).scaleY(1f).setStartDelay(order * 500L).setDuration(300L).start()
    }
}
