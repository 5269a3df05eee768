/*
 * Wraps one Int id; the data class also provides copy and component1.
 */
package com.belvatia.activity.data.event

data class ListenTextPlayRecordEvent(val id: Int)
