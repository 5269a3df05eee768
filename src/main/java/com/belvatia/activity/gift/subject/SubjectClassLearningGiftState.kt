/*
 * Answers gift-log queries for subject class content under a key that depends on the selected
 * subject. Each query builds its key when it is called, so changing the subject moves all later
 * reads and writes to that subject's log.
 */
package com.belvatia.activity.gift.subject

import com.belvatia.activity.data.model.SubjectClassContentWrapper
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.GiftData
import com.belvatia.activity.gift.LearningGiftLogHelper

class SubjectClassLearningGiftState : GiftData<SubjectClassContentWrapper> {

    /**
     * Stays 1, the first subject, until setSubject changes it.
     */
    private var subject = 1

    fun setSubject(subject: Int) {
        this.subject = subject
    }

    /**
     * For example, subject 2 gives the math key; any value outside 1 to 3, such as 0 or 4, falls
     * back to the chinese key and shares its log.
     */
    private fun subjectLogKey(): String {
        return when (subject) {
            1 -> "chinese_learning_gift_log_key"
            2 -> "math_learning_gift_log_key"
            3 -> "english_learning_gift_log_key"
            else -> "chinese_learning_gift_log_key"
        }
    }

    fun isRecorded(value: Int): Boolean {
        return LearningGiftLogHelper.getInstanceLazy().hasOtherLogWithCount(subjectLogKey(), value)
    }


    fun hasRecordedGift(): Boolean {
        return LearningGiftLogHelper.getInstanceLazy().getLogCount(subjectLogKey()) != 0
    }

    fun isLogged(): Boolean {
        return LearningGiftLogHelper.getInstanceLazy().hasAtLeastThreeOtherLogs(subjectLogKey())
    }

    /**
     * Null content gives false; only content whose type is 6 and whose score level is 3 counts,
     * with a null score taken as 0.
     */
    fun isHighScore(item: SubjectClassContentWrapper): Boolean {
        return item.content?.run {
            type == 6 && ScoreCalculator.getScoreLevel(item.content?.score ?: 0) == 3
        } ?: false
    }

    /**
     * Writes under the key for the subject selected at call time.
     */
    fun recordGift(value: Int) {
        LearningGiftLogHelper.getInstanceLazy().saveLog(subjectLogKey(), value)
    }

}
