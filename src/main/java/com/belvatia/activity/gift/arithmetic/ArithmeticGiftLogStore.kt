/*
 * Keeps the arithmetic gift log under one fixed key, so the arithmetic gift delegate can read and
 * write it without knowing the key. Each method gets LearningGiftLogHelper through getInstanceLazy
 * and passes LOG_KEY. hasLogValue and getLogValue read the same count, and isFullScore rates an
 * item's score.
 */
package com.belvatia.activity.gift.arithmetic

import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.GiftData
import com.belvatia.activity.gift.LearningGiftLogHelper
import com.belvatia.activity.ui.indexnew.arithmetic.HomeArithmeticAdapter

class ArithmeticGiftLogStore : GiftData<HomeArithmeticAdapter.ArithmeticItem> {
    fun isRecorded(value: Int): Boolean {
        return LearningGiftLogHelper.getInstanceLazy().hasOtherLogWithCount(LOG_KEY, value)
    }

    fun hasLogValue(): Boolean {
        return LearningGiftLogHelper.getInstanceLazy().getLogCount(LOG_KEY) != 0
    }

    fun isLogged(): Boolean {
        return LearningGiftLogHelper.getInstanceLazy().hasAtLeastThreeOtherLogs(LOG_KEY)
    }

    fun isFullScore(item: HomeArithmeticAdapter.ArithmeticItem): Boolean {
        // A missing section counts as score 0, and only score level 3 counts as full.
        return ScoreCalculator.getScoreLevel(item.section?.score ?: 0) == 3
    }

    fun setLogValue(value: Int) {
        LearningGiftLogHelper.getInstanceLazy().saveLog(LOG_KEY, value)
    }

    fun getLogValue(): Int {
        return LearningGiftLogHelper.getInstanceLazy().getLogCount(LOG_KEY)
    }

    companion object {
        private const val LOG_KEY = "arithmetic_learning_gift_log_key"
    }
}
