/*
 * Runs a dictation catalog screen on top of BaseHomeCatalogActivity, pairing a
 * HomeDictationAdapter with a HomeDictationPresenter. Taps go from the adapter listener through
 * isItemClickable and onItemClick, which either opens DictationSecondActivity for a section or
 * asks the presenter for a score. The presenter reports back through the DictationPresenter
 * callbacks, which set the progress text, swap the gift and star images and refresh adapter rows.
 * Resume and pull-to-refresh are forwarded to the presenter.
 */
package com.belvatia.activity.ui.indexnew.dictation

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
import com.belvatia.activity.ui.dictation.second.DictationSecondActivity
import com.belvatia.activity.ui.indexnew.base.BaseHomeCatalogActivity
import com.belvatia.activity.utils.SyncTimeHelper

class HomeDictationActivity: BaseHomeCatalogActivity<HomeBookCatalogBean, HomeDictationAdapter.DictationItem, BaseViewHolder, HomeDictationAdapter, DictationView>(), DictationPresenter {

    companion object {
        fun startActivity(ctx: Context?) {
            ctx?.startActivity(Intent(ctx, HomeDictationActivity::class.java))
        }
    }

    override fun initPresenter() {
        // Set before the presenter is built, so the module is already in place when
        // HomeDictationPresenter's constructor runs.
        SyncTimeHelper.singleton.setModule(4)
        presenter = HomeDictationPresenter(this, this)
    }

    override fun createAdapter(): HomeDictationAdapter = HomeDictationAdapter(mutableListOf(), object: HomeDictationAdapter.OnItemActionListener {
        override fun onItemAction(data: HomeDictationAdapter.DictationItem?, position: Int) {
            // A null item from the adapter is ignored.
            data ?: return
            if (isItemClickable(data)) {
                onItemClick(data, position)
            }
        }
    })

    fun isItemClickable(data: HomeDictationAdapter.DictationItem): Boolean {
        // Only item type 1 is blocked; every other type, including 4 and 5, reaches onItemClick.
        return data.itemType != 1
    }

    fun onItemClick(data: HomeDictationAdapter.DictationItem, position: Int) {
        // Item types 4 and 5 are handled by the presenter, every other type opens the section
        if (data.itemType != 4 && data.itemType != 5) {
            // Unavailable sections do nothing; a missing section falls back to id 0 and an empty
            // title.
            if (!data.isAvailable) return
            DictationSecondActivity.start(this, data.section?.sectionId ?: 0, data.section?.sectionTitle ?: "")
            return
        }
        // A type 4 or 5 item whose red packet type is not 1 does nothing.
        if (data.redPacketType == 1) {
            getPresenter()?.showSectionScore(data.unitId, position)
        }
    }

    override fun getLearningGiftCount(): Int = LearningGiftLogHelper.instanceLazy.getLogCount("dictation_learning_gift_log_key")

    override fun onDictationUrl(progress: String) {
        findViewById<TextView>(R.id.allStarProgress).text = progress
    }

    override fun onSectionSelected(resId: Int) {
        findViewById<ImageView>(R.id.giftIv).setImageResource(resId)
        findViewById<ImageView>(R.id.giftIv).setOnClickListener {
            // Visibility is read when the gift is tapped, not when the listener is attached.
            getPresenter()?.showUnitProgress(findViewById<ImageView>(R.id.allStarDesc).visibility)
        }
    }

    override fun onUnitSelected(position: Int) {
        getAdapter()?.notifyItemChanged(position)
    }

    override fun onUnitOpened(resId: Int) {
        findViewById<ImageView>(R.id.allStarDesc).setImageResource(resId)
        findViewById<ImageView>(R.id.allStarDesc).visibility = View.VISIBLE
    }

    override fun onRedPacketOpened(position: Int) {
        adapter?.setHighlightPosition(position)
    }

    override fun refresh() {
        // INVISIBLE hides the star image but keeps its layout space, undoing what onUnitOpened
        // showed.
        findViewById<ImageView>(R.id.allStarDesc).visibility = View.INVISIBLE
    }

    override fun onRefresh() {
        presenter?.reload()
    }

    override fun onResume() {
        super.onResume()
        getPresenter()?.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "听写目录页"
    }
}
