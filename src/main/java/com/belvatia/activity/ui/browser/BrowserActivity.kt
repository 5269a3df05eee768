/*
 * Hosts a web view screen whose presenter drives it through the view interface, and turns most of
 * those calls into navigation, dialogs or web actions. Many of these calls are posted to the web
 * view's queue, so they run after the current message, and only while the view exists. Photo
 * picker results go to the presenter, and toolbar clicks are routed by the right label's text. Two
 * flags, page-title and audio, carry state between calls. Lifecycle events are forwarded to the
 * web view, and onDestroy tears it down.
 */
package com.belvatia.activity.ui.browser

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.model.SwitchCourseTabBean
import com.belvatia.activity.photopicker.app.PhotoPickerActivity
import com.belvatia.activity.photopicker.compress.CompressConfig
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.ui.bind.BindPhoneActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity
import com.belvatia.activity.ui.main.course.list.SubClassListActivity
import com.belvatia.activity.ui.main.course.outline.CourseOutlineActivity
import com.belvatia.activity.ui.personal.PersonalActivity
import com.belvatia.activity.ui.poster.PosterCreateActivity
import com.belvatia.activity.ui.service.QiyuMessageActivity
import com.belvatia.activity.utils.ActivityStack
import com.belvatia.activity.utils.DeviceUtils
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.keyboard.KeyboardUtils
import com.belvatia.activity.widget.ProgressWeb
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.AppListDialog
import com.belvatia.activity.widget.dialog.LoginDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlinx.android.synthetic.main.activity_browser.*
import org.greenrobot.eventbus.EventBus

class BrowserActivity : PhotoPickerActivity(),
    BrowserView,
    ProgressWeb.OnPageCanGoBackListener,
    ProgressWeb.OnPageReadyListener {

    /**
     * Created in onCreate and stopped in onDestroy; until then every presenter call here does
     * nothing.
     */
    private var presenter : BrowserContract? = null

    /**
     * Lazy, so the dialog is built on the first showRightTv and the same instance is reused, with
     * its entrance reset on each call.
     */
    private val loginDialog by lazy {
        LoginDialog(this)
    }

    /**
     * Set by callJsMethod; once true, load stops overwriting the page title with the toolbar
     * title.
     */
    private var hasPageTitle = false

    /**
     * Set by showProgress and never cleared here, so every later onResume calls setHadAudio.
     */
    private var hadAudio = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only portrait leaves full screen; landscape and an undefined orientation both go full
        // screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            cancelFullScreen()
        } else {
            fullScreen()
        }
    }

    companion object {
        /**
         * A null context starts nothing; shareEnable defaults to false.
         */
        fun launch(context: Context?, url: String, extraInt : Int?, shareEnable : Boolean = false) {
            context?.let {
                val intent = createIntent(it, url, extraInt)
                intent.putExtra("extra_enable_share", shareEnable)
                it.startActivity(intent)
            }
        }

        fun createIntent(context: Context, url: String?, extraInt : Int?) : Intent {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra("extra_url", url)
            // With a null extraInt the extra is left out entirely, so the key is absent rather
            // than set.
            extraInt?.let {
                intent.putExtra("extra_int", it)
            }
            return intent
        }
    }

    override fun provideLayout(): Int {
        return R.layout.activity_browser
    }

    /**
     * Opens MainActivity on tab 2, pops the stack back to it, and posts the mapped course tab on
     * EventBus. For example, tab 2 gives 0, tab 3 gives 2 and anything else gives 1.
     */
    override fun showDialog(tab: Int, courseId: String) {
        pw_web?.post {
            MainActivity.startWithTab(this, 2)
            ActivityStack.instance.popTo(MainActivity::class.java)
            val courseTab = if (tab == 2) {
                0
            } else if (tab == 3) {
                2
            } else {
                1
            }
            EventBus.getDefault().post(SwitchCourseTabBean(courseTab))
            // Both an empty id and the text "null" count as no course, so no sub-class list opens.
            if (courseId.isNotEmpty() && courseId != "null") {
                openSubClassList(courseId)
            }
        }
    }

    override fun clearCookies() {
        pw_web?.post {
            PersonalActivity.start(this)
        }
    }

    override fun clearHistory() {
        pw_web?.post(CacheClearRunnable)
    }

    /**
     * Inside apply, canGoBack and goBack resolve to the web view first, so this steps back through
     * web history instead of recursing. It finishes when there is no history, and does nothing if
     * the view is null.
     */
    override fun goBack() {
        pw_web?.apply {
            if (canGoBack()) {
                goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * The URL load is posted but the title is set at once, so the title is set before the page
     * starts loading.
     */
    override fun load(url: String) {
        pw_web?.post {
            pw_web?.loadUrl(url)
        }
        if (!hasPageTitle) {
            pw_web?.setTitle(toolbarTitle)
        }
    }

    /**
     * Opens a fresh BrowserActivity with no int extra and sharing off.
     */
    override fun openInNewPage(url: String) {
        pw_web?.post {
            launch(this, url, null)
        }
    }

    override fun callJsMethod(title: String) {
        setToolbarTitle(title)
        hasPageTitle = true
    }

    override fun openUrl(url: String) {
        JumpUtils.openUrl(this, url)
    }

    override fun onCanGoBack() {
        setLeftTitle("关闭")
    }

    override fun startIntent(intent: Intent) {
        pw_web?.post {
            startActivity(intent)
        }
    }

    override fun reload() {
        pw_web?.reload()
    }

    override fun showErrorPage() {
        pw_web?.post {
            QiyuMessageActivity.start(this, null)
        }
    }

    override fun showEmptyView() {
        pw_web?.post {
            BindPhoneActivity.startWithBindParent(this, false)
        }
    }

    override fun showRightTv(rightText: String?) {
        pw_web?.post {
            loginDialog.setEntrance(rightText)
            loginDialog.showFromActivity()
        }

    }

    override fun addJsInterface(bridge: Any, name: String) {
        pw_web?.addJavascriptInterface(bridge, name)
    }

    override fun takeSuccess(result: TResult) {
        presenter?.onResultReceived(result)
    }

    override fun takeFail(result: TResult?, msg: String) {
        presenter?.openCamera()
    }

    override fun takeCancel() {
        presenter?.openCamera()
    }

    /**
     * Compression is enabled before the capture starts, so the capture runs with it on.
     */
    override fun startCompress(config: CompressConfig, uri: Uri) {
        // 启用图片压缩
        getPhotoPicker().onEnableCompress(config, true)
        getPhotoPicker().onPickFromCapture(uri)
    }

    /**
     * Records the flag only; nothing is shown.
     */
    override fun showProgress() {
        hadAudio = true
    }

    override fun onPageReady(url: String?) {
        presenter?.onUrlChanged(url)
    }

    /**
     * toInt throws NumberFormatException for non-numeric ids, as in showToast and
     * openSubClassList.
     */
    override fun loadLocalPage(id: String) {
        SubsectionDetailActivity.startTrial(this, subsectionId = id.toInt())
    }

    override fun showToast(id: String) {
        CourseOutlineActivity.start(this, id.toInt())
    }

    override fun dismissProgress() {
        pw_web?.post {
            openLoginPage()
        }
    }

    override fun openSubClassList(id: String) {
        SubClassListActivity.start(this, id.toInt())
    }

    override fun switchMainTab(tab: Int) {
        MainActivity.startWithTab(this, tab)
    }

    /**
     * The window resizes when the keyboard opens, so the web content stays above it.
     */
    override fun softInputMode(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    override fun stopLoading() {
        pw_web?.post {
            PosterCreateActivity.start(this)
        }
    }

    /**
     * Skipped while finishing; the dialog is posted so it shows after the current message.
     */
    override fun showErrorMessage(tab: Int, courseId: String) {
        if (isFinishing) {
            return
        }
        pw_web?.post(CourseSuccessRunnable(this, tab, courseId))
    }

    override fun requestPermissions(curGrade: String, grades: Array<String>) {
        if (isFinishing) {
            return
        }
        // The chosen item becomes the right label, then goes to the page through load as
        // javascript:gradeUpdateCallBack(n), where GradeUtils gives n.
        val dialog = AppListDialog(this)
        dialog.setTitle("请选择年级")
        dialog.setItems(curGrade, grades)
        dialog.setListener(object : AppListDialog.AppListDialogListener {
            override fun onItemSelected(dialog: AppListDialog, item: String) {
                setRightTv(item)
                load("javascript:gradeUpdateCallBack(${GradeUtils.getGradeFromName(item)})")
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun onClickBack() {
        onBackPressed()
    }

    /**
     * Once the web view exists, this refreshes through the presenter instead of closing.
     */
    override fun onClickLeftTv() {
        if (pw_web != null) {
            presenter?.onRefresh()
            return
        }
        finish()
    }

    override fun onClickRightTv() {
        // Exact matches on "说明" and "分享" are checked first; any other text containing "年级" or
        // "学龄前" goes to onUrlReceived, and every other label is ignored.
        when {
            rightTv.text == "说明" -> {
                launch(this, WebUrls.scholarshipRulesUrl, null)
            }
            rightTv.text == "分享" -> {
                // Falls back to the literal "学宝" when the page title is null.
                presenter?.onTitleChanged(pw_web?.title ?: "学宝")
            }
            rightTv.text.contains("年级") || rightTv.text.contains("学龄前") -> {
                presenter?.onUrlReceived(rightTv.text.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("浏览器页")
        window.setFormat(PixelFormat.TRANSLUCENT)
        // The presenter is started before the web view listeners are registered, and hideLoading
        // runs last.
        presenter = BrowserPresenter(this, this).apply {
            start()
        }
        pw_web?.x5WebViewExtension?.setVerticalScrollBarEnabled(false)
        pw_web?.setOnPageCanGoBack(this)
        pw_web?.setPageReady(this)
        pw_web?.setVerticalScrollBarEnabled(false)
        pw_web?.setHorizontalScrollBarEnabled(false)
        pw_web?.setVerticalScrollbarOverlay(false)
        pw_web?.setHorizontalScrollbarOverlay(false)
        SensorsDataAPI.sharedInstance().showUpX5WebView(pw_web, false)
        presenter?.hideLoading()
    }

    override fun onBackPressed() {
        // apply returns the view, so finish runs only when the web view is null;
        // super.onBackPressed is never called.
        pw_web?.apply {
            presenter?.onBackPressed()
        } ?: finish()
    }

    override fun onPause() {
        super.onPause()
        pw_web?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The presenter resumes before the web view, and the keyboard is hidden after both.
        presenter?.resume()
        pw_web?.onResume()
        if (hadAudio) {
            pw_web?.setHadAudio()
        }
        KeyboardUtils.hideKeyboard(this)
    }

    override fun onDestroy() {
        // The view is detached from its parent before being destroyed. Inside apply, stopLoading
        // resolves to the web view's own method, not this activity's override that opens the
        // poster screen.
        pw_web?.apply {
            loadUrl("")
            (parent as? ViewGroup)?.removeView(this)
            stopLoading()
            removeAllViews()
            destroy()
        }
        // The presenter is stopped after the web view is torn down, and super runs last.
        presenter?.stop()
        super.onDestroy()
    }

    /**
     * Keeps the activity and course data, so both buttons can reach them through this runnable.
     */
    private class CourseSuccessRunnable(private val activity: BrowserActivity, private val tab: Int, private val id: String) : Runnable {
        override fun run() {
            val dialog = AppDialog(activity)
            dialog.setMessage("恭喜您，选课成功\n上课请到上课页面")
            // "继续选课" reloads the web view; "去上课" runs showDialog with the stored tab and id.
            dialog.setLeftButton("继续选课", ReloadClickListener(this))
            dialog.setRightButton("去上课", GoToClassClickListener(this))
            dialog.setExtraText("select_course_success_dialog_show")
            dialog.show()
        }

        private class GoToClassClickListener(private val courseSuccess: CourseSuccessRunnable) : View.OnClickListener {
            override fun onClick(v: View) {
                courseSuccess.activity.showDialog(courseSuccess.tab, courseSuccess.id)
            }

        }

        private class ReloadClickListener(private val courseSuccess: CourseSuccessRunnable) : View.OnClickListener {
            override fun onClick(v: View) {
                courseSuccess.activity.pw_web?.reload()
            }

        }

    }

    /**
     * Stateless singleton, so one instance is posted each time; it opens the app market.
     */
    private object CacheClearRunnable : Runnable {
        override fun run() {
            DeviceUtils.openAppMarket()
        }
    }

}
