/*
 * Marker that takes a ResultListener to report to.
 */
package com.belvatia.activity.ui.base

interface ResultListenable : Marker {

    fun setListener(listener: ResultListener)

}
