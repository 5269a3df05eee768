/*
 * Defines the calls a multi-character dictation screen makes into its presenter: setup, input,
 * index changes, collecting, and saving drawings for the current character.
 */
package com.belvatia.activity.ui.dictation.stage.multi

import android.graphics.Bitmap
import android.graphics.Path
import com.belvatia.activity.ui.base.Startable

interface DictationMultiPresenterContract : Startable {
    fun onInput(index: Int, s: String?)
    fun onClickCollect()
    fun onIndexChanged(index: Int)
    fun setup()
    fun stop()
    fun savePath(path: Path)
    fun saveBitmap(bitmap: Bitmap)
}
