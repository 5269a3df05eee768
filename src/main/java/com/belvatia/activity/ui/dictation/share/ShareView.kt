/*
 * Callbacks the share presenter uses to report generation failure, the finished poster and share
 * outcome.
 */
package com.belvatia.activity.ui.dictation.share

import android.graphics.Bitmap

import com.belvatia.activity.ui.base.BaseView

interface ShareView : BaseView {
    fun onGenerateFailed()
    fun showShareImage(bitmap: Bitmap)
    fun setShareSuccess(success: Boolean)
}
