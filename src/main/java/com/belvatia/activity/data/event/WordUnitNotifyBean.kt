/*
 * Pairs a Long unit id with an Int score; both fields drive equality.
 */
package com.belvatia.activity.data.event

data class WordUnitNotifyBean(val unitId: Long, val score: Int)
