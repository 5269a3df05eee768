/*
 * Pairs a Long id with a collected flag; copy() can change either one.
 */
package com.belvatia.activity.data.event

data class DictationCollectStatusNotify(val id: Long, val collected: Boolean)
