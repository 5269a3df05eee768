/*
 * Hosts a web page inside a pull-to-refresh container on a home tab, with a presenter supplying
 * the grade text and page URL. The presenter is created and started when the view is created. The
 * layout stub is inflated and the web view wired only on first appearance, and the presenter's
 * inflated is called after that. Links to pages other than the current one open in a
 * BrowserFragment pushed by the parent HomeFragment. The page can call a JavaScript bridge to
 * receive a login token, and pull-to-refresh is active only while the page is scrolled to the top.
 */
package com.belvatia.activity.ui.home.quality

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.belvatia.activity.R
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.WebTokenBean
import com.belvatia.activity.http.Urls
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.complete.CompleteInfoFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.ui.service.ServiceCenterFragment
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.utils.TokenGenerator
import com.belvatia.activity.widget.ProgressWeb
import com.belvatia.activity.widget.refresh.XXBHeader
import com.liaoinstan.springview.widget.SpringView
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_quality.*

class QualityFragment : BaseFragment(), QualityContract.View, ProgressWeb.OnScrollChangeListener, SpringView.OnFreshListener {

    override fun provideLayout(): Int {
        return R.layout.fragment_quality
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = QualityPresenter(context, this)
        presenter?.start()
    }

    // Views in the stub, such as tv_grade and pw_web, exist only after inflate, so it must run
    // before any of them is touched.
    override fun onFirstAppear() {
        (stub_quality.inflate())

        // Screens are pushed through the parent HomeFragment; when the parent is any other type, a
        // click does nothing.
        tv_grade.setOnClickListener {
            val completeFragment = CompleteInfoFragment.newInstance(2)
            (parentFragment as? HomeFragment)?.start(completeFragment)
        }

        iv_help.setOnClickListener {
            val serviceFragment = ServiceCenterFragment.newInstance(null)
            (parentFragment as? HomeFragment)?.start(serviceFragment)
        }

        pw_web.x5WebViewExtension?.setVerticalScrollBarEnabled(false)
        pw_web.setWebViewClient(CourseWebClient())
        pw_web.setScrollChangeListener(this)
        // Exposes getToken to page scripts under the name JsCallBackGetToken.
        pw_web.addJavascriptInterface(JsCallBackGetToken(), "JsCallBackGetToken")
        context?.let {
            sv_refresh.setHeader(XXBHeader(it))
            sv_refresh.setListener(this)
        }
        // Called last so that the presenter's view calls find the web view and grade text already
        // set up.
        presenter?.inflated()
    }

    override fun enableToolbar(): Boolean = false

    override fun onDestroyView() {
        presenter?.stop()
        // pw_web may be null if the tab never appeared, in which case teardown is skipped.
        // Otherwise the page is blanked and detached from its parent, then stopped and destroyed.
        pw_web?.let { web ->
            web.loadUrl("")
            (web.parent as? ViewGroup)?.removeView(web)
            web.stopLoading()
            web.removeAllViews()
            web.destroy()
        }
        super.onDestroyView()
    }

    private var presenter: QualityContract.Presenter? = null

    override fun setGrade(grade: String) {
        tv_grade?.text = grade
    }

    override fun loadUrl(url: String) {
        pw_web?.loadUrl(url)
    }

    override fun onScrolled(l: Int, t: Int) {
        // Refresh is enabled only at offset 0. For example, t = 120 disables it, so a downward
        // drag scrolls the page instead.
        sv_refresh.setEnable(t == 0)
    }

    override fun onRefresh() {
        presenter?.prepareUrl()
        // The refresh indicator is finished immediately rather than when the page reloads.
        sv_refresh?.onFinishFreshAndLoad()
    }

    override fun onLoadmore() {
    }

    private inner class CourseWebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView?, s: String?): Boolean {
            var overrided = false;
            // A request for the page's own original URL stays in this web view; every other link
            // is handed off.
            if (TextUtils.equals(webView!!.originalUrl, s)) {
                overrided = false
            } else {
                s?.let {
                    // A non-empty banner_link query parameter selects type 10 and anything else
                    // selects 19. For example, a link ending in ?banner_link=x gives 10.
                    var type = if (StringUtils.getQueryParam(it, "banner_link").isNullOrEmpty()) {
                        19
                    } else {
                        10
                    }
                    val browserFragment = BrowserFragment.newInstance(it, type)
                    (parentFragment as? HomeFragment)?.start(browserFragment)
                }
                // Returns true even when s is null, so this web view never loads a handed-off
                // request itself.
                overrided = true
            }
            return overrided

        }
    }

    internal fun callJSLoginToken(json: String) {
        // The JSON is placed inside single quotes in a javascript: URL that calls the page's
        // jsGetToken.
        pw_web?.loadUrl("javascript:jsGetToken('$json')")
    }

    inner class JsCallBackGetToken {
        // Hands the login token to the page only when it is the course selection page
        @JavascriptInterface
        fun getToken() {
            // Bridge methods run off the main thread, so reading the URL and calling back into the
            // page are posted to the web view's thread.
            pw_web?.let { web ->
                web.post {
                    val url = web.url
                    if (url.startsWith(Urls.URL_SELECT_COURSE)) {
                        AccountUtils.instance.getAccount()?.let {
                            // A new key is generated on every call and the token is derived from
                            // it. Both are packed with the account's login token into the JSON,
                            // and nothing is sent when there is no account or loginToken is null.
                            val key = TokenGenerator.instance().generateKey()
                            if (it.loginToken != null) {
                                val token = TokenGenerator.instance().generateToken(key)
                                val tokenBean = WebTokenBean(key, token, it.loginToken, "")
                                val json = Gson().toJson(tokenBean)
                                callJSLoginToken(json)
                            }
                        }
                    }
                }
            }
        }
    }
}
