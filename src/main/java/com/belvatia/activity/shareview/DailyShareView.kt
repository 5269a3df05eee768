/*
 * Builds a fixed-mode share image from two bitmaps: a background and a QR code. The base class
 * gets the layout, bindViews looks up the two image views, and the Builder collects the bitmaps
 * and pushes them into the view in build. A null bitmap is skipped, so the layout's own image
 * stays.
 */
package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.belvatia.activity.R
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.Mode

class DailyShareView(context: Context) : BaseShareView(context, R.layout.layout_daily_share_view) {

    private var root: ImageView ?= null
    private var qrCode: ImageView ?= null

    override fun bindViews(view: View) {
        root = view.findViewById(R.id.iv_background)
        qrCode = view.findViewById(R.id.iv_qr_code)
    }

    override fun getMode(): Mode {
        return Mode.FIXED
    }

    /**
     * Does nothing for null, and also nothing if bindViews has not yet set root.
     */
    fun setBackground(background: Bitmap?) {
        if (background != null) {
            root?.setImageBitmap(background)
        }
    }

    fun setQRCode(code: Bitmap?) {
        if (code != null) {
            qrCode?.setImageBitmap(code)
        }
    }


    /**
     * The view is created once, when the Builder is made, so every build call fills and returns
     * that same instance.
     */
    class Builder(context: Context) {

        private val shareView = DailyShareView(context)
        private var background: Bitmap? = null
        private var code: Bitmap? = null

        fun setBackground(background: Bitmap?): Builder {
            this.background = background
            return this
        }

        fun setQRCode(code: Bitmap?): Builder {
            this.code = code
            return this
        }

        fun build(): DailyShareView {
            shareView.setBackground(background)
            shareView.setQRCode(code)
            return shareView
        }

    }

}
