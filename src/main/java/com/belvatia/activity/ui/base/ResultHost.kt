/*
 * Marker that takes a RecordView to report to.
 */
package com.belvatia.activity.ui.base

interface ResultHost : Marker {

    fun setListener(listener: RecordView)

}
