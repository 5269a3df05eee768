/*
 * Shows the PK hint card screen: three counters in a top card above a paged list of card records.
 * PkHintCardPresenter is created at the end of onCreate and started at once. It pushes the counts
 * through showCardCounts and each page of records through appendRecords, which appends them and
 * turns load-more on or off. Reaching the end of the list calls loadMore, and the retry control
 * reloads counts and records through requestCards.
 */
package com.belvatia.activity.ui.pk.hintcard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.PkHintCardRecordBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScreenUtils
import kotlinx.android.synthetic.main.activity_pk_hint_card.*

class PkHintCardActivity : BaseActivity(), PkHintCardView {

    companion object {
        /**
         * Does nothing when context is null.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, PkHintCardActivity::class.java))
        }
    }

    private var presenter: PkHintCardContract? = null
    private var adapter: PkHIntCardAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "全球PK提示卡页"
        setToolbarTitle("提示卡")
        setRetryClickListener(View.OnClickListener { presenter?.requestCards() })

        with(clTop) {
            // Example: a 1080px-wide screen at 3x density gives 1080 - 18 = 1062, so the height
            // becomes 1062 * 150 / 345 = 461 after truncation.
            var width = ScreenUtils.width() - DensityUtils.dp(6f)
            // 顶部卡片按 345:150 的宽高比
            layoutParams.height = (width * 150f / 345).toInt()
        }
        cardsRv.layoutManager = LinearLayoutManager(this)
        val list = arrayListOf<PkHintCardRecordBean.CardRecord>()
        adapter = PkHIntCardAdapter(list)
        cardsRv.adapter = adapter
        // The adapter shows this view whenever the list has no records.
        var empty = LayoutInflater.from(this).inflate(R.layout.layout_common_empty_v2, cardsRv, false)
        empty.findViewById<ImageView>(R.id.empty_image).setImageResource(R.drawable.img_pk_empty)
        adapter!!.setEmptyView(empty)
        adapter!!.setOnLoadMoreListener({
            presenter?.loadMore()
        }, cardsRv)
        // Built after the adapter and listeners exist, because start fires requests whose
        // callbacks write into them.
        presenter = PkHintCardPresenter(this, this)
        presenter?.start()
    }

    override fun provideLayout(): Int {
        return R.layout.activity_pk_hint_card
    }

    override fun showCardCounts(available: Int, used: Int, total: Int) {
        availableCardsTv.text = available.toString()
        usedCardsTv.text = used.toString()
        totalCardsTv.text = total.toString()
    }

    override fun appendRecords(list: List<PkHintCardRecordBean.CardRecord>, hasNext: Boolean) {
        adapter?.addData(list)
        adapter?.loadMoreComplete()
        // When hasNext is false, further loadMore calls stop.
        adapter?.setEnableLoadMore(hasNext)
    }

    override fun showLoadMoreError() {
        adapter?.loadMoreFail()
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }
}
