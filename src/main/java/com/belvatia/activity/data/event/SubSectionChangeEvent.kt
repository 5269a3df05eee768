/*
 * Carries one immutable courseId; equality and hashCode derive from it alone.
 */
package com.belvatia.activity.data.event

data class SubSectionChangeEvent(val courseId: Int)
