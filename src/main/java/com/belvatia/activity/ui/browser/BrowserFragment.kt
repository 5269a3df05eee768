/*
 * Shows a web page in a ProgressWeb and lets a BrowserPresenter decide what to load, share and
 * open. The presenter is created in onViewCreated but asked for its URL only after the enter
 * animation ends. It calls back through load, setFixedTitle and the start overloads, and it
 * receives photo-capture results from the PhotoPickerFragment base. Back presses walk the page
 * history first, and onDestroyView tears down the web view before stopping the presenter.
 */
package com.belvatia.activity.ui.browser

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.belvatia.activity.R
import com.belvatia.activity.http.Urls
import com.belvatia.activity.photopicker.app.PhotoPickerFragment
import com.belvatia.activity.photopicker.compress.CompressConfig
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.service.QiyuMessageActivity
import com.belvatia.activity.widget.ProgressWeb

import me.yokeyword.fragmentation.ISupportFragment

class BrowserFragment : PhotoPickerFragment(), BrowserContract.View, ProgressWeb.OnPageCanGoBackListener {
    private var fixedTitle = false

    companion object {
        const val PRAM_NAME = "entrance"
        const val EXTRA_URL = "extra_url" //h5
        const val EXTRA_INT = "extra_int" //特殊h5类型
        const val LOGIN_TYPE_SELF = 1
        const val LOGIN_TYPE_IMEI_FIRST = 2
        const val EXTRA_IGNORE = -111
        const val EXTRA_RETAIN = -1
        const val EXTRA_RENEW = 1
        const val EXTRA_VIP_CENTER = 0
        const val EXTRA_BANNER = 10
        const val EXTRA_SPLASH = 11
        const val EXTRA_COURSE = 19
        const val EXTRA_TOOLS = 18
        const val EXTRA_COIN_CENTER = 2333 //金币中心
        const val EXTRA_COURSE_INTRO = 2222 //课程介绍

        /**
         * The url is always stored, but EXTRA_INT is written only for a non-null extra, so a null
         * leaves that key absent.
         */
        fun newInstance(url: String, extra: Int?): BrowserFragment {
            return BrowserFragment().apply {
                val extras = Bundle()
                extras.putString(EXTRA_URL, url)
                extra?.let { extras.putInt(EXTRA_INT, it) }
                arguments = extras
            }
        }
    }

    private var presenter: BrowserContract.Presenter? = null
    override fun provideLayout(): Int {
        return R.layout.fragment_browser
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = BrowserPresenter(context, this)
        presenter?.start()
        // Scrollbars are switched off both on x5WebViewExtension, when present, and on the
        // ProgressWeb itself.
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.x5WebViewExtension?.setVerticalScrollBarEnabled(false)
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.setOnPageCanGoBack(this)
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.isVerticalScrollBarEnabled = false
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.isHorizontalScrollBarEnabled = false
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.setVerticalScrollbarOverlay(false)
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.setHorizontalScrollbarOverlay(false)

    }

    /**
     * Deferring appendUrl until the enter transition ends keeps page work from starting while the
     * fragment is still animating in.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        presenter?.appendUrl()
    }


    /**
     * Setting fixedTitle stops load from passing toolbarTitle to the web view, and the share label
     * set here is matched by text in onClickRightTv.
     */
    override fun setFixedTitle(title: String) {
        setTitle(title)
        setRightTv("分享")
        fixedTitle = true
    }

    override fun load(url: String) {
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.loadUrl(url)
        if (!fixedTitle) {
            requireView().findViewById<ProgressWeb>(R.id.pw_web)?.setTitle(toolbarTitle)
        }
    }

    override fun pickImage(config: CompressConfig, uri: Uri) {
        photoPicker.onEnableCompress(config, true)
        photoPicker.onPickFromCapture(uri)
    }

    override fun start(fragment: BaseFragment) {
        // View.post queues the transition on the UI thread, so it runs there whichever thread the
        // presenter calls from.
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.post {
            super.start(fragment as ISupportFragment)
        }
    }

    override fun start(intent: Intent) {
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.post { startActivity(intent) }
    }

    override fun goQiyu() {
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.post {
            context?.let { QiyuMessageActivity.start(it, null) }
        }
    }

    override fun addJsInterface(bridge: Any, name: String) {
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.addJavascriptInterface(bridge, name)
    }

    /**
     * Once the page has history, the left label becomes a close action, and onClickLeftTv finishes
     * the whole fragment instead of stepping back.
     */
    override fun onCanGoBack() {
        setLeftTitle("关闭")
    }

    override fun onClickLeftTv(view: View) {
        finish()
    }

    override fun onClickRightTv(view: View) {
        // The label text picks the action: the explanation label opens the coin-center rule page
        // in a new BrowserFragment, and the share label shares the page title, falling back to a
        // fixed name.
        if (rightTv.text == "说明") {
            start(newInstance(Urls.URL_COIN_CENTER_RULE, null))
        } else if (rightTv.text == "分享") {
            presenter?.shareUrl(requireView().findViewById<ProgressWeb>(R.id.pw_web)?.title ?: "小学宝")
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // This returns true only when the page stepped back itself; false leaves the press to the
        // default handling.
        var result = false
        requireView().findViewById<ProgressWeb>(R.id.pw_web)?.let {
            if (it.canGoBack()) {
                it.goBack()
                result = true
            }
        }
        return result
    }

    override fun takeSuccess(result: TResult) {
        presenter?.takePhotoSuccess(result)
    }

    /**
     * The presenter is told only that capture failed; the result and message are dropped.
     */
    override fun takeFail(result: TResult?, msg: String) {
        presenter?.takePhotoFail()
    }

    override fun onDestroyView() {
        // Detach and destroy the web view so the page stops running
        requireView().findViewById<ProgressWeb>(R.id.pw_web).apply {
            this.loadUrl("")
            (this.parent as? ViewGroup)?.removeView(this)
            this.stopLoading()
            this.removeAllViews()
            this.destroy()
        }
        // The presenter stops after the web view is destroyed and before super tears down the
        // view.
        presenter?.stop()
        super.onDestroyView()
    }

}
