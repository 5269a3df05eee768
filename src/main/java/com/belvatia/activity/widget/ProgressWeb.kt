/*
 * Extends the SDK's WebView with a thin horizontal progress bar added as a child and with fixed
 * settings applied in init. An inner chrome client moves the bar with loading progress, fills an
 * optional title TextView and notifies page-ready and can-go-back listeners, which it holds only
 * weakly. When setHadAudio has been called, onPause repeatedly requests transient audio focus and
 * onResume abandons it again. Scroll offsets are forwarded to an optional listener from
 * onScrollChanged.
 */
package com.belvatia.activity.widget

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvatia.activity.R
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.lang.ref.WeakReference

class ProgressWeb @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    WebView(context, attributeSet, defStyleAttr) {
    private lateinit var progressBar: ProgressBar
    private var scrollChangeListener: OnScrollChangeListener? = null
    private var chromeClient: ProgressChromeClient? = null
    private var audioManager: AudioManager? = null
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    private var hadAudio = false

    init {
        initProgressBar()
        initWebSettings()
    }

    private fun initProgressBar() {
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        // The bar is 2 pixels high and spans the full width.
        progressBar.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2, 0)
        progressBar.progressDrawable =
            ContextCompat.getDrawable(context, R.drawable.progress_bar_web)
        addView(progressBar)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        chromeClient = ProgressChromeClient()
        // The client is kept in a field so that the listener setters below can reach it; a null
        // client makes those setters do nothing.
        setWebChromeClient(chromeClient)
        val webViewClient = WebViewClient()
        setWebViewClient(webViewClient)
        with(settings) {
            this.allowFileAccess = true
            this.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            this.setSupportZoom(false)
            this.builtInZoomControls = false
            this.useWideViewPort = true  //适应分辨率
            this.setSupportMultipleWindows(false)
            this.domStorageEnabled = true
            this.javaScriptEnabled = true
            // 载入图片
            this.blockNetworkImage = false

            // 设置可以访问文件
            this.allowFileAccess = true
            // JavaScript is enabled, but scripts loaded from file URLs get no access to other
            // files or origins.
            this.setAllowFileAccessFromFileURLs(false)
            this.setAllowUniversalAccessFromFileURLs(false)
            // 设置定位的数据
            this.setGeolocationEnabled(true)
            // 支持通过JS打开新窗口
            this.javaScriptCanOpenWindowsAutomatically = true

            // Pages are always fetched from the network, never from the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE

            // 拼接学宝标识到UA
            userAgentString += "学宝Android"

            // The SDK setter takes the platform's integer constant; mixed content mode exists only
            // from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                this.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pages that never called setHadAudio skip focus handling entirely.
        if (!hadAudio) {
            return
        }
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        // The request is retried up to 10 times with no delay; the loop ends on the first grant or
        // after the tenth failure. Transient focus takes focus away from whatever currently holds
        // it while the view is paused.
        var i = 0
        while (true) {
            val result = audioManager?.requestAudioFocus(
                audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )

            if (result != null && result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                break
            }

            i++

            if (i >= 10) {
                break
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (hadAudio) {
            audioManager?.apply {
                // Abandoning focus and clearing audioManager together means the next onPause
                // fetches a fresh manager.
                abandonAudioFocus(audioFocusListener)
                audioManager = null
            }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only the new offsets are passed on; the old ones are dropped.
        scrollChangeListener?.onScrolled(l, t)
    }

    fun setHadAudio() {
        hadAudio = true
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The listener ignores focus changes; it exists so that the same object can be used for
        // both request and abandon.
        audioFocusListener = AudioManager.OnAudioFocusChangeListener { }
    }

    fun setOnPageCanGoBack(onPageCanGoBack: OnPageCanGoBackListener) {
        chromeClient?.setOnPageCanGoBackListener(onPageCanGoBack)
    }

    fun setPageReady(pageReady: OnPageReadyListener) {
        chromeClient?.setPageReadyListener(pageReady)
    }

    fun setScrollChangeListener(scrollChangeListener: OnScrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener
    }

    private var titleTv: TextView? = null
    fun setTitle(titleTv: TextView) {
        this.titleTv = titleTv
    }

    interface OnScrollChangeListener {
        fun onScrolled(x: Int, y: Int)
    }

    interface OnPageReadyListener {
        fun onPageReady(url: String?)
    }

    interface OnPageCanGoBackListener {
        fun onCanGoBack()
    }

    inner class ProgressChromeClient : WebChromeClient() {
        /**
         * Listeners are held through WeakReference, so callers must keep their own strong
         * reference or the callbacks silently stop.
         */
        private var pageReadyRef: WeakReference<OnPageReadyListener>? = null
        private var onPageCanGoBackRef: WeakReference<OnPageCanGoBackListener>? = null
        fun setOnPageCanGoBackListener(onPageCanGoBack: OnPageCanGoBackListener) {
            this.onPageCanGoBackRef = WeakReference(onPageCanGoBack)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (view == null) {
                return
            }
            // At 100 the bar is hidden, and the can-go-back listener fires only when history
            // allows going back. Any lower value re-shows the bar and sets its progress.
            if (newProgress == 100) {
                progressBar.visibility = View.GONE
                if (this@ProgressWeb.canGoBack()) {
                    onPageCanGoBackRef?.get()?.onCanGoBack()
                }
            } else {
                if (progressBar.visibility == View.GONE) {
                    progressBar.visibility = View.VISIBLE
                }
                progressBar.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The title view is held strongly, unlike the listeners. The page-ready listener
            // receives the view's current URL, which may be null.
            titleTv?.text = title
            pageReadyRef?.get()?.onPageReady(view?.url)
        }

        fun setPageReadyListener(l: OnPageReadyListener) {
            pageReadyRef = WeakReference(l)
        }
    }
}
