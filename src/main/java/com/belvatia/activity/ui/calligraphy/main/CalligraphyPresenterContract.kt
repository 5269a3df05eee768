/*
 * Actions the calligraphy screen forwards to its presenter: word taps, opening work detail, photo
 * results, and callback registration, with stop undoing start.
 */
package com.belvatia.activity.ui.calligraphy.main

import android.content.Intent
import com.belvatia.activity.ui.base.ResultReceiver
import com.belvatia.activity.ui.base.Startable

interface CalligraphyPresenterContract: Startable{
    fun onWordClick(position: Int)
    fun openWorkDetail()
    fun onPhotoSelected(path: String)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun setCallback(callback: ResultReceiver)
    fun stop()
}
