/*
 * Wraps the shared learning gift log under one fixed key, so the word gift delegate can ask
 * whether states were logged, count them and store new ones. Eligibility is judged separately from
 * an item's score level.
 */
package com.belvatia.activity.gift.word

import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.GiftData
import com.belvatia.activity.gift.LearningGiftLogHelper
import com.belvatia.activity.ui.indexnew.word.HomeWordAdapter

@Suppress("PrivatePropertyName")
internal class WordGiftLog: GiftData<HomeWordAdapter.WordItem> {
    private val KEY = "word_learning_gift_log_key"

    fun hasRecord(state: Int): Boolean {
        return LearningGiftLogHelper.instanceLazy.hasOtherLogWithCount(KEY, state)
    }

    fun hasAnyRecord(): Boolean {
        return LearningGiftLogHelper.instanceLazy.getLogCount(KEY) != 0
    }

    fun hasFinished(): Boolean {
        return LearningGiftLogHelper.instanceLazy.hasAtLeastThreeOtherLogs(KEY)
    }

    fun isEligible(item: HomeWordAdapter.WordItem): Boolean {
        // Eligible only when ScoreCalculator maps the score to level 3; any other level is not
        // eligible.
        return ScoreCalculator.getScoreLevel(item.score) == 3
    }

    fun saveRecord(state: Int) {
        LearningGiftLogHelper.instanceLazy.saveLog(KEY, state)
    }

    fun getRecord(): Int {
        return LearningGiftLogHelper.instanceLazy.getLogCount(KEY)
    }

}
