package com.belvatia.activity.ui.base

/**
 * A module's content page: it reports progress to the module and can be shown again from the start.
 */
interface ModuleContent : Marker {

    fun setListener(c: ProgressView)

    fun refresh()
}
