/*
 * RxJava error consumer that receives a Throwable and takes no action on it.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

object LoginTokenFailConsumer: Consumer<Throwable> {
    override fun accept(it: Throwable) {

    }
}
