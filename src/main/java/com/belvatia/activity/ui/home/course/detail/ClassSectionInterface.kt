/*
 * Lets course section views be set up from content, availability and VIP/trial flags, with chained
 * calls that return the concrete type.
 */
package com.belvatia.activity.ui.home.course.detail

import com.belvatia.activity.data.model.SubclassContentBean

interface ClassSectionInterface<T : ClassSectionInterface<T>> {

    fun setContent(content: SubclassContentBean): T

    fun setIsAvailable(isAvailable: Boolean): T

    fun setNeedVipAndTrial(needVip: Boolean, trial: Boolean): T
}
