/*
 * Holds an Int type; the empty companion gives a target for extension members.
 */
package com.belvatia.activity.data.event

data class SuperCourseGuideEvent(val type: Int) {
    companion object
}
