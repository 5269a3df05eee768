/*
 * Declares what a startable subject-class screen handles: content and video taps, a network error,
 * resume and stop.
 */
package com.belvatia.activity.ui.subject.clazz

import com.belvatia.activity.data.model.SubjectClassContentBean
import com.belvatia.activity.data.model.SubjectClassContentWrapper
import com.belvatia.activity.ui.base.Startable

interface SubjectClassView : Startable {
    fun onContentClick(content: SubjectClassContentWrapper)
    fun onVideoClick(videoLocked: Boolean, content: SubjectClassContentBean.Content)
    fun showNetworkError()
    fun resume()
    fun stop()
}
