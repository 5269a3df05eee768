/*
 * Shows the listening catalog screen on top of the shared home catalog base activity, handing user
 * actions to a HomeListenPresenter and applying its callbacks to views. initPresenter sets the
 * sync module and builds the presenter, while onResume and onRefresh forward to it. Adapter clicks
 * must pass isClickable before reaching the presenter. The gift image's click reports the current
 * visibility of allStarDesc, which onUnitSelected and showEmptyState toggle.
 */
package com.belvatia.activity.ui.indexnew.listen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.gift.LearningGiftLogHelper
import com.belvatia.activity.ui.indexnew.base.BaseHomeCatalogActivity
import com.belvatia.activity.ui.indexnew.listen.HomeListenAdapter.ListenItem
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.FitScrollImageLayout

class HomeListenActivity : BaseHomeCatalogActivity<HomeBookCatalogBean, ListenItem, BaseViewHolder, HomeListenAdapter, HomeListenView>(), HomeListenPresenter2 {

    companion object {

        fun start(context: Context?) {
            context?.startActivity(Intent(context, HomeListenActivity::class.java))
        }
    }

    override fun createAdapter(): HomeListenAdapter {
        val list = ArrayList<ListenItem>()
        val listener = object : HomeListenAdapter.OnItemClickListener {
            override fun onItemClick(item: ListenItem?, position: Int) {
                item?.let {
                    // Null items and items failing isClickable never reach the presenter.
                    if (isClickable(it)) {
                        this@HomeListenActivity.onItemClick(it, position)
                    }
                }
            }
        }
        return HomeListenAdapter(list, listener)
    }

    fun onItemClick(item: ListenItem, position: Int) {
        // When presenter returns null, the click is dropped silently.
        presenter?.onSectionClick(item, position)
    }

    fun isClickable(item: ListenItem): Boolean {
        // Only itemType 1 is blocked, so every other type, including unknown ones, counts as
        // clickable.
        return item.itemType != 1
    }

    override fun onRefresh() {
        presenter?.reload()
    }

    override fun onSectionSelected(layoutRes: Int) {
        findViewById<ImageView>(R.id.giftIv).setImageResource(layoutRes)
        findViewById<ImageView>(R.id.giftIv).setOnClickListener {
            // Visibility is read when the click happens, not when the listener is set, so it
            // reflects the latest onUnitSelected (VISIBLE) or showEmptyState (INVISIBLE) call.
            presenter?.highlightItem(findViewById<ImageView>(R.id.allStarDesc).visibility)
        }
    }

    override fun onUnitSelected(resId: Int) {
        findViewById<ImageView>(R.id.allStarDesc).setImageResource(resId)
        findViewById<ImageView>(R.id.allStarDesc).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("听力目录页")
        findViewById<FitScrollImageLayout>(R.id.fitImageLl).setImageSrc(2131558532)
    }

    override fun showEmptyState() {
        // INVISIBLE hides the image but keeps its layout space.
        findViewById<ImageView>(R.id.allStarDesc).visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun scrollToUnit(position: Int) {
        // Only the row at position is redrawn; nothing here scrolls the list.
        adapter?.notifyItemChanged(position)
    }

    override fun initPresenter() {
        // This runs before the presenter is built, so the helper already holds module 4 while the
        // presenter's constructor runs.
        SyncTimeHelper.singleton.setModule(4)
        presenter = HomeListenPresenter(this, this)
    }

    override fun getLearningGiftCount(): Int {
        return LearningGiftLogHelper.instance.getLogCount("listen_learning_gift_log_key")
    }

    override fun showTitle(progress: String) {
        findViewById<TextView>(R.id.allStarProgress).text = progress
    }

    override fun onPageChanged(page: Int) {
        adapter?.markPendingPosition(page)
    }
}
