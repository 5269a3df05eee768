/*
 * Presenter contract: remembers the selected page and starts poster generation from a photo path.
 */
package com.belvatia.activity.ui.poster.choose

import com.belvatia.activity.ui.base.Startable

interface PosterChoosePresenter: Startable{
    fun onPageSelected(position: Int)
    fun generatePoster(path: String)
}
