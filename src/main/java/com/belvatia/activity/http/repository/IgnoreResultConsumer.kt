/*
 * Discards a successful BaseBean reply, for Rx calls whose result nobody reads.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.BaseBean
import io.reactivex.functions.Consumer

internal object IgnoreResultConsumer : Consumer<BaseBean> {
    override fun accept(t: BaseBean) {
    }
}
