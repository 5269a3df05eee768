/*
 * Runs the PK home screen: a user card, a grade selector, entries for records and hint cards, a
 * red-packet task strip and a two-column grid of books. onCreate sizes and positions views, wires
 * every click, then creates PkMainPresenter and calls start. The presenter drives the screen back
 * through the PkView methods, and user actions go to presenter methods. The network error view is
 * inflated from a ViewStub on the first failure and reused after that, and the presenter is
 * stopped in onDestroy.
 */
package com.belvatia.activity.ui.pk

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.personal.PersonalActivity
import com.belvatia.activity.ui.pk.hintcard.PkHintCardActivity
import com.belvatia.activity.ui.pk.record.PkRecordsActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScreenUtils
import com.belvatia.activity.widget.PkStreakingView
import com.belvatia.activity.widget.XXBButton
import com.belvatia.activity.widget.dialog.GradeSelectDialog
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_pk_main.*

import java.util.ArrayList
import java.util.HashMap

class PkMainActivity : BaseActivity(), PkView {

    companion object {
        /**
         * With a null context the safe call skips startActivity, so nothing is launched.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, PkMainActivity::class.java))
        }
    }

    /**
     * Stays null until the end of onCreate, so each listener reaches it with a safe call.
     */
    private var presenter: PkPresenter? = null

    /**
     * Null until the first showNetworkUnavailable inflates the stub, which is why its nullness
     * decides between inflating and re-showing.
     */
    private var networkErrorView: View? = null

    /**
     * Starts empty; showBooks replaces its contents.
     */
    private var adapter = PkMainAdapter(ArrayList())

    override fun provideLayout(): Int {
        return R.layout.activity_pk_main
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("全球PK主页")

        // The multi-status retry reloads through the presenter, as the error view's retry button
        // does.
        setRetryClickListener(View.OnClickListener { presenter?.loadPkItems() })

        ImmersionBar.with(this).init()

        // ImmersionBar lets content draw under the status bar, so the toolbar and scroll content
        // get a top margin of its height on KitKat and later.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val params = toolbarCl.layoutParams as CoordinatorLayout.LayoutParams
            params.setMargins(0, statusBarHeight, 0, 0)

            val params2 = scrollContent.layoutParams as CoordinatorLayout.LayoutParams
            params2.setMargins(0, statusBarHeight, 0, 0)
        }

        // The hint-card entry appears only when ConfigStore enables it.
        if (ConfigStore.isSharePkMiniProgram()) {
            hintCardCl.visibility = View.VISIBLE
        } else {
            hintCardCl.visibility = View.GONE
        }

        // Scale the user card height to the 345:150 design ratio
        clUser.layoutParams.height = ((ScreenUtils.instance.getScreenWidth() - DensityUtils.dp2px(6f)) * 150f / 345).toInt()
        // For example, a 1080 px screen at density 3 gives (1080 − 18) × 150 / 345 ≈ 461 px for
        // the card height set above. Each option tap sends the same analytics event, with the
        // option named under "item".
        clUser.setOnClickListener {
            val params = HashMap<String, String>(1)
            params["item"] = "个人信息"
            MobclickAgent.onEvent(this, "H_S_PKoptions", params)
            PersonalActivity.start(this)
        }

        // Deferred with post so clUser has been laid out and its bottom is real. The hint card
        // then sits 100 dp below the card, and reassigning layoutParams triggers a new layout.
        clUser.post {
            val params = hintCardCl.layoutParams as CoordinatorLayout.LayoutParams
            val top = clUser.bottom + DensityUtils.dp2px(100f)
            params.setMargins(0, top, 0, 0)
            hintCardCl.layoutParams = params
        }

        backIv.setOnClickListener { onClickBack() }

        // Passes the displayed grade text to the presenter, which answers through
        // showSelectedGrade.
        gradeTv.setOnClickListener {
            val params = HashMap<String, String>(1)
            params["item"] = "年级选项"
            MobclickAgent.onEvent(this, "H_S_PKoptions", params)
            presenter?.onGradeClick(gradeTv.text.toString())
        }

        record.setOnClickListener {
            val params = HashMap<String, String>(1)
            params["item"] = "我的战绩"
            MobclickAgent.onEvent(this, "H_S_PKoptions", params)
            PkRecordsActivity.start(this)
        }

        hintCardCl.setOnClickListener {
            val params = HashMap<String, String>(1)
            params["item"] = "提示卡"
            MobclickAgent.onEvent(this, "H_S_PKoptions", params)
            PkHintCardActivity.start(this)
        }

        // The index of the tapped red packet goes straight to the presenter.
        streakingView.callback = (object : PkStreakingView.RedPacketCallback {
            override fun onRedPacketClick(index: Int) {
                presenter?.onTaskTypeClick(index)
            }
        })

        Glide.with(this)
            .load(R.drawable.ic_pk_top_bg)
            .into(cover)

        pkRv.layoutManager = GridLayoutManager(this, 2)
        // getItem can return null for a position outside the data, and let then skips the call.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                presenter?.onPkBookClick(it)
            }
        }
        pkRv.adapter = adapter
        pkRv.setHasFixedSize(true)
        // The grid does not scroll on its own, so it moves with the enclosing scroll content.
        pkRv.isNestedScrollingEnabled = false

        // Created last so that all views and listeners exist before start can call back into this
        // view.
        presenter = PkMainPresenter(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun setName(name: String?) {
        tv_name.text = name
    }

    override fun setAvatar(url: String?) {
        XXBImageLoader.instance.displayImage(this, url, iv_avatar, R.drawable.default_avatar)
    }

    /**
     * Null or empty text hides the view instead of showing a blank label.
     */
    override fun setVipIcon(city: String?) {
        if (city.isNullOrEmpty()) {
            tv_city.visibility = View.GONE
        } else {
            tv_city.visibility = View.VISIBLE
            tv_city.text = city
        }
    }

    /**
     * On the first call the stub is inflated, its icon set, its text hidden and its retry wired.
     * Later calls only show it again, and the grid is hidden either way.
     */
    override fun showNetworkUnavailable() {
        if (networkErrorView == null) {
            networkErrorView = findViewById<ViewStub>(R.id.networkStub)?.inflate()
            findViewById<ImageView>(R.id.error_image)?.setImageResource(R.drawable.ic_no_net)
            findViewById<TextView>(R.id.error_text)?.visibility = View.GONE
            findViewById<XXBButton>(R.id.retry_button)?.setOnClickListener {
                presenter?.loadPkItems()
            }
        } else {
            networkErrorView?.visibility = View.VISIBLE
        }
        pkRv.visibility = View.GONE
    }

    /**
     * If the error view was never inflated, the safe call leaves it alone.
     */
    override fun showBooks(items: List<PkHomeBean.PkBook>) {
        adapter.replaceData(items)
        networkErrorView?.visibility = View.GONE
        pkRv.visibility = View.VISIBLE
    }

    override fun showTasks(taskInfo: List<Int?>, index: Int) {
        // Null entries are dropped before the strip gets the list.
        streakingView.setTaskInfo(taskInfo.filterNotNull(), index)
        streakingView.visibility = View.VISIBLE
    }

    override fun showTasksCompleted() {
        // INVISIBLE keeps the strip's space, so the layout does not shift.
        streakingView.visibility = View.INVISIBLE
    }

    override fun showSelectedGrade(grade: String) {
        // No dialog is shown on an activity that is closing. The chosen item goes to
        // presenter.changeGrade.
        if (isFinishing || isDestroyed) {
            return
        } else {
            GradeSelectDialog(this)
                .apply {
                    setListener(object : GradeSelectDialog.OnGradeSelectListener {
                        override fun onGradeSelected(item: String) {
                            presenter?.changeGrade(item)
                        }
                    })
                }
                .show()
        }
    }

    /**
     * This text is what the next grade tap sends to the presenter.
     */
    override fun showGradeName(grade: String) {
        gradeTv.text = grade
    }
}
