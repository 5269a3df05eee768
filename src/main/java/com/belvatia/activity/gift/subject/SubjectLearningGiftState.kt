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
     * Uses the same subject-to-key mapping as SubjectClassLearningGiftState, so both read the same
     * log per subject.
     */
    private fun subjectLogKey(): String {
        return when(subject) {
            1 -> "chinese_learning_gift_log_key"
            2 -> "math_learning_gift_log_key"
            3 -> "english_learning_gift_log_key"
            else -> "chinese_learning_gift_log_key"
        }
    }

    override fun hasRecordedGift(): Boolean {
        return LearningGiftLogHelper.instance.getLogCount(subjectLogKey()) != 0
    }

    override fun isLogged(): Boolean {
        return LearningGiftLogHelper.instance.hasAtLeastThreeOtherLogs(subjectLogKey())
    }

    /**
     * Returns the raw log count, where 0 means nothing has been recorded for this subject.
     */
    override fun getRecordedValue(): Int {
        return LearningGiftLogHelper.instance.getLogCount(subjectLogKey())
    }

}
