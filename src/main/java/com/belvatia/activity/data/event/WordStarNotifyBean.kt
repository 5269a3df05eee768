/*
 * Pairs a Long word id with an Int star value; neither is validated.
 */
package com.belvatia.activity.data.event

data class WordStarNotifyBean(val wordId: Long, val star: Int)
