/*
 * Callback used to report a tapped content item, which may be null.
 */
package com.belvatia.activity.ui.result.callback

import com.belvatia.activity.data.model.SubSectionDetailBean2

interface ContentClickListener{
    fun onContentClick(content: SubSectionDetailBean2.Content?)
}
