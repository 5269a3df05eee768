/*
 * Error consumer that ignores the Throwable's details and tells the optional callback that loading
 * failed; with a null callback nothing happens.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

class ListenSpeakBookFailConsumer(private val callback: DataSource.ListenSpeakBookLoadCallback?): Consumer<Throwable> {
    override fun accept(it: Throwable) {
        callback?.onListenSpeakBookFail()
    }
}
