package com.belvatia.activity.ui.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.belvatia.activity.AppLike
import com.belvatia.activity.pay.PayNotifyBean
import com.belvatia.activity.pay.PayUtil
import com.belvatia.activity.photopicker.compress.CompressConfig
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.utils.GradeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.File

/**
 * Drives the in-app browser: loads the url the screen was started with, answers the toolbar
 * (grade label, share, close) and registers the page's JavaScript bridge ("xxb") whose calls open
 * the app's screens, take a photo, pick a grade and start a payment. Results go back to the page
 * through javascript: urls.
 */
class BrowserPresenter private constructor(private val activity: Activity, private val screen: BrowserView?,
                                           private val page: BrowserContract.View?) : BrowserContract, BrowserContract.Presenter {

    constructor(activity: Activity, view: BrowserView) : this(activity, view, null)

    /** The single-activity page (BrowserFragment): the url comes from its arguments, the page shows it. */
    constructor(context: Context?, page: BrowserContract.View) : this(context as Activity, null, page)

    private val view: BrowserView
        get() = screen!!

    private var url: String? = null
    private var currentUrl: String? = null
    private var shareEnable = false
    private var photoUri: Uri? = null

    override fun start() {
        if (page != null) {
            url = (page as? Fragment)?.arguments?.getString(BrowserFragment.EXTRA_URL)
            EventBus.getDefault().register(this)
            return
        }
        url = activity.intent?.getStringExtra("extra_url")
        shareEnable = activity.intent?.getBooleanExtra("extra_enable_share", false) ?: false
        EventBus.getDefault().register(this)
        view.addJsInterface(Bridge(), "xxb")
    }

    /** Called once the web view is set up: the page loads and the share entry appears if allowed; without a url the screen closes. */
    override fun hideLoading() {
        val target = url
        if (target.isNullOrEmpty()) {
            view.finish()
            return
        }
        if (shareEnable) view.setRightTv("分享")
        view.load(target)
    }

    /** The grade label was tapped: offer the grades with the current one marked. */
    override fun onUrlReceived(url: String) {
        view.requestPermissions(url, GradeUtils.getGradeNames())
    }

    override fun onUrlChanged(url: String?) {
        currentUrl = url
    }

    /** Share: the page's title and address go to the system share sheet. */
    override fun onTitleChanged(title: String) {
        val link = currentUrl ?: url ?: return
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, "$title $link")
        }
        val chooser = Intent.createChooser(send, title)
        page?.start(chooser) ?: view.startIntent(chooser)
    }

    override fun onRefresh() {
        view.reload()
    }

    override fun resume() {
        currentUrl?.let { view.load("javascript:window.onAppResume && window.onAppResume()") }
    }

    override fun stop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /** Takes a photo into the cache; it comes back compressed through onResultReceived. */
    override fun openCamera() {
        val file = File(activity.cacheDir, "browser/${System.currentTimeMillis()}.jpg")
        file.parentFile?.mkdirs()
        val uri = Uri.fromFile(file)
        photoUri = uri
        view.startCompress(CompressConfig(1280, 200 * 1024), uri)
    }

    /** The photo goes to the page as a data url. */
    override fun onResultReceived(result: TResult) {
        val path = result.image?.compressPath ?: result.image?.originalPath ?: return
        val bytes = File(path).takeIf { it.exists() }?.readBytes() ?: return
        val data = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
        load("javascript:onImagePicked('$data')")
    }

    override fun onBackPressed() {
        view.goBack()
    }

    override fun appendUrl() {
        val target = url
        if (target.isNullOrEmpty()) page?.finish() else page?.load(target)
    }

    override fun shareUrl(title: String) = onTitleChanged(title)

    override fun takePhotoSuccess(result: TResult) = onResultReceived(result)

    override fun takePhotoFail() {}

    private fun load(url: String) = page?.load(url) ?: view.load(url)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResult(notify: PayNotifyBean) {
        load("javascript:payResult('${notify.type}',${notify.result},'${notify.statusCode}')")
    }

    /** Methods the served pages call as window.xxb.NAME(...). */
    inner class Bridge {
        @JavascriptInterface
        fun setTitle(title: String) = activity.runOnUiThread { view.callJsMethod(title) }

        @JavascriptInterface
        fun setRightText(text: String) = activity.runOnUiThread { view.setRightTv(text) }

        @JavascriptInterface
        fun hideRightText() = activity.runOnUiThread { view.hideRightTv() }

        @JavascriptInterface
        fun openUrl(url: String) = activity.runOnUiThread { view.openUrl(url) }

        @JavascriptInterface
        fun openNewPage(url: String) = view.openInNewPage(url)

        @JavascriptInterface
        fun openCourse(tab: Int, courseId: String) = view.showDialog(tab, courseId)

        @JavascriptInterface
        fun selectCourseSuccess(tab: Int, courseId: String) = view.showErrorMessage(tab, courseId)

        @JavascriptInterface
        fun openSubClassList(courseId: String) = activity.runOnUiThread { view.openSubClassList(courseId) }

        @JavascriptInterface
        fun openCourseOutline(courseId: String) = activity.runOnUiThread { view.showToast(courseId) }

        @JavascriptInterface
        fun openTrialLesson(subsectionId: String) = activity.runOnUiThread { view.loadLocalPage(subsectionId) }

        @JavascriptInterface
        fun switchTab(tab: Int) = activity.runOnUiThread { view.switchMainTab(tab) }

        @JavascriptInterface
        fun openPersonalInfo() = view.clearCookies()

        @JavascriptInterface
        fun openAppMarket() = view.clearHistory()

        @JavascriptInterface
        fun contactService() = view.showErrorPage()

        @JavascriptInterface
        fun bindParent() = view.showEmptyView()

        @JavascriptInterface
        fun login() = view.dismissProgress()

        @JavascriptInterface
        fun showLogin(entrance: String?) = view.showRightTv(entrance)

        @JavascriptInterface
        fun createPoster() = view.stopLoading()

        @JavascriptInterface
        fun playAudio() = activity.runOnUiThread { view.showProgress() }

        @JavascriptInterface
        fun takePhoto() = activity.runOnUiThread { openCamera() }

        @JavascriptInterface
        fun selectGrade() = activity.runOnUiThread {
            onUrlReceived(GradeUtils.getDisplayGradeName(AppLike.instance.grade) ?: "")
        }

        @JavascriptInterface
        fun back() = activity.runOnUiThread { view.goBack() }

        /** orderInfo is the signed order the payment SDK takes; type is "alipay" or "wechat". */
        @JavascriptInterface
        fun pay(orderInfo: String?, type: String) = activity.runOnUiThread {
            PayUtil(activity).pay(orderInfo, type)
        }

        /** order holds the order fields; the app asks the server to sign it, then pays. */
        @JavascriptInterface
        fun payWithOrder(order: String?, type: String) = activity.runOnUiThread {
            PayUtil(activity).payWithOrder(order?.let { runCatching { JSONObject(it) }.getOrNull() }, type)
        }
    }
}
