/*
 * Maps a phone-binding response to one of three callbacks by its status flag and code.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.BaseBean

import io.reactivex.functions.Consumer

internal class BindPhoneResultConsumer(private val callback: DataSource.PhoneBindCallback?) : Consumer<BaseBean> {

    override fun accept(response: BaseBean?) {
        response!!.run {
            if (status) {
                callback?.onPhoneBindSuccess()
            } else {
                // Code 40002 with a false status goes to onPhoneBindBefore; any other failing code
                // goes to onPhoneBindFail.
                if (code == 40002) {
                    callback?.onPhoneBindBefore()
                } else {
                    callback?.onPhoneBindFail()
                }
            }
        }
    }
}
