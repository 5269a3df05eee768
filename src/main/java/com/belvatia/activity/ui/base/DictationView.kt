/*
 * Callbacks for a dictation screen, keyed by word id or index; the word lists arrive together with
 * nested lists of bitmaps.
 */
package com.belvatia.activity.ui.base

import android.graphics.Bitmap
import com.belvatia.activity.data.model.DictationListBean
import java.util.ArrayList

interface DictationView {

    fun setPlayed(id: Long, played: Boolean)

    fun updateCount(index: Int, count: Int)

    fun showWords(currentWordIndex: Int, words: ArrayList<DictationListBean.Word>, totalWordCount: Int, images: List<List<Bitmap>>)

}
