/*
 * Success consumer that gives the optional callback the non-null detail data as loaded, or reports
 * failure when data is null.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.SubclassDetailBean

import io.reactivex.functions.Consumer

class SubclassDetailSuccessConsumer(private val callback: DataSource.SubclassDetailCallback?): Consumer<SubclassDetailBean> {
    override fun accept(it: SubclassDetailBean) {
        if (it.data != null) {
            callback?.onSubclassLoaded(it.data!!)
        } else {
            callback?.onSubclassFail()
        }
    }
}
