/*
 * Pairs a Long word id with a collected flag, compared field by field.
 */
package com.belvatia.activity.data.event

data class WordCollectStatusNotify(val wordId: Long, val collected: Boolean)
