/*
 * The screen contract the presenter drives: showBooks hands over the shared list, which is later
 * changed in place and signalled through notifyItemRemoved or refreshList.
 */
package com.belvatia.activity.ui.readingbook

import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.ui.base.BaseView

interface ReadingBookView : BaseView {

    fun showBooks(books: List<ReadingBookMainAdapter.ReadingBookItem>)

    fun notifyItemRemoved(index: Int)

    fun refreshList()

    fun showLoadError()

    fun showBanner(banner: BannerEntranceInfoBean.BannerEntrance)

}
