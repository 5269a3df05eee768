/*
 * Holds one Int unFinishedCount; no range check is applied to it.
 */
package com.belvatia.activity.data.event

data class TodayCourseProgressUpdateNotify(val unFinishedCount: Int)
