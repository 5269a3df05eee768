/*
 * Decides whether the speaking home screen should offer a learning gift once an item and its list
 * are stored with setPendingGift. checkGift needs the config flag to be on and requests the camp
 * status. If the camp flag is set, it asks the listener to refresh; otherwise it hands the stored
 * item to showGift once and clears it. showGift uses SpeakLearningGiftState to skip gifts already
 * logged and chooses value 2 for a high score, or 1 otherwise.
 */
package com.belvatia.activity.gift.speak

import com.belvatia.activity.gift.Callback
import com.belvatia.activity.gift.GiftListener
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.indexnew.speak.HomeSpeakActivity
import com.belvatia.activity.ui.indexnew.speak.HomeSpeakAdapter.Item

class SpeakLearningGiftDelegate(private val callback: GiftListener) : Callback<Item> {

    private var inCamp = false
    private var pendingItem: Item? = null
    private var pendingList: List<Item>? = null
    /**
     * Default delay used until a camp-status result overwrites it.
     */
    private var delayMillis: Int = 20000
    private val giftState = SpeakLearningGiftState()

    fun setPendingGift(item: Item, list: List<Item>) {
        pendingItem = item
        pendingList = list
    }

    fun checkGift() {
        if (!ConfigStore.isLearningGiftStatus()) return
        fetchCampStatus()
        if (inCamp) {
            callback.onRefresh()
            return
        }
        if (pendingItem != null && !pendingList.isNullOrEmpty()) {
            showGift()
            pendingItem = null
            pendingList = null
        }
    }

    private fun fetchCampStatus() {
        // The callback must be a HomeSpeakActivity, or this cast throws ClassCastException.
        UserRepository.getInstance().getCampStatus(callback as HomeSpeakActivity) { inc, delayTime ->
            inCamp = inc
            delayMillis = delayTime
            if (!inCamp && giftState.hasRecordedGift()) {
                // Outside the camp, an already recorded gift is reported to the listener as its
                // log count.
                callback.onGiftStatusChanged(giftState.getRecordedValue())
            }
        }
    }

    private fun showGift() {
        if (giftState.isLogged()) return
        if (giftState.hasRecordedGift()) return
        // The !! holds because checkGift calls this only after its non-null check.
        pendingItem!!.run {
            if (giftState.isHighScore(this)) {
                if (giftState.isRecorded(2)) return
                callback.onGiftFailed(delayMillis) { giftState.recordGift(2) }
            } else {
                if (giftState.isRecorded(1)) return
                // Value 1 is saved only when the listener runs the lambda.
                callback.onGiftReceived(delayMillis) { giftState.recordGift(1) }
            }
        }
    }

}
