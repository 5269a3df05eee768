/*
 * Presenter contract for the word detail screen; it adds nothing beyond Startable.
 */
package com.belvatia.activity.ui.dictionary.detail

import com.belvatia.activity.ui.base.Startable

interface DictionaryDetailPresenter : Startable
