/*
 * Carries a String id; instances with equal strings are equal.
 */
package com.belvatia.activity.data.event

data class TaskCompleteNotifyBean(val id: String)
