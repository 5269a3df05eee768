/*
 * Presenter contract that the poster screen uses for retrying, switching images and generating
 * posters.
 */
package com.belvatia.activity.ui.poster.generate

import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.widget.poster.PosterView

interface PosterPresenter : Startable {
    fun loadPoster(reload: Boolean? = true)
    fun selectIndex(index: Int)
    fun generatePoster(posterView: PosterView)
}
