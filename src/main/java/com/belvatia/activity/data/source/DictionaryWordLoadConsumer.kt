/*
 * Passes the dictionary response's data straight to onWordLoaded with no null check, so the
 * callback receives whatever data holds.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.DictionaryWordBean

import io.reactivex.functions.Consumer

internal class DictionaryWordLoadConsumer<T: DataSource.DictionaryWordCallback>(private val callback: T?): Consumer<DictionaryWordBean> {
    override fun accept(bean: DictionaryWordBean) {
        callback?.onWordLoaded(bean.data)
    }
}
