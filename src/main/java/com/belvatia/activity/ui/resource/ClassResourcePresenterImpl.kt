/*
 * Drives the class resource preview screen. start() reads a ClassResourcesBean.Data from the
 * hosting activity's "data" extra, sets the toolbar title, and has the view show a PDF for type 1
 * and an image for any other type. A share request on a PDF downloads it and opens a system share
 * chooser. On a type 2 image it opens the view's share dialog, whose choices come back as shareTo
 * or saveImage. Every path that needs the file goes through downloadResource, which brackets the
 * download with showDownloading and hideDownloading. resourceData is the only shared state and
 * stays null until start() fills it, so earlier calls do nothing.
 */
package com.belvatia.activity.ui.resource

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.FileProvider
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.ClassResourcesBean
import com.belvatia.activity.downloader.DownloadStateListener
import com.belvatia.activity.downloader.XXBDownloader
import com.belvatia.activity.utils.LogUtils
import com.belvatia.activity.utils.StorageUtils
import com.hpplay.sdk.source.common.utils.PictureUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import java.io.File

class ClassResourcePresenterImpl(
        private val context: Context?, private val view: ClassResourceView
) : ClassResourcePresenter {

    /**
     * Assigned only in start(); it stays null if the view is not a ClassResourceViewActivity or
     * the extra is missing.
     */
    private var resourceData: ClassResourcesBean.Data? = null

    override fun onShareRequested() {
        resourceData?.let {
            // Any type other than 1 or 2 ignores the request.
            when (it.type) {
                1 -> savePdf()
                2 -> view.showShareDialog()
            }
        }
    }

    override fun saveImage() {
        resourceData?.let {
            // Passing no shareMedia makes the finished download end in showImageSaved rather than
            // a platform share.
            downloadResource("${it.name}.jpg", 2)
        }
    }

    override fun start() {
        // The intent is read only when the view is the activity itself.
        val activity = view as? ClassResourceViewActivity
        activity?.let {
            resourceData = it.intent.getParcelableExtra("data")
        }
        resourceData?.let {
            view.setToolbarTitle(it.name.orEmpty())
            // Type 2 and any unknown type are both shown as images.
            if (it.type == 1) {
                view.showPdf(it.url)
            } else {
                view.showImage(it.url)
            }
        }
    }

    override fun shareTo(shareMedia: SHARE_MEDIA) {
        resourceData?.let {
            // This is the same download as saveImage, but the platform makes onCompleted hand the
            // file to shareToPlatform.
            downloadResource("${it.name}.jpg", 2, shareMedia)
        }
    }

    private fun savePdf() {
        resourceData?.let {
            // For example, a resource named Lesson1 is saved as Lesson1.pdf.
            downloadResource("${it.name}.pdf", 1)
        }
    }

    // type 1: PDF, opened in a share chooser; type 2: image, saved or shared to shareMedia
    private fun downloadResource(fileName: String, type: Int, shareMedia: SHARE_MEDIA? = null) {
        // Files land in a resource subfolder of the directory StorageUtils returns, so repeated
        // downloads of the same name target the same path.
        val dirFile = File(StorageUtils.getFilesDir(AppLike.instance, true), "/resource/")
        // Every caller reaches this line inside resourceData?.let, so the non-null assertion holds
        // on these paths.
        XXBDownloader.get().createTask(resourceData!!.url, dirFile, fileName, object : DownloadStateListener() {
            // Cancel, completion and failure all hide the dialog that onStarted opened.
            override fun onCanceled() {
                view.hideDownloading()
            }

            override fun onCompleted(path: String?) {
                view.hideDownloading()
                // A null path ends the flow after the dialog is hidden.
                path?.let {
                    when (type) {
                        1 -> openShareChooser(it)
                        2 -> {
                            if (shareMedia == null) {
                                // 保存图片
                                view.showImageSaved(it)
                            } else {
                                shareToPlatform(shareMedia!!, it)
                            }
                        }
                    }
                }
            }

            override fun onFailed() {
                view.hideDownloading()
            }

            // Progress is not forwarded, so the dialog shows no percentage.
            override fun onPercent(percent: Float) {

            }

            override fun onStarted() {
                view.showDownloading()
            }

        })
    }

    private fun shareToPlatform(shareMedia: SHARE_MEDIA, path: String) {
        // With a null context, nothing is shared.
        context?.let {
            view.toast("准备分享至微信，请稍后...")
            val umImage = UMImage(it, File(path))
            // The thumbnail is decoded downsampled toward 100 by 100 instead of at full size.
            val bitmap = decodeSampledBitmap(File(path), 100, 100)
            umImage.setThumb(UMImage(it, bitmap))
            // This cast relies on the context being the activity, which is how
            // ClassResourceViewActivity constructs this presenter.
            ShareAction(context as ClassResourceViewActivity)
                    .setPlatform(shareMedia)
                    .withMedia(umImage)
                    .setCallback(ShareListener())
                    .share()
        }
    }

    private fun openShareChooser(path: String) {
        context?.let {
            // FileProvider throws if this authority has no provider or the file lies outside its
            // configured paths.
            val uri = FileProvider.getUriForFile(it, "com.belvatia.activity.fileProvider", File(path))
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // A wildcard MIME type lets the chooser offer any app that accepts a stream.
            shareIntent.type = "*/*"
            it.startActivity(Intent.createChooser(shareIntent, "分享"))
        }
    }


    /**
     * Only errors have an effect; they are logged, with "empty" used when there is no message.
     */
    internal class ShareListener : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            LogUtils.error(p1?.localizedMessage ?: "empty")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
        }

        override fun onResult(p0: SHARE_MEDIA?) {
        }

    }

    /**
     * This is a two-pass decode: the first pass only fills in the image bounds, and the second
     * decodes at the chosen sample size. For example, a size of 4 turns an 800 by 600 file into a
     * 200 by 150 bitmap.
     */
    private fun decodeSampledBitmap(file: File?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (file == null) return null
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        options.inSampleSize = PictureUtil.calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(file.absolutePath, options)
    }
}
