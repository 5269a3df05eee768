/*
 * Delayed star update for a right book row: when run, it sets the stored lit-star count on the
 * holder's right stars view.
 */
package com.belvatia.activity.ui.indexnew.dictation

import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.item_home_dictation_right.view.*

internal class RightStarsRunnable(
        private val holder: BaseViewHolder,
        private val lightStars: Int) : Runnable {

    override fun run() {
        holder.itemView.starsRight.setLightStars(lightStars)
    }
}
