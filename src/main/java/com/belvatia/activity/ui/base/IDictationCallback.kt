/*
 * Receives dictation progress: the position out of the count, each word's result by id, and then
 * the final score, words, right count and bitmaps.
 */
package com.belvatia.activity.ui.base

import android.graphics.Bitmap

import com.belvatia.activity.data.model.DictationWordData

import java.util.ArrayList

interface IDictationCallback {

    fun onNext(currentPosition: Int, count:Int)

    fun onSingleComplete(id:Long, right:Boolean)

    fun onAllComplete(score:Int, wordList:ArrayList<DictationWordData>, rightCount:Int, bitmaps:List<Bitmap>)
}
