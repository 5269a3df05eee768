/*
 * Builds and shares a poster. When showQrCode is called, a poster background and a QR code bitmap
 * are made on a worker thread and drawn into the poster view. The user then takes or picks a
 * photo, which is rotation-corrected and set as the poster's custom image; this unlocks saving and
 * sharing through the presenter with the share_p_ll view. Three flags are set by separate
 * callbacks (redPageShown, sharing, posterReady), and onResume shows the scholarship dialog only
 * when all three are true.
 */
package com.belvatia.activity.ui.poster.brand

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.View

import androidx.core.content.ContextCompat

import com.flyco.dialog.entity.DialogMenuItem
import com.flyco.dialog.widget.ActionSheetDialog
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.photopicker.app.PhotoPickerActivity
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.photopicker.uitl.ImageRotateUtil
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.QRCodeUtils
import com.belvatia.activity.utils.ScholarshipDialogHelper
import com.belvatia.activity.utils.StorageUtils
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_brand_upgrade_share.*

import java.io.File

/**
 * <p>
 * 品牌升级分享海报页
 */
class BrandUpdateActivity : PhotoPickerActivity(),BrandUpdateView{
    private var presenter: BrandSharePresenter? = null
    /**
     * Set only by setRedPageReceived(true); onResume needs it, along with sharing and posterReady.
     */
    private var redPageShown = false
    private var sharing = false
    private var posterReady = false
    /**
     * Gates both share buttons; it becomes true only after a picked image is decoded and set, and
     * false again after a failed attempt.
     */
    private var posterGenerated = false
    /**
     * Empty until showScholarship fills it; shareBrandResult does nothing while this or
     * totalStages is empty.
     */
    private var currentStage = ""
    private var totalStages = ""
    private var stageType = 1

    companion object {

        /**
         * Returns null when context is null, so callers must handle a missing intent.
         */
        fun createIntent(context: Context?, qrUrl: String): Intent? {
            context?.let {
                val intent = Intent(context, BrandUpdateActivity::class.java)
                intent.putExtra("brand_qr_url", qrUrl)
                return intent
            }
            return null
        }
    }

    private fun generatePosterWithQr(qrUrl: String) {
        showLoading()
        val disposable = Observable.create<BrandPosterWrapper> {
            val qrSize = DensityUtils.dpToPx(81f)
            val qrCode = QRCodeUtils.createQRCode(qrUrl, qrSize, qrSize, null)
            val posterBackground = BitmapFactory.decodeResource(resources, R.mipmap.img_brand_poster)
            // If createQRCode returns null, nothing is emitted and only onComplete fires, so the
            // poster stays as it was and the loading indicator is just hidden.
            qrCode?.run {
                it.onNext(BrandPosterWrapper(posterBackground, qrCode))
            }
            it.onComplete()
        }.applyUISchedulers().subscribe({
            brand_poster.setBackgroundAndQRCodeImages(it.background, it.code, true)
            qr_iv.setImageBitmap(it.code)
            hideLoading()
        },{
            hideLoading()
            toast("加载海报失败")
        },{
            hideLoading()
        })
        addDisposable(disposable)
    }

    private fun generatePosterFromImage(path:String) {
        showLoading()
        val disposable = Observable.create<Bitmap> {
            // The rotation correction runs on the same path before decoding, so the decode reads
            // the corrected file.
            ImageRotateUtil.of().correctImage(this,Uri.fromFile(File(path)))
            val bitmap = BitmapFactory.decodeFile(path)
            // A null decode result reaches the error branch, because RxJava 2 rejects null items.
            it.onNext(bitmap)
            it.onComplete()
        }.applyUISchedulers().subscribe({
            brand_poster.setCustomImage(it)
            hideLoading()
            posterGenerated = true
            toast("生成成功")
            // Passes true so the generate label changes to regenerate and confirm is enabled.
            updateButtonStates(true)
        },{
            hideLoading()
            posterGenerated = false
            toast("生成失败，请重新生成")
        })
        addDisposable(disposable)
    }

    data class BrandPosterWrapper(val background: Bitmap, val code: Bitmap)

    private fun showSourcePicker() {
        val view = arrayListOf<DialogMenuItem>()
        view.add(DialogMenuItem("拍照", 0))
        view.add(DialogMenuItem("从相册中选择", 0))
        val dialog = ActionSheetDialog(this, view, null)
        dialog.isTitleShow(false)
        dialog.itemTextColor(ContextCompat.getColor(this, R.color.black_1))
        dialog.dividerColor(ContextCompat.getColor(this, R.color.purple))
        dialog.itemPressColor(ContextCompat.getColor(this, R.color.gray_4))
        dialog.show()
        dialog.setOnOperItemClickL { parent, view, position, id ->
            dialog.dismiss()
            // A new timestamped file under temp is prepared on every item click, and its parent
            // directory is created if missing; only the camera branch uses it.
            val uri =  File(StorageUtils.getRootDir(), "/temp/" + System.currentTimeMillis() + ".jpg").let {
                val dir = it.getParentFile()
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                Uri.fromFile(it)
            }
            when (position) {
                0 -> photoPicker.onPickFromCapture(uri)
                1 -> photoPicker.onPickFromGallery()
            }
        }
    }

    private fun shareBrandResult() {
        // Needs both values from showScholarship; the red-page image is hidden before the dialog
        // opens.
        if(currentStage.isNotEmpty()&&totalStages.isNotEmpty()){
            brand_red_page_iv.visibility = View.GONE
            ScholarshipDialogHelper.showScholarship(this,currentStage,totalStages,stageType)
        }
    }

    private fun updateButtonStates(posterGenerated: Boolean) {
        // The false branch only disables confirm and leaves the label unchanged.
        if (posterGenerated){
            generate_tv.text = "重新生成"
            confirm_tv.isEnabled = true
        }else{
            confirm_tv.isEnabled = false
        }
    }

    override fun showQrCode(title:String,qrUrl:String) {
        generatePosterWithQr(qrUrl)
    }

    override fun setRedPageReceived(received: Boolean) {
        brand_red_page_iv.visibility = if(received){
            redPageShown = true
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    override fun provideLayout(): Int = R.layout.activity_brand_upgrade_share

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "品牌升级分享海报页"
        setToolbarTitle("小学宝6年学习报告")
        presenter = BrandUpdatePresenter(this, this)
        presenter?.start()
        generate_tv.setOnClickListener {
            showSourcePicker()
        }
        confirm_tv.setOnClickListener {
            // Guards against clicks that still arrive while confirm is disabled.
            if(!confirm_tv.isEnabled) return@setOnClickListener
            presenter?.saveViewToAlbum(share_p_ll)
        }
        wx_iv.setOnClickListener {
            // Sharing requires a generated poster; otherwise a hint is shown and nothing is sent.
            if(!posterGenerated) {
                toast("请先生成毕业照，再进行分享哦～")
                return@setOnClickListener
            }
            SensorsAnalyticsHelper.trackEvent("a_click_brand_upgrade_poster_share_wechat")
            // Marks a share in progress so that returning to this screen can trigger the check in
            // onResume.
            sharing = true
            presenter?.share(SHARE_MEDIA.WEIXIN, share_p_ll)
        }
        circle_iv.setOnClickListener {
            if(!posterGenerated) {
                toast("请先生成毕业照，再进行分享哦～")
                return@setOnClickListener
            }
            SensorsAnalyticsHelper.trackEvent("a_click_brand_upgrade_poster_share_timeline")
            sharing = true
            presenter?.share(SHARE_MEDIA.WEIXIN_CIRCLE, share_p_ll)
        }
        SensorsAnalyticsHelper.trackEvent("a_page_brand_upgrade_make_poster_uv")
    }

    override fun onResume() {
        super.onResume()
        // Example: setRedPageReceived(true) and showScholarship both arrive, then the user taps
        // WeChat; on returning, all three flags are true. They are cleared first so the dialog
        // appears once per share, and then shareBrandResult runs.
        if(redPageShown&&sharing&&posterReady){
            redPageShown = false
            sharing = false
            posterReady = false
            shareBrandResult()
        }
    }

    override fun takeSuccess(result: TResult) {
        // Nothing happens if the result has no image or no original path.
        result.image?.originalPath?.let {
            generatePosterFromImage(it)
        }
    }

    override fun showDescription(days: SpannableString) {
        share_title_tv.text = days
    }

    override fun showScholarship(current: String, total: String, tips: String?, type: Int) {
        // Stores the stage data that shareBrandResult later passes to ScholarshipDialogHelper, and
        // marks it ready for the onResume check.
        posterReady = true
        currentStage = current
        totalStages = total
        stageType = type
    }

}
