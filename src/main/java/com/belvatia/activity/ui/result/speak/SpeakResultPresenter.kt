/*
 * Presenter for the speaking result screen: `start` loads the launch data, and the two handlers
 * answer the retry and next buttons.
 */
package com.belvatia.activity.ui.result.speak

import com.belvatia.activity.ui.base.Startable

interface SpeakResultPresenter : Startable {
    fun onAgainClicked()
    fun onNextClicked()
}
