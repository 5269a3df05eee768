/*
 * Passes home camp data to the callback, or reports failure with an ApiException built from code
 * 10000 when the response data is null.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.CampBean
import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

internal class HomeCampConsumer(
    private val callback: DataSource.HomeCampCallback?
) : Consumer<CampBean> {

    override fun accept(response: CampBean?) {
        val data = response!!.data
        if (data != null) {
            callback?.onHomeCampLoaded(data)
        } else {
            callback?.onHomeCampFail(ApiException(10000))
        }
    }
}
