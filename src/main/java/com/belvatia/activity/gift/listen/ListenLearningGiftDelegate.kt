/*
 * Decides whether the listening home screen should offer a learning gift after an item is
 * finished. A caller stores the finished item and its list with setPendingGift, then calls
 * checkGift. checkGift needs the config flag to be on, requests the camp status, and then either
 * asks the listener to refresh or passes the pending item to showGift once before clearing it.
 * showGift reads saved log state through ListenLearningGiftState and picks one of two listener
 * calls based on the score.
 */
package com.belvatia.activity.gift.listen

import com.belvatia.activity.gift.Callback
import com.belvatia.activity.gift.GiftListener
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.indexnew.listen.HomeListenActivity
import com.belvatia.activity.ui.indexnew.listen.HomeListenAdapter.ListenItem

class ListenLearningGiftDelegate(private val callback: GiftListener) : Callback<ListenItem> {

    private var inCamp = false
    private var pendingItem: ListenItem? = null
    private var pendingList: List<ListenItem>? = null
    /**
     * Delay handed to the listener until a camp-status result replaces it.
     */
    private var delayMillis: Int = 20000
    private val giftState = ListenLearningGiftState()

    fun setPendingGift(item: ListenItem, list: List<ListenItem>) {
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
        // The callback must be a HomeListenActivity, or this cast throws ClassCastException;
        // inCamp and delayMillis change only inside this result lambda.
        UserRepository.getInstance().getCampStatus(callback as HomeListenActivity) { inc, delayTime ->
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
        // The !! holds because checkGift only calls this after it has checked that pendingItem is
        // non-null.
        pendingItem!!.run {
            if (giftState.isHighScore(this)) {
                if (giftState.isRecorded(2)) return
                // recordGift(2) runs only if the listener invokes the lambda, so a listener that
                // never calls it leaves no log entry.
                callback.onGiftFailed(delayMillis) { giftState.recordGift(2) }
            } else {
                if (giftState.isRecorded(1)) return
                callback.onGiftReceived(delayMillis) { giftState.recordGift(1) }
            }
        }
    }

}
