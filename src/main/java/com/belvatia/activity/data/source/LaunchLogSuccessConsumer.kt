/*
 * RxJava success consumer that receives a BaseBean response and takes no action on it.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.BaseBean

import io.reactivex.functions.Consumer

object LaunchLogSuccessConsumer: Consumer<BaseBean> {
    override fun accept(it: BaseBean) {

    }
}
