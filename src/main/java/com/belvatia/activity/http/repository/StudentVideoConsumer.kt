/*
 * Adapts a plain callback into an RxJava Consumer that unwraps a StudentVideoBean and passes only
 * its data payload on.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.StudentVideoBean
import com.belvatia.activity.data.model.StudentVideoData

import io.reactivex.functions.Consumer

class StudentVideoConsumer(private val success: (StudentVideoData) -> Unit) : Consumer<StudentVideoBean> {

    override fun accept(t: StudentVideoBean) {
        success(t.data)
    }
}
