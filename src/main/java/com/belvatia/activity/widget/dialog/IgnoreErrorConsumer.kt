/*
 * An RxJava error Consumer that silently discards every Throwable it receives.
 */
package com.belvatia.activity.widget.dialog

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }

}
