/*
 * Forwards the compositions list from a response to the callback, or reports failure when the data
 * is null.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.CompositionListBean

import io.reactivex.functions.Consumer

internal class CompositionsConsumer(private val callback: DataSource.CompositionsLoadCallback?) : Consumer<CompositionListBean> {

    override fun accept(response: CompositionListBean?) {
        // An empty but non-null list still counts as loaded.
        if (response!!.data != null) {
            callback?.onCompositionsLoaded(response.data)
        } else {
            callback?.onCompositionsFail()
        }
    }
}
