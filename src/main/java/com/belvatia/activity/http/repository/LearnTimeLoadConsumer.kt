/*
 * Unwraps a loaded learning-time record and passes only its data part to the success callback.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.LearnTimeRecordBean
import io.reactivex.functions.Consumer

internal class LearnTimeLoadConsumer(private val success: (LearnTimeRecordBean.Data) -> Unit) :
    Consumer<LearnTimeRecordBean> {
    override fun accept(t: LearnTimeRecordBean) {
        success(t.data)
    }
}
