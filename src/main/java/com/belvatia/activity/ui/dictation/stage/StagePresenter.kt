/*
 * Declares what the stage activity needs from its presenter: starting, loading control, the
 * hand-off of word bitmaps, activity results, and pause, resume and stop calls.
 */
package com.belvatia.activity.ui.dictation.stage

import android.content.Intent
import android.graphics.Bitmap
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.ui.base.Startable

interface StagePresenter : Startable {

    fun startWithBitmaps(contentId: Int, wordList: ArrayList<DictationListBean.Word>, sectionId: Int, bitmaps: List<List<Bitmap>>)

    /**
     * Callers that omit the argument pass false.
     */
    fun setLoading(loading:Boolean = false)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onPause()

    fun onResume()

    fun stop()

}
