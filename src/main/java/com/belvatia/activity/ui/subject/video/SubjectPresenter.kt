/*
 * Presenter contract for the subject video screen: load the video, then react to its completion
 * and to back presses.
 */
package com.belvatia.activity.ui.subject.video

import com.belvatia.activity.ui.base.Startable

interface SubjectPresenter: Startable {

    fun loadVideo()

    fun onVideoFinished()

    fun handleBackPress()
}
