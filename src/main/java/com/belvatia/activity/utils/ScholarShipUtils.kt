/*
 * Shows a scholarship dialog with the amounts earned and, when its share button is clicked,
 * renders a share image and offers it for sharing. A QR code for the user's share URL, drawn with
 * a logo bitmap, is built before the dialog appears. On click, the share view is built
 * asynchronously and generates a bitmap, which is saved as a JPEG in the cache directory and
 * handed to a bottom share dialog. Loading is shown on click and hidden on each of the three
 * completion paths: generated, generation failed and load failed.
 */
package com.belvatia.activity.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.google.zxing.WriterException
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.http.Urls
import com.belvatia.activity.shareview.ScholarShipShareView
import com.belvatia.activity.shareview.base.IShareView
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.widget.dialog.BottomShareDialog
import com.belvatia.activity.widget.dialog.ScholarshipDialog
import org.joda.time.DateTime

object ScholarShipUtils {
    @Throws(WriterException::class)
    fun showScholarShipDialog(fragment: BaseFragment, account: Account,
                              currentGot: String, totalMoney: String) {
        // Captured when the dialog opens, so the date printed on the share image is the day of
        // opening, not of the click.
        val today = DateTime.now()
        val activity = fragment.activity
        // A null or non-BaseActivity host makes the method return without showing anything, since
        // the loading and UI-thread calls below need a BaseActivity.
        if (activity !is BaseActivity) {
            return
        }
        val logo = BitmapFactory.decodeResource(fragment.resources, R.mipmap.ic_qr_logo)
        // The code is 286 by 286 pixels; a WriterException from encoding propagates to the caller
        // before any dialog is shown.
        val code = QRCodeUtils.createQRCode(Urls.getShareQRCodeUrl(account.userId), 286, 286, logo)
        ScholarshipDialog(fragment)
                .setGold(currentGot, totalMoney)
                .setShareListener (View.OnClickListener { it ->
                    activity.showLoading()
                    ScholarShipShareView.Builder(activity)
                            .setMoney(currentGot, totalMoney)
                            .setAccount(account.avatar, account.userName)
                            .setDate(today.year, today.monthOfYear, today.dayOfMonth)
                            .setQRCode(code)
                            .setCallback(object : IShareView.ILoadCallback {
                                override fun prepared(shareView: IShareView) {
                                    shareView.generate(object : IShareView.GenerateCallback {
                                        override fun generated(bitmap: Bitmap) {
                                            // The millisecond timestamp in the name keeps each
                                            // generated image in its own file.
                                            val newPath = FileUtils.getCacheDirectory(activity, true)
                                                    .absolutePath + "/share_" + System.currentTimeMillis() + ".jpg"
                                            val result = BitmapUtils.saveBitmap(bitmap, newPath, 100)
                                            // The outcome is posted with runOnUiThread because the
                                            // dialog and toast touch views, while saving ran on
                                            // the callback's thread.
                                            activity.runOnUiThread(object: Runnable {
                                                override fun run() {
                                                    activity.hideLoading()
                                                    if (result) {
                                                        BottomShareDialog.Builder(activity)
                                                                .setLocalImagePath(newPath)
                                                                .build()
                                                                .show()
                                                    } else {
                                                        activity.toast("生成分享图片错误")
                                                    }
                                                }
                                            })
                                        }

                                        override fun generateFail() {
                                            activity.runOnUiThread (object: Runnable {
                                                override fun run() {
                                                    activity.hideLoading()
                                                    activity.toast("生成分享图片错误")
                                                }
                                            })
                                        }
                                    })
                                }

                                // Load failure hides loading and shows the error toast through the
                                // fragment, without posting to the UI thread.
                                override fun failed() {
                                    activity.hideLoading()
                                    fragment.toast("生成分享图片错误")
                                }
                            })
                            .build()
                })
                .show()
    }
}
