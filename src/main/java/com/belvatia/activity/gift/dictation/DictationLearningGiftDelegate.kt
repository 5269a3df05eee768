/*
 * Handles the dictation learning gift in the same way, but checkGift starts from campFinished
 * false. With the config flag on, checkGift requests the camp status, then either asks the
 * listener to refresh or grants once for the pending item and list. The status reply stores the
 * finished flag and delay and reports a nonzero log value to the listener.
 */
package com.belvatia.activity.gift.dictation

import com.belvatia.activity.gift.Callback
import com.belvatia.activity.gift.GiftListener
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.indexnew.dictation.HomeDictationActivity
import com.belvatia.activity.ui.indexnew.dictation.HomeDictationAdapter

class DictationLearningGiftDelegate(private val callback: GiftListener) : Callback<HomeDictationAdapter.DictationItem> {

    private val logStore = DictationGiftLogStore()

    /**
     * Starts false, so checkGift goes on to grant unless a status reply has already set it to
     * true.
     */
    private var campFinished = false
    private var delayMillis = 20000

    private var pendingItem: HomeDictationAdapter.DictationItem? = null
    private var pendingItems: List<HomeDictationAdapter.DictationItem>? = null

    fun setPendingItems(item: HomeDictationAdapter.DictationItem, list: List<HomeDictationAdapter.DictationItem>) {
        pendingItem = item
        pendingItems = list
    }

    fun checkGift() {
        if (!ConfigStore.isLearningGiftStatus()) return

        fetchCampStatus()

        if (campFinished) {
            callback.onRefresh()
            return
        }

        val shouldGrant = pendingItem != null && !pendingItems.isNullOrEmpty()
        if (shouldGrant) {
            grantGift()
            // Cleared after one grant attempt, so a repeat check needs a fresh setPendingItems
            // call.
            pendingItem = null
            pendingItems = null
        }
    }

    private fun fetchCampStatus() {
        // Throws if the listener is not a HomeDictationActivity.
        UserRepository.getInstance().getCampStatus(callback as HomeDictationActivity) { finished, delay ->
            campFinished = finished
            delayMillis = delay
            if (!finished) {
                if (logStore.hasLogValue()) {
                    callback.onGiftStatusChanged(logStore.getLogValue())
                }
            }
        }
    }

    /**
     * pendingItem is non-null here because checkGift checked it. A full score leads to
     * onGiftFailed, and any other score leads to onGiftReceived. The log value 2 or 1 is written
     * only if the listener invokes the block.
     */
    private fun grantGift() {
        if (logStore.isLogged()) return
        if (logStore.hasLogValue()) return

        val item = pendingItem!!

        if (logStore.isFullScore(item)) {
            if (logStore.isRecorded(2)) return
            callback.onGiftFailed(delayMillis) {
                logStore.setLogValue(2)
            }
        } else {
            if (logStore.isRecorded(1)) return
            callback.onGiftReceived(delayMillis) {
                logStore.setLogValue(1)
            }
        }
    }
}
