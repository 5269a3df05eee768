/*
 * Decides whether a subject class screen should offer a learning gift for a finished content item.
 * selectSubject sets which subject's log the state reads and writes, so it should be called before
 * checkGift. Unlike the home screens, checkGift returns silently once in the camp, and showGift
 * writes the log itself before it notifies the listener with a null lambda.
 */
package com.belvatia.activity.gift.subject

import com.belvatia.activity.data.model.SubjectClassContentWrapper
import com.belvatia.activity.gift.Callback
import com.belvatia.activity.gift.GiftListener
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.subject.clazz.SubjectClassActivity

class SubjectClassLearningGiftDelegate(private val callback: GiftListener) : Callback<SubjectClassContentWrapper> {

    private var inCamp = false
    private var pendingItem: SubjectClassContentWrapper? = null
    private var pendingList: List<SubjectClassContentWrapper>? = null
    /**
     * Delay used until a camp-status result replaces it.
     */
    private var delayMillis: Int = 20000
    private val giftState = SubjectClassLearningGiftState()

    fun selectSubject(subject: Int) {
        giftState.setSubject(subject)
    }

    fun setPendingGift(item: SubjectClassContentWrapper, list: List<SubjectClassContentWrapper>) {
        pendingItem = item
        pendingList = list
    }

    fun checkGift() {
        if (!ConfigStore.isLearningGiftStatus()) return
        // inCamp is set only by a fetch, so once a fetch sets it to true, later calls return here
        // without fetching again.
        if (inCamp) return
        fetchCampStatus()
        if (pendingItem != null && !pendingList.isNullOrEmpty()) {
            showGift()
            pendingItem = null
            pendingList = null
        }
    }

    private fun fetchCampStatus() {
        // The callback must be a SubjectClassActivity, or this cast throws ClassCastException.
        UserRepository.getInstance().getCampStatus(callback as SubjectClassActivity) { inc, delayTime ->
            inCamp = inc
            delayMillis = delayTime
        }
    }

    private fun showGift() {
        if (giftState.isLogged()) return
        if (giftState.hasRecordedGift()) return
        // The !! holds because checkGift calls this only after its non-null check.
        pendingItem!!.run {
            if (giftState.isHighScore(this)) {
                if (giftState.isRecorded(2)) return
                // The log is written before the listener is told, so value 2 counts as recorded
                // whatever the listener does.
                giftState.recordGift(2)
                callback.onGiftFailed(delayMillis, null)
            } else {
                if (giftState.isRecorded(1)) return
                giftState.recordGift(1)
                callback.onGiftReceived(delayMillis, null)
            }
        }
    }

}
