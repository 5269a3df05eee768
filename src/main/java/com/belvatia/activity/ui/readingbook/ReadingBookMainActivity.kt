/*
 * Shows the user's textbooks in a two-column grid and lets them add, open or delete books. A
 * presenter does the data work. onCreate sets up the bars and buttons, then starts a
 * ReadingBookMainPresenter that calls back into this view through showBooks, showBanner,
 * refreshList, notifyItemRemoved and showLoadError. The adapter exists only after showBooks, so
 * the edit toggle, refresh and removal calls do nothing before the first list arrives. Edit mode
 * is held on the adapter. While it is on, the add button is hidden, grid taps are ignored and
 * delete taps go through a confirmation dialog to the presenter.
 */
package com.belvatia.activity.ui.readingbook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.readingbook.add.ReadingBookAddActivity
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.widget.CommonShapeButton
import com.belvatia.activity.widget.dialog.AppDialog
import kotlinx.android.synthetic.main.activity_reading_book_main.*

class ReadingBookMainActivity : BaseActivity(), ReadingBookView {

    companion object {
        /**
         * A null context is tolerated, and then nothing is started.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ReadingBookMainActivity::class.java))
        }
    }

    // Created in onCreate and stopped in onDestroy; opening and deleting books from the grid go
    // through it.
    private var presenter: ReadingBookPresenter? = null

    // Null until the presenter first calls showBooks; each later call to showBooks replaces it
    // with a new adapter.
    private var adapter: ReadingBookMainAdapter? = null

    override fun provideLayout(): Int {
        return R.layout.activity_reading_book_main
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun enableMultiStatus(): Boolean {
        return false
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "课本点读主页"
        //状态栏透明和间距处理
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_light_gray)
            .navigationBarDarkIcon(true,0.2f)
            .init()
        back.setOnClickListener { onClickBack() }
        add.setAction {
            SensorsAnalyticsHelper.trackEvent("a_click_to_add_reading_book")
            ReadingBookAddActivity.start(this@ReadingBookMainActivity) }
        // Does nothing until an adapter exists. Each tap flips the adapter's edit mode and swaps
        // the icon. In edit mode the done icon shows and the add button is hidden, so adding and
        // deleting are not offered at once.
        edit.setAction {
            adapter?.let {
                it.isEditMode = !it.isEditMode
                if (it.isEditMode) {
                    edit.setImageResource(R.drawable.add_book_done)
                    add.visibility = View.GONE
                } else {
                    edit.setImageResource(R.drawable.add_book_edit)
                    add.visibility = View.VISIBLE
                }
            }
        }
        presenter =
                ReadingBookMainPresenter(this, this)
        // Started only after every listener is set, so callbacks into this view find the buttons
        // wired.
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with start in onCreate.
        presenter?.stop()
    }

    override fun onResume() {
        super.onResume()
        SensorsAnalyticsHelper.trackEvent("a_page_reading_book")
    }

    override fun refreshList() {
        // Posted to the UI thread, so this may be called from a background thread.
        runOnUiThread {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun notifyItemRemoved(position: Int) {
        // Not posted to the UI thread like refreshList, so callers must already be on the main
        // thread.
        adapter?.notifyItemRemoved(position)
    }

    override fun showBooks(books: List<ReadingBookMainAdapter.ReadingBookItem>) {
        // A new layout manager and adapter are built on every call, and the new adapter starts
        // with edit mode off.
        bookRv.layoutManager =
                GridLayoutManager(this, 2)
        adapter =
                ReadingBookMainAdapter(books, object : ReadingBookMainAdapter.ClickListener {
                    override fun onDeleteClick(position: Int) {
                        confirmDelete(position)
                    }

                    override fun onAddClick() {
                        SensorsAnalyticsHelper.trackEvent("a_click_to_add_reading_book")
                        ReadingBookAddActivity.start(this@ReadingBookMainActivity)
                    }
                })
        // 类型为 3 的条目占满两列
        adapter?.setSpanSizeLookup { _, position ->
            if (adapter?.getItemViewType(position) == 3) {
                2
            } else {
                1
            }
        }
        // Shown by the adapter when the list is empty. Its add button opens the same add screen
        // and logs the same event as the top add button.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty_book, bookRv, false)
        emptyView.findViewById<CommonShapeButton>(R.id.addBook).setOnClickListener {
            ReadingBookAddActivity.start(this@ReadingBookMainActivity)
            SensorsAnalyticsHelper.trackEvent("a_click_to_add_reading_book")
        }
        adapter?.emptyView = emptyView
        bookRv.adapter = adapter
        // Taps open a book only outside edit mode. The item is looked up by its position at tap
        // time and handed to the presenter.
        adapter?.setOnItemClickListener { _, _, position ->
            if (this.adapter?.isEditMode == false) {
                val item = this.adapter?.getItem(position)
                if (item != null) {
                    presenter?.onBookClick(item)
                }
            }
        }
        // Reuses showLoadError only to hide the progress indicator once the list is in place.
        showLoadError()
    }

    override fun showLoadError() {
        progress.visibility = View.GONE
    }

    override fun showBanner(entrance: BannerEntranceInfoBean.BannerEntrance) {
        // Only the first image is used. With no images, this returns early and the banner stays
        // hidden.
        val image = entrance.images?.firstOrNull()
        image?:return
        banner.visibility = View.VISIBLE
        XXBImageLoader.instance.displayImage(this, image?.image, banner, ImageLoadScaleType.TYPE_FIT_XY)
        // On each tap the config item is saved first, even when the image has no url. The mini
        // program jump happens only for a non-empty url.
        banner.setOnClickListener { v->
            CommonRepository.getInstance().saveConfigItem(ConfigStore.ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key)
            if (image?.url?.isNotEmpty() == true) {
                JumpUtils.jumpSpecifyWXMiniProgram(this@ReadingBookMainActivity, image?.url, 20, extra = image?.imageParams?.params)
            }
        }
    }

    private fun confirmDelete(position: Int) {
        // Skipped while the activity is finishing or destroyed, so no dialog is opened on a
        // closing window.
        if (!isFinishing && !isDestroyed) {
            val dialog = AppDialog(this)
            dialog.setMessage("确认删除课本吗？")
            dialog.setLeftButton("取消", null)
            dialog.setRightButton("确认", View.OnClickListener {
                // The presenter receives the adapter position that was captured when the delete
                // icon was tapped.
                presenter?.deleteBook(position)
            })
            dialog.show()
        }
    }
}
