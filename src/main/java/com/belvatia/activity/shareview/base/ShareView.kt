/*
 * Sets the contract for making a share image: generate reports its result through
 * ShareImageGenerator, either onSuccess with the bitmap or onFailure.
 */
package com.belvatia.activity.shareview.base

import android.graphics.Bitmap

interface ShareView {
    fun generate(callback: ShareImageGenerator?)

    interface ShareCallback {
        fun onAttached(view: ShareView)
        fun onFinished()
    }

    interface ShareImageGenerator {
        fun onSuccess(bitmap: Bitmap)
        fun onFailure()
    }
}
