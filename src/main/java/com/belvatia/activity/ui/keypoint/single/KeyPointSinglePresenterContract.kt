/*
 * Presenter contract for a subject page: start, load sections and stop.
 */
package com.belvatia.activity.ui.keypoint.single

import com.belvatia.activity.ui.base.Startable

interface KeyPointSinglePresenterContract : Startable {

    fun loadSections()

    fun stop()
}
