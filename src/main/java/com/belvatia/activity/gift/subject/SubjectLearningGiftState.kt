/*
 * Reads the gift log for the subject main screen under a key chosen by setSubject. It only reads,
 * with no method to record a value.
 */
package com.belvatia.activity.gift.subject

import com.belvatia.activity.data.model.SubjectClassWrapper
import com.belvatia.activity.gift.GiftData
import com.belvatia.activity.gift.LearningGiftLogHelper

class SubjectLearningGiftState : GiftData<SubjectClassWrapper> {

    private var subject = 1

    fun setSubject(subject: Int) {
        this.subject = subject
    }

    /**
     * Subjects 1, 2 and 3 map to their own keys; any other value falls back to the chinese key.
     */
    private fun subjectLogKey(): String {
        return when(subject) {
            1 -> "chinese_learning_gift_log_key"
            2 -> "math_learning_gift_log_key"
            3 -> "english_learning_gift_log_key"
            else -> "chinese_learning_gift_log_key"
        }
    }

    fun hasRecordedGift(): Boolean {
        return LearningGiftLogHelper.getInstanceLazy().getLogCount(subjectLogKey()) != 0
    }

    fun isLogged(): Boolean {
        return LearningGiftLogHelper.getInstanceLazy().hasAtLeastThreeOtherLogs(subjectLogKey())
    }

    /**
     * Returns the same count that hasRecordedGift compares against zero.
     */
    fun getRecordedValue(): Int {
        return LearningGiftLogHelper.getInstanceLazy().getLogCount(subjectLogKey())
    }

}
