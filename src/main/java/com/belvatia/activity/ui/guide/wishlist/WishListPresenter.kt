/*
 * Contract for the wish-list presenter: saving, toggling picks, pausing, stopping.
 */
package com.belvatia.activity.ui.guide.wishlist

import com.belvatia.activity.ui.base.Startable

interface WishListPresenter: Startable {

    fun saveWishList()

    fun toggleSelection(position: Int)

    fun pause()

    fun stop()
}
