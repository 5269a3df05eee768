/*
 * Handles a successful learning-time upload. It caches today's and total time for non-guest users,
 * deletes the uploaded local records, posts scholar eligibility on EventBus, then runs the
 * caller's callback.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.AppLike
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.db.DaoManager
import com.belvatia.activity.data.event.HasLearnTimeScholarNotify
import com.belvatia.activity.data.model.LearnTaskTime
import com.belvatia.activity.data.model.UploadLearnTimeBean
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

internal class UploadLearnTimeConsumer(private val list: List<LearnTaskTime>?, private val after: () -> Unit) :
    Consumer<UploadLearnTimeBean> {
    override fun accept(t: UploadLearnTimeBean) {
        if (!AppLike.instance.isGuest) {
            t.data?.let {
                MmkvPreferences.learnViewTodayTime = it.today
                MmkvPreferences.learnViewTotalTime = it.total
            }
        }
        // The uploaded records are no longer needed locally
        DaoManager.getInstance().daoSession?.learnTaskTimeDao?.deleteInTx(list)
        t.data?.let {
            // For example, receivedScholar false with today 600 gives true. Today 599, or
            // receivedScholar already true, gives false.
            val received = if (!it.receivedScholar && it.today >= 600) true else false
            EventBus.getDefault()
                .post(HasLearnTimeScholarNotify(received, it.today, it.total))
        }
        // This runs even when data is null, once the records are deleted.
        after()
    }
}
