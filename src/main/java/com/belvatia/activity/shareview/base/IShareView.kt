/*
 * Defines a share view that produces a bitmap, with callbacks reporting load readiness or failure
 * and bitmap generation success or failure.
 */
package com.belvatia.activity.shareview.base

import android.graphics.Bitmap

interface IShareView {

    interface ILoadCallback {

        fun prepared(shareView: IShareView)

        fun failed()
    }

    interface GenerateCallback {
        fun generated(bitmap: Bitmap)
        fun generateFail()
    }

    fun generate(generateCallback: GenerateCallback? = null)
}
