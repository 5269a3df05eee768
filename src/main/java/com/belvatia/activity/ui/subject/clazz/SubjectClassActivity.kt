/*
 * Shows a chapter detail screen for a subject class: a list of content items under a cover header,
 * a toolbar that fades in as the list scrolls, and a cover that stretches when the list is
 * over-scrolled. Launcher.start puts the subject, book, class and titles into the intent. onCreate
 * offsets the header views by the status bar height, wires the scroll, over-scroll and click
 * listeners, builds the adapter, and only then creates and starts SubjectClassPresenter. The
 * presenter drives the screen back through the SubjectClassListView callbacks, such as
 * showContents, refreshItem, showNoData, the camp alert and the gift dialogs. toolbarDark and the
 * two animators are state shared across these callbacks, and onDestroy stops the presenter before
 * cancelling or releasing the animators.
 */
package com.belvatia.activity.ui.subject.clazz

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubjectClassContentBean
import com.belvatia.activity.data.model.SubjectClassContentWrapper
import com.belvatia.activity.gift.Callback
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.AnimatorUtils
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.widget.OverScrollLayout
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.CampBoxDialog
import com.belvatia.activity.widget.dialog.StarryGiftDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_subject_class.*

class SubjectClassActivity : BaseActivity(), SubjectClassListView {

    override fun provideLayout(): Int {
        return R.layout.activity_subject_class
    }

    // The screen draws its own header from toolbarBg, shadow and subjectBack, so the base toolbar
    // is turned off.
    override fun enableToolbar(): Boolean {
        return false
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    // Set in onCreate and refilled by showContents; it stays null until onCreate runs.
    private var adapter: SubjectClassAdapter? = null

    // Built lazily on the first showNoData, reused on later calls, and released in onDestroy.
    private var leopardAnimator: ValueAnimator? = null

    // Records which status bar style is applied, so the scroll listener, which runs on every
    // scroll step, re-inits ImmersionBar only when the style actually flips.
    private var toolbarDark = false

    // Declared as SubjectClassView but holds a SubjectClassPresenter from onCreate on; every call
    // uses ?., so calls made before then do nothing.
    private var presenter: SubjectClassView? = null

    // Spring-back of the cover after an over-scroll release; each release replaces it, and a new
    // drag cancels it while it runs.
    private var coverAnimator: ValueAnimator? = null

    companion object Launcher {
        fun start(context: Context?, subject: Int, bookId: Int, classId: Int, classTitle: String, subTitle: String) {
            // A null context makes this a no-op.
            context ?: return
            val intent = Intent(context, SubjectClassActivity::class.java)
            intent.putExtra("subject", subject)
            intent.putExtra("bookId", bookId)
            intent.putExtra("classId", classId)
            intent.putExtra("classTitle", classTitle)
            intent.putExtra("subTitle", subTitle)
            context.startActivity(intent)
        }
    }

    // Scales the tip from 0 to 1 over 1000 ms with a bounce, so it grows leftward from its right
    // edge around its vertical middle.
    private fun createLeopardTipAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 1000
        animator.interpolator = BounceInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                // The tip becomes visible only when the animation starts, so it does not show at
                // full size before scaling begins.
                leopardTip.visibility = View.VISIBLE
            }
        })
        animator.addUpdateListener { anim: ValueAnimator ->
            val progress = anim.animatedValue as Float
            leopardTip.run {
                // The pivot is read from the current size on every frame rather than once.
                pivotX = width.toFloat()
                pivotY = (height / 2).toFloat()
                scaleX = progress
                scaleY = progress
            }
        }
        return animator
    }

    // Switches to dark icons over a 0.2 translucent status bar and swaps in the dark back arrow;
    // the guard makes repeated calls no-ops.
    private fun setStatusBarDark() {
        if (!toolbarDark) {
            subjectBack.setImageResource(R.drawable.subject_back_dark)
            ImmersionBar.with(this).run {
                statusBarDarkFont(true, 0.2f)
                init()
            }
            toolbarDark = true
        }
    }

    private fun setStatusBarLight() {
        if (toolbarDark) {
            subjectBack.setImageResource(R.drawable.subject_back_light)
            ImmersionBar.with(this).run {
                statusBarDarkFont(false)
                init()
            }
            toolbarDark = false
        }
    }

    override fun showNoData() {
        // Slides the leopard back to translationX 0 and starts the tip bounce once the slide ends.
        leopard.animate().translationX(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                leopard.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (leopardAnimator == null) {
                    leopardAnimator = createLeopardTipAnimator()
                }
                leopardAnimator?.start()
            }
        }).start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("同步教辅章节详情页")
        ImmersionBar.with(this).init()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // On KITKAT and above the header sits under the status bar, so the 44dp toolbar background
        // grows by the status bar height and every header view is pushed down by it. For example,
        // at density 3 with a 72px bar, toolbarBg becomes 132 + 72 = 204px tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbarBg.layoutParams.height = DensityUtils.dp2px(44f) + statusBarHeight
            (shadow.layoutParams as FrameLayout.LayoutParams).apply {
                setMargins(0, DensityUtils.dp2px(44f) + statusBarHeight, 0, 0)
            }
            (subjectBack.layoutParams as FrameLayout.LayoutParams).apply {
                setMargins(0, statusBarHeight, 0, 0)
            }
            (overScrollLayout.layoutParams as FrameLayout.LayoutParams).apply {
                setMargins(0, statusBarHeight, 0, 0)
            }
            (leopard.layoutParams as FrameLayout.LayoutParams).apply {
                // Keeps the existing top and right margins, adds statusBarHeight to the top, and
                // forces the left and bottom margins to 0.
                setMargins(0, topMargin + statusBarHeight, rightMargin, 0)
            }
            (leopardTip.layoutParams as FrameLayout.LayoutParams).apply {
                setMargins(0, topMargin + statusBarHeight, rightMargin, 0)
            }
        }
        // The base retry, the sb_retry button and onRefresh all go to presenter.showNetworkError.
        setRetryClickListener(View.OnClickListener {
            presenter?.showNetworkError()
        })
        subjectBack.setOnClickListener {
            onClickBack()
        }
        sb_retry.setOnClickListener {
            // This path also hides the network error layout first.
            networkLayout.visibility = View.GONE
            presenter?.showNetworkError()
        }
        contentRecycler.layoutManager = LinearLayoutManager(this)
        // Fades the toolbar in and moves the header views along while the list scrolls
        contentRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // The toolbar goes from transparent to fully opaque over 195dp of scrolling.
            private val threshold = DensityUtils.dp2px(195f)

            // Running sum of every dy since the listener was attached.
            private var scrolledDistance = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrolledDistance += dy
                // For example, at density 3 the threshold is 585px, so 300px of scroll gives alpha
                // 0.51 and switches to the dark style. From 585px on, alpha is clamped to 1.
                var alpha = Math.abs(scrolledDistance) * 1f / threshold
                if (alpha > 1) {
                    alpha = 1f
                }
                toolbarBg.alpha = alpha
                shadow.alpha = alpha
                if (alpha < 0.5f) {
                    setStatusBarLight()
                } else {
                    setStatusBarDark()
                }
                // Cover, leopard and tip live outside the RecyclerView, so they are shifted by the
                // negative scroll to move with the list.
                cover.translationY = -scrolledDistance.toFloat()
                leopard.translationY = -scrolledDistance.toFloat()
                leopardTip.translationY = -scrolledDistance.toFloat()
            }
        })
        // Stretches the cover while over-scrolling and springs it back on release
        overScrollLayout.setScrollListener(object : OverScrollLayout.OnOverScrollListener {

            // The scale grows by 2 for each full range of pull. For example, at density 3 the
            // range is 714px, so an offset of -357 gives scale 2.
            private val overScrollRange = DensityUtils.dp2px(238f)
            // Shared by drag and release, so the spring-back starts from the last drawn scale.
            var scale = 1f

            override fun onOverScroll(offset: Float) {
                // A new drag takes over from any running spring-back.
                if (coverAnimator != null && coverAnimator!!.isRunning) {
                    coverAnimator?.cancel()
                }
                // Only negative offsets stretch the cover; other offsets leave the last scale
                // unchanged.
                if (offset < 0) {
                    scale = 1 + Math.abs(offset) * 2f / overScrollRange
                    cover.scaleX = scale
                    cover.scaleY = scale
                }
            }

            override fun onOverScrollRelease(scrollY: Int) {
                if (coverAnimator != null && coverAnimator!!.isRunning) {
                    coverAnimator?.cancel()
                }
                // Animates from the current scale back to 1 over 500 ms. scale is updated every
                // frame, so a cancelled spring-back leaves it where the cover stopped. If scale is
                // already 1, nothing runs.
                if (scale > 1) {
                    coverAnimator = ValueAnimator.ofFloat(scale, 1f)
                    coverAnimator?.duration = 500
                    coverAnimator?.interpolator = FastOutSlowInInterpolator()
                    coverAnimator?.addUpdateListener { animator ->
                        scale = animator.animatedValue as Float
                        cover.scaleX = scale
                        cover.scaleY = scale
                    }
                    coverAnimator?.start()
                }
            }
        })
        // The adapter starts empty; showContents later replaces its data.
        val dataList = arrayListOf<SubjectClassContentWrapper>()
        adapter = SubjectClassAdapter(dataList, object: SubjectClassAdapter.OnVideoClickListener{
            override fun onVideoClick(open: Boolean, videoContent: SubjectClassContentBean.Content) {
                presenter?.onVideoClick(open, videoContent)
            }
        })
        // The item at the clicked position is passed to the presenter; a null item is ignored.
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.getItem(position)?.let {
                presenter?.onContentClick(it)
            }
        }
        contentRecycler.adapter = adapter
        // The presenter is created after the adapter and listeners, so callbacks triggered by
        // start find them already set.
        presenter = SubjectClassPresenter(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
        coverAnimator?.cancel()
        AnimatorUtils.release(leopardAnimator)
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun refreshItem(position: Int) {
        // Posts to the UI thread, so the presenter can call this from another thread.
        runOnUiThread {
            contentRecycler.adapter?.notifyItemChanged(position)
        }
    }

    override fun showCampAlertDialog() {
        // No dialog is shown once the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            val appDialog = AppDialog(this)
            appDialog.setTitle(ConfigStore.getSubjectClassCampAlertTitle())
            appDialog.setMessage(ConfigStore.getSubjectClassCampAlertSubTitle())
            appDialog.setLeftButton("取消",null)
            // Logs a Umeng event, then opens the configured WeChat mini program using the values
            // from ConfigStore.
            appDialog.setRightButton(ConfigStore.getSubjectClassCampAlertButton(), View.OnClickListener {
                val map = HashMap<String, String>(1)
                map["item"] = "视频弹窗"
                MobclickAgent.onEvent(this, "H_E_Znjfxbcamp", map)
                JumpUtils.jumpSpecifyWXMiniProgram(this, ConfigStore.getSubjectClassCampAlertId(), 8, ConfigStore.ConfigItem.SUBJECT_CLASS_CAMP_ALERT.value, ConfigStore.getSubjectClassCampAlertWxExtra())
            })
            appDialog.show()
        }
    }

    override fun onRefresh() {
        presenter?.showNetworkError()
    }

    // Gift status changes and error codes get no reaction on this screen.
    override fun onGiftStatusChanged(giftId: Int) {
    }

    override fun showError(errorCode: Int) {
    }

    override fun onGiftReceived(studentCount: Int, action: Callback.Action?) {
        // Picks the dialog from config: a non-starry CampBoxDialog with jump type 13, or a
        // StarryGiftDialog with the empty gift image and 13 coins.
        val dialog = if (ConfigStore.isNotFullStarGiftDialog()) {
            CampBoxDialog(this).apply {
                setStarry(false)
                setStudentCount(studentCount)
                setJumpType(13)
            }
        } else {
            StarryGiftDialog(this).apply {
                setStarry(false)
                setStudentCount(studentCount)
                setGiftImageRes(R.drawable.noti_gift_empty)
                setCoins(13)
            }
        }
        // The caller's action runs only after the user dismisses the dialog.
        dialog.setOnDismissListener(CampBoxDismissListener(action))
        dialog.show()
    }

    // Runs the action, if any, when the dialog is dismissed.
    private class CampBoxDismissListener(private val action: Callback.Action?): DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            action?.execute()
        }
    }

    private class BoxDismissListener(private val action: Callback.Action?): DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            action?.execute()
        }
    }

    override fun onGiftFailed(studentCount: Int, action: Callback.Action?) {
        // Picks the starry variant from config: a CampBoxDialog with jump type 12, or a
        // StarryGiftDialog with the lesser gift image and 12 coins.
        val dialog = if (ConfigStore.isFullStarGiftDialog()) {
            CampBoxDialog(this).apply {
                setStarry(true)
                setStudentCount(studentCount)
                setJumpType(12)
            }
        } else {
            StarryGiftDialog(this).apply {
                setStarry(true)
                setStudentCount(studentCount)
                setGiftImageRes(R.drawable.noti_gift_less)
                setCoins(12)
            }
        }
        dialog.setOnDismissListener(BoxDismissListener(action))
        dialog.show()
    }

    override fun showContents(contents: List<SubjectClassContentWrapper>) {
        // Replaces the whole list with the presenter's contents.
        adapter?.replaceData(contents)
    }

    override fun hideLeopard() {
        // INVISIBLE keeps the space the leopard and tip take up in the layout.
        leopard.visibility = View.INVISIBLE
        leopardTip.visibility = View.INVISIBLE
    }
}
