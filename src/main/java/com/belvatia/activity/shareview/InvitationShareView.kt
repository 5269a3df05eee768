package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.belvatia.activity.R
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.Mode

/**
 * The invitation card: the downloaded invitation background with the invite link's QR code on it.
 */
class InvitationShareView(context: Context) : BaseShareView(context, R.layout.layout_invitation_share_view) {

    // Set by bindViews, which runs inside the base constructor: an initializer here would run
    // after it and clear them.
    private lateinit var background: ImageView
    private lateinit var qrCode: ImageView

    override fun bindViews(root: View) {
        background = root.findViewById(R.id.iv_invitation_background)
        qrCode = root.findViewById(R.id.iv_invitation_qr_code)
    }

    override fun getMode(): Mode = Mode.FIXED

    class ShareViewBuilder(context: Context) {

        private val shareView = InvitationShareView(context)
        private var background: Bitmap? = null
        private var qrCode: Bitmap? = null

        fun setBackgroundImage(image: Bitmap?) = apply { background = image }

        fun setQrCodeImage(image: Bitmap?) = apply { qrCode = image }

        fun build(): InvitationShareView {
            background?.let { shareView.background.setImageBitmap(it) }
            qrCode?.let { shareView.qrCode.setImageBitmap(it) }
            return shareView
        }
    }
}
