package com.belvatia.activity.extensions

import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.BaseView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

val BaseView.Main: CoroutineScope get() {
    return when(this) {
        is BaseActivity -> {
            this.Main()
        }
        is BaseFragment -> {
            this.Main()
        }
        else -> {
            // Any BaseView other than an activity or fragment falls through to MainScope().
            MainScope()
        }
    }
}
