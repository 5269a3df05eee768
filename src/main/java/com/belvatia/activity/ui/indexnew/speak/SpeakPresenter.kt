/*
 * Adds title, unit, level, star, section-scroll and refresh callbacks to an IndexBaseView typed to
 * HomeSpeakAdapter items and adapter.
 */
package com.belvatia.activity.ui.indexnew.speak

import com.belvatia.activity.ui.indexnew.base.IndexBaseView

interface SpeakPresenter : IndexBaseView<HomeSpeakAdapter.Item, HomeSpeakAdapter> {
    fun onTitleChanged(volumeName: String)
    fun onUnitChanged(unit: Int)
    fun onLevelChanged(level: Int)
    fun onStarsChanged(stars: Int)
    fun onSectionSelected(scrollIndex: Int)
    fun refresh()
}
