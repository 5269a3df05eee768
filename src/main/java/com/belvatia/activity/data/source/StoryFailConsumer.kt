/*
 * Error consumer that drops the Throwable's details and reports a story failure to the optional
 * callback.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

class StoryFailConsumer(private val callback: DataSource.StoryCallback?): Consumer<Throwable> {
    override fun accept(it: Throwable) {
        callback?.onStoryFail()
    }
}
