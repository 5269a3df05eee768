/*
 * Tracks the camp status for the subject main screen and reports any gift already recorded for the
 * selected subject. checkGift needs the config flag to be on. If an earlier fetch set inCamp, it
 * asks the listener to refresh without fetching again. Otherwise it fetches, and the result lambda
 * reports the recorded log count whenever the user is outside the camp. selectSubject picks which
 * subject's log is read.
 */
package com.belvatia.activity.gift.subject

import com.belvatia.activity.data.model.SubjectClassWrapper
import com.belvatia.activity.gift.Callback
import com.belvatia.activity.gift.GiftListener
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.subject.SubjectMainActivity

class SubjectLearningGiftDelegate(private val callback: GiftListener) : Callback<SubjectClassWrapper> {

    private var inCamp = false
    private var pendingItem: SubjectClassWrapper? = null
    private var pendingList: List<SubjectClassWrapper>? = null
    /**
     * Until a camp-status result arrives, the delay here is 0.
     */
    private var delayMillis: Int = 0
    private val giftState = SubjectLearningGiftState()

    fun selectSubject(subject: Int) {
        giftState.setSubject(subject)
    }

    fun checkGift() {
        if (!ConfigStore.isLearningGiftStatus()) return
        // inCamp is checked before fetching, so once it is true the listener is refreshed on every
        // call and no new fetch is made.
        if (inCamp) {
            callback.onRefresh()
            return
        }
        fetchCampStatus()
        if (pendingItem != null && !pendingList.isNullOrEmpty()) {
            showGift()
            pendingItem = null
            pendingList = null
        }
    }

    private fun fetchCampStatus() {
        // The callback must be a SubjectMainActivity, or this cast throws ClassCastException.
        UserRepository.getInstance().getCampStatus(callback as SubjectMainActivity) { inc, delayTime ->
            inCamp = inc
            delayMillis = delayTime
            if (!inCamp && giftState.hasRecordedGift()) {
                callback.onGiftStatusChanged(giftState.getRecordedValue())
            }
        }
    }

    private fun showGift() {
        if (giftState.isLogged()) return
        if (giftState.hasRecordedGift()) return
    }

}
