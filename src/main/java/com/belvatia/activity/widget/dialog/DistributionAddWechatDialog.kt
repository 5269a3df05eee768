/*
 * Shows a QR-code image in a dialog and, when the image is long-pressed, saves a snapshot of the
 * dialog's main frame as a JPEG and then opens WeChat. The long press first asks for write-storage
 * permission. Once it is granted, the capture and save run inside an Rx Observable that uses
 * applyUISchedulers, while a progress bar shows. On success, the callback notifies the listener,
 * shows a toast, asks the system to index the new file and closes the dialog. On failure, it hides
 * the progress bar and shows an error toast.
 */
package com.belvatia.activity.widget.dialog

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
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
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.StorageUtils
import io.reactivex.Observable
import java.io.File
import java.io.IOException

class DistributionAddWechatDialog(private val activity: BaseActivity) : BaseDialog<DistributionAddWechatDialog>(activity) {

    /**
     * Receives the value 2 only after a save succeeds; no other value is sent from this class.
     */
    var listener: ((Int) -> Unit)? = null

    /**
     * Read only in setUiBeforShow, so it must be set before the dialog is shown; when it is null,
     * the layout's own image stays.
     */
    var qrCodeBitmap: Bitmap? = null

    override fun onCreateView(): View {
       // add_teacher_wechat dialog layout
       return View.inflate(context, R.layout.dialog_distribution_add_wechat, null)
    }

    override fun setUiBeforShow() {
        qrCodeBitmap?.also { findViewById<ImageView>(R.id.qrCodeIv).setImageBitmap(it) }
        // Returning true consumes the long press, so it does not also count as a normal click.
        findViewById<ImageView>(R.id.qrCodeIv).setOnLongClickListener {
            requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), {
                val bar = findViewById<ProgressBar>(R.id.progress)
                bar.visibility = View.VISIBLE
                Observable.create<File> {
                    // Captures the whole mainFl frame, so anything drawn around the QR code also
                    // ends up in the saved image.
                    val bitmap = BitmapUtils.captureView(findViewById<FrameLayout>(R.id.mainFl))
                    val fileName = "${System.currentTimeMillis()}.jpg"
                    // The directory string is concatenated directly with the file name, so it must
                    // end with a separator for the file to land inside it.
                    val filePath = StorageUtils.getImagesDir() + fileName
                    val saved = BitmapUtils.saveBitmap(bitmap, filePath, 100)
                    if (saved) {
                        it.onNext(File(filePath))
                        it.onComplete()
                    } else {
                        // Routes to the error callback below, which hides the progress bar and
                        // leaves the dialog open for another try.
                        it.onError(IOException("unable to save file"))
                    }
                }.applyUISchedulers().subscribe({
                    listener?.invoke(2)
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    context.toast("保存图片成功，快去加老师吧～")
                    JumpUtils.openWechatApp(activity)
                    if (Build.VERSION.SDK_INT >= 19)// 初始化系统相册
                        // On API 19 and later, the single file is scanned and its resulting uri is
                        // then rebroadcast; older versions broadcast a media-mounted event for the
                        // file's parent directory instead.
                        MediaScannerConnection.scanFile(context, arrayOf(it.absolutePath), null,
                                object : MediaScannerConnection.OnScanCompletedListener {
                                    override fun onScanCompleted(path: String?, uri: Uri?) {
                                        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                        mediaScanIntent.data = uri
                                        context.sendBroadcast(mediaScanIntent)
                                    }
                                })
                    else {
                        context.sendBroadcast(
                                Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(File(it.parent)))
                        )
                    }
                    // Dismissed only on success, after the scan has been started.
                    this@DistributionAddWechatDialog.dismiss()
                }) {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    context.toast("保存图片失败")
                }
            }, {
                activity.toast("请打开写入存储权限再保存图片")
            })
            true
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }
}
