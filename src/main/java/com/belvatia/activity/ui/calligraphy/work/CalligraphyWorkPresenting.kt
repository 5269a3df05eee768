/*
 * Presenter contract: start loads the screen, and share, photo uploads and picker results are
 * routed here.
 */
package com.belvatia.activity.ui.calligraphy.work

import android.content.Intent
import com.belvatia.activity.ui.base.Startable

interface CalligraphyWorkPresenting : Startable {

    fun share()

    fun uploadPhoto(path: String)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
