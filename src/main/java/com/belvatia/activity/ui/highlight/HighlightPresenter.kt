/*
 * Presenter contract for the highlight screen, started through Startable before use.
 */
package com.belvatia.activity.ui.highlight

import com.belvatia.activity.ui.base.Startable

interface HighlightPresenter : Startable {

    fun getVideo()

    fun stop()

    fun reloadVideo()
}
