/*
 * Actions the hint card view asks its presenter to run.
 */
package com.belvatia.activity.ui.pk.hintcard

import com.belvatia.activity.ui.base.Startable

interface PkHintCardContract : Startable {

    fun requestCards()

    fun loadMore()
}
