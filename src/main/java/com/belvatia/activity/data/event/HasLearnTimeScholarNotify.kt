/*
 * Bundles a scholar flag with today and total Long counters in one immutable value.
 */
package com.belvatia.activity.data.event

data class HasLearnTimeScholarNotify(val hasScholar: Boolean, val today: Long, val total: Long)
