/*
 * Receives the correct-wrong response and ignores it; one shared object serves every subscription.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.BaseBean

import io.reactivex.functions.Consumer

internal object CorrectWrongSuccessConsumer : Consumer<BaseBean> {

    override fun accept(response: BaseBean?) {

    }
}
