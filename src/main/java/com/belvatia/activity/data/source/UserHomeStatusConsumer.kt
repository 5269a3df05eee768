/*
 * Posts the UserHomeBean as a sticky EventBus event only when status is true, so subscribers that
 * register later still receive it.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.UserHomeBean

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

object UserHomeStatusConsumer: Consumer<UserHomeBean> {
    override fun accept(it: UserHomeBean) {
        if (it.status)
            EventBus.getDefault().postSticky(it)
    }
}
