/*
 * The lifecycle and loading calls a key-point host makes on its presenter.
 */
package com.belvatia.activity.ui.keypoint.exercise

import com.belvatia.activity.ui.base.Startable

interface KeyPointPresenter : Startable {

    fun pause()

    fun stop()

    fun requestQuestions()

}
