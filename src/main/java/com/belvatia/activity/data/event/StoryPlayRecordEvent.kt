/*
 * Carries one immutable Int id; two instances with equal id compare equal.
 */
package com.belvatia.activity.data.event

data class StoryPlayRecordEvent(val id: Int)
