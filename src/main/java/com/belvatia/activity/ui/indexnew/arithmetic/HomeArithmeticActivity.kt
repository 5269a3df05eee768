/*
 * Shows the arithmetic catalog screen on top of BaseHomeCatalogActivity, with
 * HomeArithmeticPresenter driving it through the view callbacks below. initPresenter sets the sync
 * module and then creates the presenter; onResume and onRefresh pass straight through to it. The
 * presenter's callbacks set the star progress text, the allStarDesc image and the giftIv image.
 * Tapping the gift sends allStarDesc's current visibility back to the presenter. List taps are
 * filtered by isItemEnabled and then routed by onItemClicked to showScore or showSection.
 */
package com.belvatia.activity.ui.indexnew.arithmetic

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

class HomeArithmeticActivity : BaseHomeCatalogActivity<HomeBookCatalogBean, HomeArithmeticAdapter.ArithmeticItem, BaseViewHolder, HomeArithmeticAdapter, ArithmeticView>(), ArithmeticPresenter {

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing because of the safe call.
            context?.startActivity(Intent(context, HomeArithmeticActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("口算目录页")
        findViewById<FitScrollImageLayout>(R.id.fitImageLl).setImageSrc(com.belvatia.activity.R.mipmap.ic_load_err)
    }

    override fun onResume() {
        super.onResume()
        getPresenter()?.onResume()
    }

    override fun initPresenter() {
        // The module is set before the presenter is constructed, so the presenter is created only
        // after this setting is in place.
        SyncTimeHelper.singleton.setModule(4)
        presenter = HomeArithmeticPresenter(this, this)
    }

    override fun loadCatalog() {
        // INVISIBLE keeps the image's layout space, unlike GONE.
        findViewById<ImageView>(R.id.allStarDesc).visibility = View.INVISIBLE
    }

    override fun showTitle(progress: String) {
        findViewById<TextView>(R.id.allStarProgress).text = progress
    }

    override fun onSectionClick(resId: Int) {
        findViewById<ImageView>(R.id.allStarDesc).setImageResource(resId)
        findViewById<ImageView>(R.id.allStarDesc).visibility = View.VISIBLE
    }

    override fun onUnitClick(resId: Int) {
        findViewById<ImageView>(R.id.giftIv).setImageResource(resId)
        // Visibility is read when the tap happens, so it reflects later onSectionClick or
        // loadCatalog changes. Each call replaces the previous listener.
        findViewById<ImageView>(R.id.giftIv).setOnClickListener {
            getPresenter()?.showScholarType(findViewById<ImageView>(R.id.allStarDesc).visibility)
        }
    }

    override fun selectUnit(position: Int) {
        // Redraws only the row at that position.
        getAdapter()?.notifyItemChanged(position)
    }

    override fun onScoreClick(position: Int) {
        // Only records the position; no row is redrawn here.
        getAdapter()?.setPendingPosition(position)
    }

    override fun getLearningGiftCount(): Int {
        return LearningGiftLogHelper.getInstance().getLogCount("arithmetic_learning_gift_log_key")
    }

    override fun onRefresh() {
        presenter?.reload()
    }

    override fun createAdapter(): HomeArithmeticAdapter {
        // The adapter starts with an empty list.
        val data = mutableListOf<HomeArithmeticAdapter.ArithmeticItem>()
        val listener = object : HomeArithmeticAdapter.OnItemClickListener {
            override fun onItemClick(item: HomeArithmeticAdapter.ArithmeticItem?, pos: Int) {
                // Null items and disabled items are ignored, so onItemClicked never sees them.
                if (item != null && isItemEnabled(item)) {
                    onItemClicked(item = item, pos = pos)
                }
            }
        }
        return HomeArithmeticAdapter(data, listener)
    }

    fun isItemEnabled(item: HomeArithmeticAdapter.ArithmeticItem): Boolean {
        return when {
            // Only type 1 is disabled; for example, a type 4 item passes.
            item.itemType == 1 -> false
            else -> true
        }
    }

    fun onItemClicked(item: HomeArithmeticAdapter.ArithmeticItem, pos: Int) {
        // Item types 4 and 5 act by scholar type; every other item opens its section when available.
        when (item.itemType) {
            4, 5 -> when (item.scholarType) {
                // Any other scholarType is a no-op; for example, type 5 with scholarType 2 does
                // nothing.
                1 -> presenter?.showScore(item.unitId, pos)
            }
            else -> if (item.available) item.section?.let { getPresenter()?.showSection(it) }
        }
    }

}
