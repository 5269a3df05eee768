/*
 * Marker that accepts a DictationView to report to.
 */
package com.belvatia.activity.ui.base

interface DictationListenable : Marker {

    fun setListener(listener: DictationView)
}
