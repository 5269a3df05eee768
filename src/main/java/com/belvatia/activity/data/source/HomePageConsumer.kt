/*
 * Passes the home page data to the callback; a response with null data is reported as failure
 * using an ApiException with code 10000, matching the error consumer's fallback.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.CourseHomeBean
import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

internal class HomePageConsumer(private val callback: DataSource.HomePageCallback?) : Consumer<CourseHomeBean> {

    override fun accept(response: CourseHomeBean?) {
        val data = response!!.data
        if (data != null) {
            callback?.onHomePageLoaded(data)
        } else {
            callback?.onHomePageFail(ApiException(10000))
        }
    }
}
