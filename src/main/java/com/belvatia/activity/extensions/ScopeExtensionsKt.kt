package com.belvatia.activity.extensions

import com.belvatia.activity.mainScope
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.BaseView
import kotlinx.coroutines.d0
import kotlinx.coroutines.e0

val BaseView.Main: d0 get() {
    return when(this) {
        is BaseActivity -> {
            this.mainScope()
        }
        is BaseFragment -> {
            this.mainScope()
        }
        else -> {
            // Any BaseView other than an activity or fragment falls through to e0.a().
            e0.a()
        }
    }
}
