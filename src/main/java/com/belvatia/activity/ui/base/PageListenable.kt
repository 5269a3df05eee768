/*
 * Marker that takes a PageView to report to.
 */
package com.belvatia.activity.ui.base

interface PageListenable : Marker {

    fun setListener(listener: PageView)

}
