/*
 * Success consumer that gives the optional callback the non-null list data along with the stored
 * direction. A null data field is reported as a failure with ApiException(10000), so callers
 * handle one error type for both paths.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.SubClassListBean
import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

class SubClassesSuccessConsumer(private val callback: DataSource.SubClassLoadCallback?, private val direction: Int): Consumer<SubClassListBean> {
    override fun accept(it: SubClassListBean) {
        if (it.data != null) {
            callback?.onSubClassLoaded(direction, it.data!!)
        } else {
            callback?.onSubClassFail(direction, ApiException(10000))
        }
    }
}
