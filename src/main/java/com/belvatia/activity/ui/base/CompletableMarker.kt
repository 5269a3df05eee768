package com.belvatia.activity.ui.base

/**
 * Declares only the nested listener and no setter for it.
 */
interface CompletableMarker : Marker {

    interface CompletionListener {

        fun onCompletion()
    }
}
