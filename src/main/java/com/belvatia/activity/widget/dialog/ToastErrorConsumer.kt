/*
 * Shows each string it receives as a toast through AppLike.instance; the value must not be null.
 */
package com.belvatia.activity.widget.dialog

import com.belvatia.activity.AppLike
import com.belvatia.activity.toast
import io.reactivex.functions.Consumer

object ToastErrorConsumer : Consumer<String?> {
    override fun accept(t: String?) {
        AppLike.instance.toast(t!!)
    }
}
