/*
 * Errors from fetching VIP status are accepted and ignored.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal object FetchVipStatusErrorConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable?) {

    }
}
