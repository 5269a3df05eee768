/*
 * Drives the calligraphy work screen. start reads the class id, the word list, any existing work
 * and the last-lesson flag from the activity's intent, then pushes them to the view. A picked
 * photo arrives through onActivityResult and is uploaded for the stored class id. On success the
 * held work's image is replaced, shown again and broadcast as a CalligraphyReloadNotify. Sharing
 * checks for a user and for storage permission, then fetches a short link and renders it as a QR
 * code inside a poster view. The poster is saved to the cache directory and opened in a share
 * dialog. start must run first, since upload and share read the state it fills.
 */
package com.belvatia.activity.ui.calligraphy.work

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.http.repository.CalligraphyRepository
import com.belvatia.activity.http.repository.ShareRepository
import com.belvatia.activity.shareview.CalligraphyShareView
import com.belvatia.activity.shareview.base.ShareView
import com.belvatia.activity.toast
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.QRCodeUtils
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.widget.dialog.XXBBottomShareDialog
import org.greenrobot.eventbus.EventBus

class CalligraphyWorkPresenter(
        private val context: Context?,
        private val view: CalligraphyWorkView
) : CalligraphyWorkPresenting {

    /**
     * Set only in start; it stays 0 if the intent has no classId, and uploads then send 0.
     */
    private var classId: Int = 0
    private var words: List<CourseCalligraphyBean.Word>? = null
    private var work: CalligraphyWorkData? = null
    /**
     * True for the final lesson, which turns the action label into "finish" instead of "next
     * section".
     */
    private var last: Boolean = false

    override fun share() {
        // Sharing needs the concrete activity for permissions and dialogs; any other view skips it
        // without a message.
        val act = view as? CalligraphyWorkActivity ?: return
        if (act.isFinishing) return
        val userId = AppLike.instance.userId
        if (userId.isNullOrEmpty()) {
            act.toast("缺少用户信息")
            return
        }
        // The poster is written to a file, so write permission is asked for first; a denial only
        // shows a toast.
        requestPermissions(act, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), { sharePoster(act) }, { act.toast("未获得写入权限") })
    }

    override fun uploadPhoto(path: String) {
        context?.let { context ->
            if (!NetworkUtils.isNetworkAvailable(context)) {
                context.toast("无网络")
                return
            }
            view.showLoading(false)
            CalligraphyRepository.getInstance().uploadWork(
                    view as CalligraphyWorkActivity, classId, path, { bean ->
                view.hideLoading()
                context.toast("上传练字作品成功")
                // Only a work that is already held gets its new image shown; the event below is
                // posted either way.
                work?.let {
                    it.img = bean.img
                    view.showWork(it)
                }
                EventBus.getDefault().post(CalligraphyReloadNotify(classId, bean.img))
            }, {
                view.hideLoading()
                context.toast("上传练字作品失败")
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request code 1111 that carries data is handled; anything
        // else is ignored.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK && data != null) {
            val path = data.getStringExtra("path")
            uploadPhoto(path)
        }
    }

    override fun start() {
        (view as? CalligraphyWorkActivity)?.let {
            classId = it.intent.getIntExtra("classId", 0)
            words = it.intent.getParcelableArrayListExtra("words")
            work = it.intent.getParcelableExtra("work")
            last = it.intent.getBooleanExtra("last", false)
        }
        words?.let { view.showWords(it) }
        work?.let { view.showWork(it) }
        view.setActionText(if (last) "完成" else "下一节")
    }

    private fun sharePoster(activity: CalligraphyWorkActivity) {
        activity.showLoading()
        ShareRepository.instance.fetchShortLink(view as CalligraphyWorkActivity, 1, "7", {
            val logo = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_qr_logo)
            // The short link is encoded as a 360 by 360 QR code, with the logo bitmap passed in.
            val qrCode = QRCodeUtils.createQRCode(it, 360, 360, logo)
            val builder = CalligraphyShareView.Builder(activity)
            builder.setWork(work)
            builder.setWords(words)
            builder.setBitmap(qrCode)
            builder.setShareCallback(object : ShareView.ShareCallback {
                override fun onAttached(shareView: ShareView) {
                    shareView.generate(object : ShareView.ShareImageGenerator {
                        override fun onSuccess(bitmap: Bitmap) {
                            // A timestamp in the name keeps each poster file distinct within the
                            // cache directory.
                            val filePath = StorageUtils.getCacheDir(activity, true).absolutePath + "/share_${System.currentTimeMillis()}.jpg"
                            val result = BitmapUtils.saveBitmap(bitmap, filePath, 100)
                            // Generation may report from another thread, so UI work is posted back
                            // and dropped if the activity is finishing.
                            activity.runOnUiThread {
                                if (activity.isFinishing) return@runOnUiThread
                                activity.hideLoading()
                                if (result) {
                                    val dialogBuilder = XXBBottomShareDialog.Builder(activity)
                                    dialogBuilder.withImagePath(filePath)
                                    dialogBuilder.build().showFromActivity()
                                } else {
                                    activity.toast("生成分享图片错误")
                                }
                            }
                        }

                        override fun onFailure() {
                            activity.runOnUiThread {
                                activity.hideLoading()
                                activity.toast("生成分享图片错误")
                            }
                        }
                    })
                }

                override fun onFinished() {
                    activity.hideLoading()
                    activity.toast("生成分享图片错误")
                }
            })
            builder.show()
        }, {
            activity.hideLoading()
            activity.toast("获取二维码出错")
        })
    }
}
