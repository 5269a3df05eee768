/*
 * Carries a single immutable visible flag, compared by value as a data class.
 */
package com.belvatia.activity.data.event

data class ScholarCenterVisibleEvent(val visible: Boolean)
