/*
 * Screen that shows a catalog list of HomeBookCatalogBean-backed items, built on
 * BaseHomeCatalogActivity with HomeSpeakPresenter and HomeSpeakAdapter. List clicks pass through
 * the adapter listener, are filtered, and go to the presenter. The presenter reports back through
 * the overridden callbacks, which update the header views (allStarProgress, giftIv, allStarDesc)
 * or the adapter.
 */
package com.belvatia.activity.ui.indexnew.speak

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
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.FitScrollImageLayout

class HomeSpeakActivity : BaseHomeCatalogActivity<HomeBookCatalogBean, HomeSpeakAdapter.Item, BaseViewHolder, HomeSpeakAdapter, SpeakView>(),
    SpeakPresenter {

    /**
     * Hides allStarDesc without removing its space; only onUnitChanged makes it visible again.
     */
    override fun refresh() {
        findViewById<ImageView>(R.id.allStarDesc).visibility = View.INVISIBLE
    }

    companion object {
        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(this, HomeSpeakActivity::class.java))
            }
        }
    }

    override fun getLearningGiftCount() = LearningGiftLogHelper.instanceLazy.getLogCount("speak_learning_gift_log_key")

    /**
     * For example, an item with itemType 1 returns false, so the adapter listener ignores its
     * click.
     */
    fun isItemClickable(item: HomeSpeakAdapter.Item): Boolean = item.itemType != 1

    override fun onRefresh() {
        presenter?.reload()
    }

    fun handleItemClick(item: HomeSpeakAdapter.Item, position: Int) {
        presenter?.onItemAction(item, position)
    }

    override fun onSectionSelected(longClickPosition: Int) {
        adapter?.notifyItemChanged(longClickPosition)
    }

    override fun onTitleChanged(progressDesc: String) {
        findViewById<TextView>(R.id.allStarProgress).text =  progressDesc
    }

    /**
     * The click listener is replaced on every call. Each tap sends allStarDesc's current
     * visibility (View.VISIBLE or View.INVISIBLE) to the presenter, so it can tell whether that
     * image is showing.
     */
    override fun onStarsChanged(drawableRes: Int) {
        findViewById<ImageView>(R.id.giftIv).setImageResource(drawableRes)
        findViewById<ImageView>(R.id.giftIv).setOnClickListener {
            presenter?.onPositionSelected(findViewById<ImageView>(R.id.allStarDesc).visibility)
        }
    }

    override fun onUnitChanged(imageRes: Int) {
        findViewById<ImageView>(R.id.allStarDesc).setImageResource(imageRes)
        findViewById<ImageView>(R.id.allStarDesc).visibility = View.VISIBLE
    }

    /**
     * Only forwards the position to the adapter; nothing is redrawn here.
     */
    override fun onLevelChanged(pendingPosition: Int) {
        adapter?.setPendingPosition(pendingPosition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "口语目录页"
        findViewById<FitScrollImageLayout>(R.id.fitImageLl).setImageSrc(2131558532)
    }

    /**
     * Runs after super.onResume, so the presenter sees the resumed activity.
     */
    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    /**
     * The module is set on the shared SyncTimeHelper before the presenter is constructed. The
     * activity passes itself twice, as both arguments.
     */
    override fun initPresenter() {
        SyncTimeHelper.singleton.setModule(4)
        presenter = HomeSpeakPresenter(this, this)
    }

    /**
     * The adapter starts with an empty list. Null items and items with itemType 1 never reach
     * handleItemClick.
     */
    override fun createAdapter(): HomeSpeakAdapter =
        HomeSpeakAdapter(mutableListOf(), object : HomeSpeakAdapter.OnItemActionListener {
            override fun onItemClick(item: HomeSpeakAdapter.Item?, position: Int) {
                if (item != null && isItemClickable(item)) {
                    handleItemClick(item, position)
                }
            }
        })

}
