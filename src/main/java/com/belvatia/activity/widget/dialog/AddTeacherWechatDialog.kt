/*
 * Dialog that shows a QR image from imageFile and lets the user save the dialog's content as a
 * picture. A long press on the image asks for write-storage permission. It then captures the main
 * frame into a bitmap and writes it as a timestamped JPEG in the images directory. The outcome is
 * reported through the progress bar, a toast and resultCallback. On success the file is handed to
 * the media scanner so galleries can list it, and the dialog closes.
 */
package com.belvatia.activity.widget.dialog

import android.Manifest
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.StorageUtils
import io.reactivex.Observable
import java.io.File
import java.io.IOException

class AddTeacherWechatDialog(private val activity: BaseActivity) : BaseDialog<AddTeacherWechatDialog>(activity) {

    var imageFile: File? = null
    var resultCallback: ((Int) -> Unit)? = null

    override fun onCreateView(): View {
        return View.inflate(context, R.layout.dialog_distribution_add_wechat, null)
    }

    override fun setUiBeforShow() {
        // If imageFile is null, the image view keeps whatever the layout gives it.
        imageFile?.let { file ->
            XXBImageLoader.instance.displayImage(context, Uri.fromFile(file).toString(), findViewById<ImageView>(R.id.qrCodeIv))
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        findViewById<ImageView>(R.id.qrCodeIv).setOnLongClickListener {
            activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                        // The capture and write happen inside the observable, so they run only
                        // once it is subscribed below.
                        val observable = Observable.create<File> {
                            val bitmap = BitmapUtils.captureView(findViewById<FrameLayout>(R.id.mainFl))
                            // The millisecond timestamp gives each save its own file name.
                            val fileName = System.currentTimeMillis().toString() + ".jpg"
                            val filePath = StorageUtils.getImagesDir() + fileName
                            // Saves at quality 100; a false result becomes an IOException, which
                            // routes to the error branch.
                            if (BitmapUtils.saveBitmap(bitmap, filePath, 100)) {
                                it.onNext(File(filePath))
                                it.onComplete()
                            } else {
                                it.onError(IOException("unable to save file"))
                            }
                        }
                        observable.applyUISchedulers()
                                .subscribe({
                                    // The callback receives 2 only after a successful save, before
                                    // the toast and dismissal.
                                    resultCallback?.invoke(2)
                                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                                    context.toast("保存图片成功，快去添加老师领课吧～")
                                    // From KitKat on, only the saved file is scanned; older
                                    // versions get a media-mounted broadcast for the file's parent
                                    // directory instead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        MediaScannerConnection.scanFile(context, arrayOf(it.absolutePath), null) { _, _ -> }
                                    } else {
                                        val relationDir = it.parent
                                        val file = File(relationDir)
                                        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)))
                                    }
                                    dismiss()
                                }, {
                                    // On failure the dialog hides the progress bar and shows a
                                    // toast but stays open, so another long press can try again.
                                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                                    context.toast("保存图片失败")
                                })
                    }, {
                // If permission is denied, a toast is shown and nothing is captured.
                activity.toast("请打开写入存储权限再保存图片")
            })
            true
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }
}
