/*
 * Presenter side of dictionary search: startable, and runs a query.
 */
package com.belvatia.activity.ui.dictionary.search

import com.belvatia.activity.ui.base.Startable

interface DictionarySearchPresenterContract : Startable {

    fun search(word: String)
}
