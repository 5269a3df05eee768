/*
 * Lets the presenter render a wish list and refresh the shown selection state.
 */
package com.belvatia.activity.ui.guide.wishlist

import com.belvatia.activity.data.model.WishListBean
import com.belvatia.activity.ui.base.BaseView

interface WishListView : BaseView {

    fun showWishList(list: List<WishListBean.Data>)

    fun notifySelectionChanged()
}
