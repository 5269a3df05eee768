/*
 * Server response wrapper whose nested data field holds the guide video list, which may be null.
 */
package com.belvatia.activity.ui.guide.helper

import androidx.annotation.Keep
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.GuideVideo

@Keep
data class GuideVideoBean(
    val data: Data
): BaseBean() {
    @Keep
    data class Data(
        val data: List<GuideVideo>?
    )
}
