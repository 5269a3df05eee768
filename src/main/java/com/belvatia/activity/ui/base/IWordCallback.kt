/*
 * Receives word events: each new question's index and size, each word's result by long id, and
 * then the totals, wrong words and a long-keyed map.
 */
package com.belvatia.activity.ui.base

import androidx.collection.LongSparseArray

import com.belvatia.activity.data.model.ReciteWord

interface IWordCallback {

    fun onNewQuestion(index:Int, size:Int)

    fun onSingleComplete(id:Long, right:Boolean)

    fun onAllComplete(score:Int, total:Int, right:Int, wrongWords:List<ReciteWord>, map: LongSparseArray<Int>)
}
