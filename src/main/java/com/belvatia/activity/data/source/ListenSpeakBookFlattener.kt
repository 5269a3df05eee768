/*
 * Turns a book response into a single flat list of unit headers and their classes, emitted as a
 * one-item Observable.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.FlatListenSpeakBean
import com.belvatia.activity.data.model.ListenSpeakBean
import com.belvatia.activity.data.model.ListenSpeakClass
import com.belvatia.activity.http.ApiException

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object ListenSpeakBookFlattener : Function<ListenSpeakBean, Observable<FlatListenSpeakBean>> {

    override fun apply(bean: ListenSpeakBean): Observable<FlatListenSpeakBean> {
        // Null book data fails the stream with ApiException code 10000.
        val book = bean.data ?: throw ApiException(10000)
        val classes = ArrayList<ListenSpeakClass>()
        book.units?.let { units ->
            if (units.isNotEmpty()) {
                // Each unit adds a header entry with a null class, then one entry per class; units
                // A with classes 1 and 2 and B with none give A/null, A/1, A/2, B/null.
                units.forEach { unit ->
                    val unitName = unit.unitName
                    classes.add(ListenSpeakClass(unitName, null))
                    unit.classes?.forEach { cls ->
                        classes.add(ListenSpeakClass(unitName, cls))
                    }
                }
            }
        }
        return Observable.just(FlatListenSpeakBean(book, classes))
    }
}
