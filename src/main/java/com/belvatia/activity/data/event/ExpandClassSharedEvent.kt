/*
 * Carries one Int class id; instances with equal ids are equal.
 */
package com.belvatia.activity.data.event

data class ExpandClassSharedEvent(val classId: Int)
