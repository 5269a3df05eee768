package com.belvatia.activity.gift.speak

import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.GiftData
import com.belvatia.activity.gift.LearningGiftLogHelper
import com.belvatia.activity.ui.indexnew.speak.HomeSpeakAdapter.Item

/**
 * Every check reads or writes the single "speak_learning_gift_log_key" log in
 * LearningGiftLogHelper.
 */
class SpeakLearningGiftState : GiftData<Item> {

    override fun isRecorded(value: Int): Boolean {
        return LearningGiftLogHelper.instance.hasOtherLogWithCount("speak_learning_gift_log_key", value)
    }


    override fun hasRecordedGift(): Boolean {
        // A log count of 0 means no outcome has been recorded yet.
        return LearningGiftLogHelper.instance.getLogCount("speak_learning_gift_log_key") != 0
    }

    override fun isLogged(): Boolean {
        return LearningGiftLogHelper.instance.hasAtLeastThreeOtherLogs("speak_learning_gift_log_key")
    }

    override fun isHighScore(item: Item): Boolean {
        // A missing section or score counts as 0, and only score level 3 is high.
        return ScoreCalculator.getScoreLevel(item.section?.score ?: 0) == 3
    }

    override fun recordGift(value: Int) {
        LearningGiftLogHelper.instance.saveLog("speak_learning_gift_log_key", value)
    }

    override fun getRecordedValue(): Int {
        return LearningGiftLogHelper.instance.getLogCount("speak_learning_gift_log_key")
    }

}
