/*
 * Passes every StoryBean straight to the optional callback as loaded, without checking its status
 * or data.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.StoryBean

import io.reactivex.functions.Consumer

class StorySuccessConsumer(private val callback: DataSource.StoryCallback?): Consumer<StoryBean> {
    override fun accept(it: StoryBean) {
        callback?.onStoryLoaded(it)
    }
}
