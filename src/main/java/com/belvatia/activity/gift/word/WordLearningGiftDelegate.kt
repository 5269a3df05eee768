/*
 * Decides whether to show a word learning gift after an item is offered. offerItem stores a
 * candidate, and tryShowGift checks the config switch and the camp status. showGiftDialog then
 * picks the failed or received prompt from the logged states, and the candidate is cleared. Each
 * prompt gets an Action that logs its state only when executed.
 */
package com.belvatia.activity.gift.word

import com.belvatia.activity.gift.Callback
import com.belvatia.activity.gift.GiftListener
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.indexnew.word.HomeWordActivity
import com.belvatia.activity.ui.indexnew.word.HomeWordAdapter

internal class WordLearningGiftDelegate(private val callback: GiftListener): Callback<HomeWordAdapter.WordItem> {
    @Suppress("PrivatePropertyName")
    private val logStore = WordGiftLog()

    private var campOpened = false

    /**
     * Passed to both prompts, and replaced by the delay that the camp status returns.
     */
    private var showDelay = 20000

    private var pendingItem: HomeWordAdapter.WordItem? = null
    private var pendingList: List<HomeWordAdapter.WordItem>? = null

    private fun fetchCampStatus() {
        // The listener must be a HomeWordActivity, or this cast throws.
        UserRepository.instance.getCampStatus(callback as HomeWordActivity) { opened, delay ->
            campOpened = opened
            showDelay = delay

            // When the camp is closed, any logged count is pushed to the listener.
            if (!opened && logStore.hasAnyRecord()) {
                val received = logStore.getRecord()
                callback.onGiftStatusChanged(received)
            }
        }
    }

    private fun showGiftDialog() {
        when {
            logStore.hasFinished() -> return
            logStore.hasAnyRecord() -> return
            // pendingItem is non-null here because tryShowGift returns earlier when it is null.
            logStore.isEligible(pendingItem!!) -> when {
                logStore.hasRecord(2) -> return
                else -> callback.onGiftFailed(showDelay, object : Callback.Action{
                    override fun execute() {
                        logStore.saveRecord(2)
                    }
                })
            }
            else -> when {
                logStore.hasRecord(1) -> return
                else -> callback.onGiftReceived(showDelay, object : Callback.Action {
                    override fun execute() {
                        logStore.saveRecord(1)
                    }
                })
            }
        }
    }


    fun tryShowGift() {
        if (!ConfigStore.isLearningGiftStatus()) {
            return
        }

        fetchCampStatus()

        // Reads whatever value the status callback last stored in campOpened.
        if (campOpened) {
            callback.onRefresh()
            return
        }

        if (pendingItem == null || pendingList.isNullOrEmpty()) {
            return
        }

        showGiftDialog()
        pendingItem = null
        pendingList = null
    }

    fun offerItem(item: HomeWordAdapter.WordItem, list: List<HomeWordAdapter.WordItem>) {
        // Scores below 60 never become candidates; a score of 60 is kept.
        if (item.score < 60) return
        pendingItem = item
        pendingList = list
    }


}
