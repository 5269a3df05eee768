package com.belvatia.activity.widget.dialog

import com.belvatia.activity.AppLike
import com.belvatia.activity.showToast
import io.reactivex.functions.Consumer

/**
 * Toasts with the application context, so no activity is needed. A null message throws at !!.
 */
object ToastErrorConsumer : Consumer<String?> {
    override fun accept(t: String?) {
        showToast(AppLike.instance, t!!)
    }
}
