/*
 * Hosts the class resource preview screen. onCreate builds ClassResourcePresenterImpl with the
 * activity as both context and view, then calls start(), which reads the "data" extra that
 * launch() put in. The presenter answers with showPdf or showImage, each of which inflates its own
 * ViewStub. PDFs render in the ProgressWeb through a bundled pdfjs viewer page. The toolbar's
 * right icon forwards to onShareRequested, and the share dialog's choices map to shareTo or
 * saveImage. A non-cancelable progress dialog follows the presenter's download callbacks.
 */
package com.belvatia.activity.ui.resource

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewStub
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.ClassResourcesBean
import com.belvatia.activity.image.large.LargeImageView
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.ProgressWeb
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.PDFShareDialog
import com.belvatia.activity.widget.dialog.PdfDownloadDialog
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 课堂资料预览页
 *
 */
class ClassResourceViewActivity : BaseActivity(), ClassResourceView {

    /**
     * The presenter is null only until onCreate assigns it, and every use goes through a safe
     * call.
     */
    private var presenter: ClassResourcePresenter? = null

    /**
     * Back press and outside touches cannot close this dialog, so only hideDownloading() removes it
     * once the download stops.
     */
    private val downloadDialog by lazy {
        PdfDownloadDialog(this).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    companion object Launcher {
        /**
         * A null context does nothing; the data goes under the "data" key, the same key the
         * presenter reads in start().
         */
        fun launch(context: Context?, resourceData: ClassResourcesBean.Data) {
            context?.let {
                val intent = Intent(it, ClassResourceViewActivity::class.java)
                intent.putExtra("data", resourceData)
                it.startActivity(intent)
            }
        }
    }

    override fun showDownloading() {
        // Download callbacks can arrive after the screen starts closing, so the dialog is left
        // alone once the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            downloadDialog.show()
        }
    }

    override fun hideDownloading() {
        if (!isFinishing && !isDestroyed) {
            downloadDialog.dismiss()
        }
    }

    override fun provideLayout(): Int {
        return R.layout.activity_class_resource_view
    }

    override fun onClickRightIv() {
        presenter?.onShareRequested()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("学习资料预览页")
        setRightIv(R.drawable.share_icon)

        // The same instance serves as the Context for sharing and as the view the presenter casts
        // to read its intent.
        presenter = ClassResourcePresenterImpl(this, this)

        presenter?.start()
    }

    override fun onDestroy() {
        // pw_web exists only after showPdf inflated its stub, so this cleanup runs only for PDF
        // resources. The widget is emptied and detached from its parent before it is stopped,
        // cleared and destroyed.
        findViewById<ProgressWeb>(R.id.pw_web)?.let {
            it.loadUrl("");
            val parent = it.parent
            when (parent) {
                is ViewGroup -> {
                    parent.removeView(it)
                }
            }

            it.stopLoading()
            it.removeAllViews()
            it.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The analytics event fires on every resume, not only when the screen first appears.
        SensorsAnalyticsHelper.trackEvent("a_page_learning_material_view")
    }

    override fun showPdf(url: String) {
        // A ViewStub is gone after its first inflation, so a repeated call finds null and reuses
        // the view already inflated.
        findViewById<ViewStub>(R.id.stubPdf)?.inflate()
        findViewById<ProgressWeb>(R.id.pw_web).apply {
            // The resource URL is appended unencoded as the viewer's file query parameter.
            loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=$url")
        }
    }

    override fun showImage(url: String) {
        findViewById<ViewStub>(R.id.stubImage)?.inflate()

        findViewById<LargeImageView>(R.id.largeImage).run {
            load(Uri.parse(url))
        }
    }

    override fun showShareDialog() {
        // Collect maps to WEIXIN_FAVORITE, QQ to QQ, WeChat to WEIXIN, and download to saveImage,
        // and each choice starts a presenter download.
        PDFShareDialog(this, object : PDFShareDialog.ShareActionListener {
            override fun onCollect() {
                presenter?.shareTo(SHARE_MEDIA.WEIXIN_FAVORITE)
            }

            override fun onDownload() {
                presenter?.saveImage()
            }

            override fun onQq() {
                presenter?.shareTo(SHARE_MEDIA.QQ)
            }

            override fun onWechat() {
                presenter?.shareTo(SHARE_MEDIA.WEIXIN)
            }
        }).showFromActivity()
    }

    override fun showImageSaved(path: String) {
        // Shows the saved file path as the message, with no action attached to either button.
        AppDialog(this).apply {
            setTitle("图片下载至：")
            setMessage(path)
            setLeftButton("取消", null)
            setRightButton("确定", null)
        }.show()
    }

}
