/*
 * Holds one summary cell's title, icon resource id and display count.
 */
package com.belvatia.activity.ui.record

data class RecordSummaryWrapper(var title: String, var icon: Int, var count: String)
