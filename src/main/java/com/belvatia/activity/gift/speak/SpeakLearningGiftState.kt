/*
 * Wraps the saved gift-log queries for the speaking screen under one fixed key in
 * LearningGiftLogHelper. SpeakLearningGiftDelegate uses them to check, record and read back gift
 * value 1 or 2.
 */
package com.belvatia.activity.gift.speak

import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.GiftData
import com.belvatia.activity.gift.LearningGiftLogHelper
import com.belvatia.activity.ui.indexnew.speak.HomeSpeakAdapter.Item

class SpeakLearningGiftState : GiftData<Item> {

    fun isRecorded(value: Int): Boolean {
        return LearningGiftLogHelper.getInstanceLazy().hasOtherLogWithCount("speak_learning_gift_log_key", value)
    }


    fun hasRecordedGift(): Boolean {
        return LearningGiftLogHelper.instance.getLogCount("speak_learning_gift_log_key") != 0
    }

    fun isLogged(): Boolean {
        return LearningGiftLogHelper.getInstanceLazy().hasAtLeastThreeOtherLogs("speak_learning_gift_log_key")
    }

    fun isHighScore(item: Item): Boolean {
        // A null section is scored as 0; only score level 3 counts as high.
        return ScoreCalculator.getScoreLevel(item.section?.score ?: 0) == 3
    }

    /**
     * Saves the given value under the speaking key; the delegate passes only 1 or 2.
     */
    fun recordGift(value: Int) {
        LearningGiftLogHelper.getInstanceLazy().saveLog("speak_learning_gift_log_key", value)
    }

    fun getRecordedValue(): Int {
        return LearningGiftLogHelper.getInstanceLazy().getLogCount("speak_learning_gift_log_key")
    }

}
