/*
 * Stores the fetched VIP status in the account record, then posts the same object on the default
 * EventBus for any subscribers.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.VipBean

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

internal object FetchVipStatusConsumer : Consumer<VipBean> {

    override fun accept(data: VipBean?) {
        data!!.apply {
            AccountUtils.instance.updateVip(data)
            EventBus.getDefault().post(data)
        }
    }
}
