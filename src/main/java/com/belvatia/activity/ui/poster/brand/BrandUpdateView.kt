/*
 * Screen contract for the brand update poster: the presenter pushes the QR code, scholarship
 * reward figures, red page state and styled description into it.
 */
package com.belvatia.activity.ui.poster.brand

import android.text.SpannableString
import com.belvatia.activity.ui.base.BaseView

interface BrandUpdateView : BaseView {

    fun showQrCode(joinClassCode: String, qrUrl: String)

    fun showScholarship(increaseScholarship: String, totalScholarship: String, scholarUntilWish: String?, vipMultiple: Int)

    fun setRedPageReceived(received: Boolean)

    fun showDescription(spannableString: SpannableString)

}
