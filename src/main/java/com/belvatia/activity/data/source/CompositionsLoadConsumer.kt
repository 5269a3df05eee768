/*
 * Delivers a composition list response: non-null data goes to onCompositionsLoaded, null data is
 * reported through onCompositionsFail, and a null callback means nothing happens.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.CompositionListBean

import io.reactivex.functions.Consumer

internal class CompositionsLoadConsumer<T: DataSource.CompositionsLoadCallback>(private val callback: T?): Consumer<CompositionListBean> {
    override fun accept(bean: CompositionListBean) {
        if (bean.data != null) {
            callback?.onCompositionsLoaded(bean.data!!)
        } else {
            callback?.onCompositionsFail()
        }
    }
}
