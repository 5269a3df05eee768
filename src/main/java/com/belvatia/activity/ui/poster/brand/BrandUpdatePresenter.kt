/*
 * Drives a shareable brand update poster. On start it reads a QR URL from the activity intent and
 * shows it. It also loads brand data that sets the red page flag and the study days caption.
 * Sharing and saving both render the passed view into a bitmap after a storage permission check. A
 * share that starts while redPageAvailable is false claims the share task reward and sends the
 * result to the view. Saving writes a PNG on an IO coroutine and notifies the gallery of the file.
 */
package com.belvatia.activity.ui.poster.brand

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.Io
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.GalleryNotifier
import com.belvatia.activity.utils.ShareHelper
import com.belvatia.activity.utils.StorageUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class BrandUpdatePresenter(context: Context?, private val view: BrandUpdateView) : BrandSharePresenter {

    private var qrUrl: String = ""
    /**
     * Cleared only when loaded brand data reports hadGetRedPage as false. A null value leaves it
     * true, so share never claims the task reward in that case.
     */
    private var redPageAvailable: Boolean = true

    private val galleryNotifier = GalleryNotifier()

    override fun start() {
        (view as? BrandUpdateActivity)?.let {
            // The !! makes start throw if the intent lacks this extra.
            qrUrl = it.intent.getStringExtra("brand_qr_url")!!
        }
        // loadBrandInfo only launches a coroutine, so showQrCode below runs before the brand data
        // arrives.
        loadBrandInfo()
        view.showQrCode("", qrUrl)
    }

    private fun finishShareTask() {
        // The cast throws unless the view is BrandUpdateActivity; the only caller, share, already
        // runs inside that check.
        TaskRepository.instance.receiveTaskCoin(
                view as BrandUpdateActivity, TaskType.FINISH_SHARE_BRAND_UPDATE_TASK.id, null,
                {
                    SensorsAnalyticsHelper.trackEvent("a_page_brand_upgrade_share_task_complete_num")
                    view.showScholarship(it.increaseScholarship, it.totalScholarship, it.scholarUntilWish, it.vipMultiple)
                },
                {
                    view.toast(it.msg)
                }
        )
    }

    override fun share(platform: SHARE_MEDIA, viewGroup: View) {
        (view as? BrandUpdateActivity)?.run {
            showLoading()
            // Loading is shown and hidden around a synchronous render, and a null bitmap means
            // nothing is shared.
            val bitmap = generateViewBitmap(viewGroup)
            hideLoading()
            if (bitmap != null) {
                ShareHelper.shareBitmap(this, bitmap, platform, object : UMShareListener {

                    override fun onResult(platform: SHARE_MEDIA?) {
                    }

                    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                    }

                    // The reward is claimed when sharing starts rather than in onResult, so a
                    // later cancel or error does not undo it.
                    override fun onStart(platform: SHARE_MEDIA?) {
                        if (!redPageAvailable) {
                            finishShareTask()
                        }
                    }

                    override fun onCancel(platform: SHARE_MEDIA?) {
                    }

                })
            }
        }
    }

    private fun generateViewBitmap(viewGroup: View): Bitmap? {
        var bitmap: Bitmap? = null
        (view as? BrandUpdateActivity)?.run {
            // bitmap is set only if the granted callback runs before requestPermissions returns;
            // otherwise this method returns null.
            requestPermissions(this, arrayOf(WRITE_EXTERNAL_STORAGE), {
                // viewGroup must already be laid out, since Bitmap.createBitmap rejects a zero
                // width or height.
                bitmap = Bitmap.createBitmap(viewGroup.width, viewGroup.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap!!)
                viewGroup.draw(canvas)
            }, {
                view.toast("未获取写入权限")
            })
        }

        return bitmap
    }

    override fun saveViewToAlbum(viewGroup: View) {
        if (view is BrandUpdateActivity) {
            // Storage permission is requested here and again inside saveToAlbum.
            val bitmap = generateViewBitmap(viewGroup)
            if (bitmap != null) {
                saveToAlbum(bitmap)
            }
        }
    }

    private fun saveBitmap(bitmap: Bitmap) {
        (view as? BrandUpdateActivity)?.run {
            // The millisecond timestamp gives each save its own file name unless two saves happen
            // in the same millisecond.
            val targetPath = StorageUtils.getImagesDir() + "brand_update_share_${System.currentTimeMillis()}.png"
            BitmapUtils.compressToFile(bitmap, targetPath, 100)
            galleryNotifier.notifyFile(this, File(targetPath))
        }
    }

    private fun loadBrandInfo() {
        view.Main.launch {
            view.showLoading()
            val response = CommonRepository.getInstance().getBrandUpdate()
            if (response.isSuccess()) {
                response.value?.let {
                    if (it.data.hadGetRedPage == false) {
                        redPageAvailable = false
                        view.setRedPageReceived(true)
                    }

                    // A missing studyDays is shown as 0 days.
                    showStudyDays(it.data.studyDays?: 0)
                }
            }
            view.hideLoading()
        }
    }

    private fun showStudyDays(studyDays: Int) {
        val sequence = "我在小学宝学习了${studyDays}天"
        val spannableString = SpannableString(sequence)
        // Index 8 is the length of the fixed prefix, so the span colours just the number. For 12
        // days the text is 11 characters long and the span covers indices 8 to 10, which hold
        // "12".
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF7C64")), 8, "我在小学宝学习了${studyDays}".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.showDescription(spannableString)
    }

    private fun saveToAlbum(bitmap: Bitmap) {
        (view as? BrandUpdateActivity)?.run {
            requestPermissions(this, arrayOf(WRITE_EXTERNAL_STORAGE), {
                this.Main.async {
                    showLoading()
                    val job = Io().launch { saveBitmap(bitmap) }
                    // join holds the main coroutine until the file is written and the gallery is
                    // notified, so the success toast and hideLoading come after the save.
                    job.join()
                    toast("保存成功快去分享吧～")
                    hideLoading()
                }
            }, {
                view.toast("未获取写入权限")
            })
        }
    }

}
