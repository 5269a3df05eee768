/*
 * Gson model pairing a type string with optional StoryData, extending BaseBean.
 */
package com.belvatia.activity.data.model

data class StoryBean(
    var type: String,
    var data: StoryData?
) : BaseBean()
