/*
 * Shows the PK record screen: a summary header with win, lose and rate, and a paged record list
 * below it. onCreate sizes the header and binds the adapter and its load-more callback. It then
 * creates and starts the presenter, which loads the summary and the first page. The presenter
 * reports back through the three view callbacks, and the adapter's load-more listener requests the
 * later pages.
 */
package com.belvatia.activity.ui.pk.record

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.data.model.PkRecordBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScreenUtils
import kotlinx.android.synthetic.main.activity_pk_records.*

class PkRecordsActivity : BaseActivity(), PkRecordView {
    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, PkRecordsActivity::class.java))
        }
    }

    private var presenter: PkRecordListContract? = null

    private val adapter = PkRecordAdapter(mutableListOf())

    override fun provideLayout() = R.layout.activity_pk_records

    override fun baseMode() = false

    override fun enableLightStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("全球PK记录页")

        ImmersionBar.with(this).init()

        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置Toolbar距离顶部的高度（以防状态栏遮住Toolbar）
            val clLp = toolbarCl.layoutParams as ConstraintLayout.LayoutParams
            clLp.setMargins(0, statusBarHeight, 0, 0)
            val clTop = clTop.layoutParams as ConstraintLayout.LayoutParams
            // Keeps the layout's own top margin and adds the status bar height, so 10px plus 24px
            // gives 34px.
            clTop.setMargins(0, statusBarHeight + clTop.topMargin, 0, 0)
        }

        // Header height keeps a 150:345 ratio to the screen width minus 6dp. A 1080px screen with
        // 6dp as 18px gives 1062 * 150 / 345 = 461px.
        clTop.layoutParams.height =
                ((ScreenUtils.instance.screenWidth() - DensityUtils.helper.dp(6f)) * 150f / 345).toInt()
        backIv.setOnClickListener { onClickBack() }

        Glide.with(this).load(R.drawable.ic_pk_bg).into(cover)

        recordsRv.layoutManager = LinearLayoutManager(this)
        recordsRv.adapter = adapter

        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, recordsRv, false)
        emptyView.findViewById<ImageView>(R.id.empty_image) .setImageResource(R.drawable.ic_pk_records_empty_tip)
        adapter.emptyView = emptyView
        // The listener reads presenter when it fires, not now, so it picks up the assignment
        // below.
        adapter.setOnLoadMoreListener({ presenter?.loadMore() }, recordsRv)

        // The activity serves as both the context and the view. The presenter casts the view to
        // BaseActivity to launch its coroutines.
        presenter = PkRecordsPresenter(this, this)
        presenter?.start()
    }

    override fun showWinLoseRate(win: Int, lose: Int, rate: String) {
        winTv.text = "$win"
        loseTv.text = "$lose"
        rateTv.text = rate
    }

    override fun appendRecords(records: List<PkRecordBean.Record>, hasMore: Boolean) {
        adapter.addData(records)
        // Clears the loading footer first. A hasMore of false then stops further load-more
        // requests.
        adapter.loadMoreComplete()
        adapter.setEnableLoadMore(hasMore)
    }

    override fun showLoadMoreError() {
        adapter.loadMoreFail()
    }
}
