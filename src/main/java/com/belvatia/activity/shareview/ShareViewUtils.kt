/*
 * Builds shareable images for the daily and invitation flows, and deletes the images it has saved.
 * A short link is fetched first and drawn as a QR code with the logo at its centre. The code is
 * placed over a background image from the cache, and a share view turns the pair into a bitmap.
 * The bitmap is saved as a JPEG in the cache directory and handed to ShareHelper. The loading
 * indicator is shown before the fetch and hidden on the exits of each path, and UI work inside the
 * generator callbacks is posted with runOnUiThread.
 */
package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.belvatia.activity.ImageCachePaths
import com.belvatia.activity.R
import com.belvatia.activity.data.source.LocalDataSource
import com.belvatia.activity.http.repository.ShareRepository
import com.belvatia.activity.shareview.base.ShareView
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.QRCodeUtils
import com.belvatia.activity.utils.ShareHelper
import com.belvatia.activity.utils.StorageUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File

object ShareViewUtils {

    /**
     * A null activity makes this a no-op. When media is null, ShareHelper is called without a
     * platform; otherwise the given media is passed through. Errors reported before generation
     * always name SHARE_MEDIA.WEIXIN, whatever media was asked for.
     */
    fun shareDailyView(activity: BaseActivity?, uid: String, listener: UMShareListener?, media :SHARE_MEDIA?) {
        activity?.apply {
            activity.showLoading()
            ShareRepository.instance.fetchShortLink(this, 1, "3", {
                val shareUrl = it
                // Each call writes a new file, daily_<currentTimeMillis>.jpg, so earlier images
                // stay until deleteDailyImage removes them by pattern.
                val path = "${StorageUtils.getCacheDir(activity, true).absolutePath}/daily_${System.currentTimeMillis()}.jpg"
                val logo = BitmapFactory.decodeResource(resources,
                        R.drawable.ic_logo_no_text)
                // The result may be null, which is checked only after the background has been
                // decoded.
                val codeBitmap = QRCodeUtils.createQRCode(shareUrl, 226, 226, logo)
                val backgroundBitmap = BitmapFactory.decodeFile(ImageCachePaths.getDailyPath())
                // decodeFile gives null when the cached background is absent or cannot be decoded;
                // only this daily path also calls LocalDataSource.clearDailyImage before
                // reporting.
                if (backgroundBitmap == null) {
                    LocalDataSource.instance.clearDailyImage()
                    activity.hideLoading()
                    listener?.onError(SHARE_MEDIA.WEIXIN, Throwable("找不到每日分享图片"))
                    // The labelled return exits only the success lambda, so no share view is built
                    // and nothing is saved.
                    return@fetchShortLink
                }
                if (codeBitmap == null) {
                    activity.hideLoading()
                    listener?.onError(SHARE_MEDIA.WEIXIN, Throwable("生成二维码出错"))
                    return@fetchShortLink
                }
                DailyShareView.Builder(activity).apply {
                    setBackground(backgroundBitmap)
                    setQRCode(codeBitmap)
                }.build().generate(object : ShareView.ShareImageGenerator {
                    override fun onFailure() {
                        activity.runOnUiThread {
                            activity.hideLoading()
                            activity.toast("生成分享图片失败")
                        }
                    }

                    override fun onSuccess(b: Bitmap) {
                        // Saving runs on the generator's callback thread at quality 100, and only
                        // the Boolean result is taken to the UI thread.
                        val saved = BitmapUtils.saveBitmap(b, path, 100)
                        activity.runOnUiThread {
                            activity.hideLoading()
                            if (saved) {
                                if (media == null) {
                                    ShareHelper.shareImage(activity, "学宝", File(path), listener, "Meiri")
                                } else {
                                    ShareHelper.shareImage(activity, "学宝", File(path), listener, "Meiri", media)
                                }
                            } else {
                                // A failed save removes whatever was written, and the listener
                                // gets no call.
                                File(path).delete()
                            }
                        }
                    }
                })
                activity.hideLoading()
            }) {
                // This second lambda handles a failed short-link fetch by telling the listener
                // rather than showing a toast.
                listener?.onError(SHARE_MEDIA.WEIXIN, Throwable("获取二维码链接出错"))
                activity.hideLoading()
            }
        }
    }

    /**
     * Differs from the daily flow: it takes no media, reuses one fixed file name so each share
     * overwrites the last, draws a 300x300 QR code, and reports a failed link fetch as a toast on
     * the UI thread.
     */
    fun shareInvitationView(activity: BaseActivity?, uid: String, listener: UMShareListener?) {
        activity?.apply {
            activity.showLoading()
            ShareRepository.instance.fetchShortLink(this, 2, "5", {
                val shareUrl = it
                // This is the same path that deleteInvitationImage removes.
                val path = "${StorageUtils.getCacheDir(activity, true).absolutePath}/invitation_generated.jpg"
                val logo = BitmapFactory.decodeResource(resources,
                        R.drawable.ic_logo_no_text)
                val codeBitmap = QRCodeUtils.createQRCode(shareUrl, 300, 300, logo)
                val backgroundBitmap = BitmapFactory.decodeFile(ImageCachePaths.getInvitationPath())
                // Unlike the daily flow, no stored record is cleared when the background is
                // missing.
                if (backgroundBitmap == null) {
                    activity.hideLoading()
                    listener?.onError(SHARE_MEDIA.WEIXIN, Throwable("找不到邀请分享图片"))
                    return@fetchShortLink
                }
                if (codeBitmap == null) {
                    listener?.onError(SHARE_MEDIA.WEIXIN, Throwable("生成二维码出错"))
                    activity.hideLoading()
                    return@fetchShortLink
                }
                InvitationShareView.ShareViewBuilder(activity).apply {
                    setBackgroundImage(backgroundBitmap)
                    setQrCodeImage(codeBitmap)
                }.build().generate(object : ShareView.ShareImageGenerator {
                    override fun onFailure() {
                        activity.runOnUiThread {
                            activity.hideLoading()
                            activity.toast("生成邀请图片失败")
                        }
                    }

                    override fun onSuccess(b: Bitmap) {
                        val saved = BitmapUtils.saveBitmap(b, path, 100)
                        activity.runOnUiThread {
                            activity.hideLoading()
                            if (saved) {
                                ShareHelper.shareImage(activity, "学宝", File(path), listener, "Yaoqing")
                            } else {
                                File(path).delete()
                            }
                        }
                    }
                })
            }) {
                activity.runOnUiThread {
                    activity.hideLoading()
                    activity.toast("获取二维码链接失败")
                }
            }
        }
    }

    fun deleteDailyImage(context: Context?) {
        if (context != null) {
            // Removes the file with this fixed name and the timestamped daily images; a null
            // context or an absent file is a no-op.
            val path = "${StorageUtils.getCacheDir(context, true).absolutePath}/daily_generated.jpg"
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
            // The regex matches only the timestamped names written by shareDailyView. For example,
            // daily_123.jpg is deleted, while daily_generated.jpg does not match and is handled by
            // the check above. A null listFiles result skips the filter.
            StorageUtils.getCacheDir(context, true).listFiles()
                    ?.filter { it.name.matches(Regex("daily_\\d+\\.jpg")) }
                    ?.forEach { it.delete() }
        }
    }

    /**
     * Only the fixed invitation file is removed, because shareInvitationView never writes any
     * other name.
     */
    fun deleteInvitationImage(context: Context?) {
        if (context != null) {
            val path = "${StorageUtils.getCacheDir(context, true).absolutePath}/invitation_generated.jpg"
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

}
