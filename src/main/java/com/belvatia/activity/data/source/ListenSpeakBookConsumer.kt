/*
 * Delivers the book and flattened class list from a FlatListenSpeakBean to the callback; a null
 * item throws at the non-null assertion.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.FlatListenSpeakBean

import io.reactivex.functions.Consumer

internal class ListenSpeakBookConsumer(
    private val callback: DataSource.ListenSpeakBookLoadCallback?
) : Consumer<FlatListenSpeakBean> {

    override fun accept(flat: FlatListenSpeakBean?) {
        callback?.onListenSpeakBookLoaded(flat!!.book, flat.classes)
    }
}
