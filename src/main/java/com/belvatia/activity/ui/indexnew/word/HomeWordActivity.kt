/*
 * Shows the word-learning unit catalog screen on top of BaseHomeCatalogActivity. HomeWordPresenter
 * supplies the data and calls back through the HomeWordContractView methods here to update rows
 * and the task area. Row clicks go from HomeWordAdapter's listener into onItemClick, which either
 * asks the presenter to claim a red packet or opens LearnWordActivity for the unit. initPresenter
 * sets the sync module before it builds the presenter.
 */
package com.belvatia.activity.ui.indexnew.word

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
import com.belvatia.activity.ui.word.learn.LearnWordActivity
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.FitScrollImageLayout

class HomeWordActivity : BaseHomeCatalogActivity<HomeBookCatalogBean, HomeWordAdapter.WordItem, BaseViewHolder, HomeWordAdapter, HomeWordContractPresenter>(), HomeWordContractView {
    override fun getLearningGiftCount(): Int {
        return LearningGiftLogHelper.newInstance.getLogCount("word_learning_gift_log_key")
    }

    override fun onRefresh() {
        // Refresh is handed entirely to the presenter's receiveUnitScholar call, with fixed
        // arguments.
        presenter?.receiveUnitScholar(3, 3)
    }

    override fun refreshUnitItem(position: Int) {
        // Rebinds only this row, unlike refreshItemAt, which rebinds every row and marks one for
        // the delayed star animation.
        adapter?.notifyItemChanged(position)
    }

    companion object Launcher {
        fun start(context: Context?) {
            // A null context is ignored, so callers can pass a possibly missing reference without
            // checking it first.
            if (context == null) return
            context.startActivity(Intent(context, HomeWordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "单词目录页"
        findViewById<FitScrollImageLayout>(R.id.fitImageLl).setImageSrc(R.mipmap.iv_home_bg_word)
    }

    override fun onResume() {
        super.onResume()
        // Every resume is forwarded to the presenter, including returns from LearnWordActivity.
        presenter?.onResume()
    }

    override fun initPresenter() {
        // The sync module is set before the presenter is constructed, so it is already in place
        // when HomeWordPresenter starts.
        SyncTimeHelper.singleton.setModule(4)
        presenter = HomeWordPresenter(this, this)
    }

    fun onItemClick(item: HomeWordAdapter.WordItem, position: Int) {
        if (item.getItemType() == HomeWordAdapter.WordItem.TYPE_SCHOLAR) {
            // only red packets of type 1 react to a click
            when (item.scholarType) {
                1 -> {
                    presenter?.receiveUnitScholar(item.unitId, position)
                }
            }
        } else {
            // Locked units ignore clicks. The empty-name fallback is defensive, since getItemType
            // gives this type only to rows with a non-empty unitName.
            if (!item.available) return
            val unitId = item.unitId
            val unitName = item.unitName ?: ""
            LearnWordActivity.startByUnitId(this, unitId, unitName)
        }
    }

    override fun createAdapter(): HomeWordAdapter {
        // The adapter starts with an empty list. A null item from the listener is dropped before
        // any handling.
        return HomeWordAdapter(ArrayList(), object : HomeWordAdapter.ItemClickListener {
            override fun onItemClick(item: HomeWordAdapter.WordItem?, position: Int) {
                item?.let {
                    if (isItemEnabled(item)) {
                        this@HomeWordActivity.onItemClick(item, position)
                    }
                }
            }
        })
    }

    override fun showTaskFinished() {
        // The visibility of allStarDesc also carries state, because the gift icon click reports it
        // to the presenter.
        findViewById<ImageView>(R.id.allStarDesc).setVisibility(View.INVISIBLE)
    }

    override fun setTaskButtonRes(buttonRes: Int) {
        findViewById<ImageView>(R.id.allStarDesc).setImageResource(buttonRes)
        findViewById<ImageView>(R.id.allStarDesc).setVisibility(View.VISIBLE)
    }

    override fun setTaskStatusText(progress: String) {
        findViewById<TextView>(R.id.allStarProgress).setText(progress)
    }

    override fun setTaskIconRes(iconRes: Int) {
        findViewById<ImageView>(R.id.giftIv).setImageResource(iconRes)
        // Each call replaces the previous click listener on giftIv.
        findViewById<ImageView>(R.id.giftIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Visibility is read at click time, so the presenter sees VISIBLE after
                // setTaskButtonRes and INVISIBLE after showTaskFinished.
                presenter?.onBookTaskClick(findViewById<ImageView>(R.id.allStarDesc).visibility)
            }
        })
    }

    override fun refreshItemAt(position: Int) {
        // Rebinds all rows, and the row at position animates its stars once (see
        // HomeWordAdapter.showStars).
        adapter?.setSelectedPosition(position)
    }

    fun isItemEnabled(item: HomeWordAdapter.WordItem): Boolean {
        return true
    }
}
