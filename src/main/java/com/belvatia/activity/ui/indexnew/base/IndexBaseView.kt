package com.belvatia.activity.ui.indexnew.base

import com.belvatia.activity.gift.GiftListener
import com.belvatia.activity.ui.base.BaseView

/**
 * What a home catalog presenter asks of its screen: D is the row type, A the list adapter.
 */
interface IndexBaseView<D, A> : BaseView, GiftListener {

    fun createAdapter(): A

    fun setBookTitle(title: String)

    fun setItems(items: List<@JvmSuppressWildcards D>)

    fun scrollToPosition(position: Int)
}
