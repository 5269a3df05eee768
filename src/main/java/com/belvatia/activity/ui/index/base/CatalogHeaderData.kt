package com.belvatia.activity.ui.index.base

/**
 * The header of a catalogue screen, as the presenter fills it once the catalogue is loaded.
 */
interface CatalogHeaderData {

    fun update(title: String, subtitle: String, coverUrl: String)
}
