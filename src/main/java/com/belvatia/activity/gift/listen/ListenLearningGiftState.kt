package com.belvatia.activity.gift.listen

import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.GiftData
import com.belvatia.activity.gift.LearningGiftLogHelper
import com.belvatia.activity.ui.indexnew.listen.HomeListenAdapter.ListenItem

/**
 * Every check reads or writes the single "listen_learning_gift_log_key" log in
 * LearningGiftLogHelper.
 */
class ListenLearningGiftState : GiftData<ListenItem> {

    override fun isRecorded(value: Int): Boolean {
        return LearningGiftLogHelper.instance.hasOtherLogWithCount("listen_learning_gift_log_key", value)
    }


    override fun hasRecordedGift(): Boolean {
        // A log count of 0 means no outcome has been recorded yet.
        return LearningGiftLogHelper.instance.getLogCount("listen_learning_gift_log_key") != 0
    }

    override fun isLogged(): Boolean {
        return LearningGiftLogHelper.instance.hasAtLeastThreeOtherLogs("listen_learning_gift_log_key")
    }

    override fun isHighScore(item: ListenItem): Boolean {
        // A missing section or score counts as 0, and only score level 3 is high.
        return ScoreCalculator.getScoreLevel(item.section?.score ?: 0) == 3
    }

    override fun recordGift(value: Int) {
        LearningGiftLogHelper.instance.saveLog("listen_learning_gift_log_key", value)
    }

    override fun getRecordedValue(): Int {
        return LearningGiftLogHelper.instance.getLogCount("listen_learning_gift_log_key")
    }

}
