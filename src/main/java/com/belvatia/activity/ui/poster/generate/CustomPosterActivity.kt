/*
 * This activity builds a shareable poster on a PosterView. It shows a row of thumbnail indicators
 * for the candidate images. It downloads the selected image into a file sized to the view, turns a
 * fetched short link into a QR code, and can lay a user-chosen custom image on top. A presenter
 * created in onCreate drives the screen through the PosterGenerateView callbacks, and the button
 * handlers call back into that presenter. Each RxJava chain shows the loading indicator first and
 * registers its disposable with addDisposable, so the activity tracks every subscription it
 * starts.
 */
package com.belvatia.activity.ui.poster.generate

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.belvatia.activity.R
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.model.DailyShareData
import com.belvatia.activity.http.repository.ShareRepository
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.photopicker.app.PhotoPickerActivity
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.photopicker.uitl.ImageRotateUtil
import com.belvatia.activity.utils.DensityHelper
import com.belvatia.activity.utils.QRCodeUtils
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.widget.poster.PosterFileTarget
import com.belvatia.activity.widget.poster.PosterView

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.io.File

class CustomPosterActivity : PhotoPickerActivity(), PosterGenerateView {

    companion object Starter {
        /**
         * Puts the image list, start index and optional custom-image path under the keys "images",
         * "index" and "path". A null context starts nothing.
         */
        fun start(context: Context?, images: ArrayList<DailyShareData>, index: Int, path: String?) {
            context?.let {
                context.startActivity(
                        Intent(context, CustomPosterActivity::class.java).apply {
                            putParcelableArrayListExtra("images", images)
                            putExtra("index", index)
                            putExtra("path", path)
                        }
                )
            }
        }
    }

    override fun provideLayout(): Int = R.layout.activity_custom_poster

    /**
     * Stays null until onCreate, so any earlier presenter call through ?. is skipped.
     */
    private var presenter: PosterPresenter? = null


    private fun loadCustomImage(path: String) {
        showLoading()
        // correctImage runs on the file URI before decodeFile, so any change it makes to the file
        // is part of the decoded bitmap.
        val disposable = Observable.create(ObservableOnSubscribe<Bitmap> {
            val imageRotateUtil = ImageRotateUtil.of()
            imageRotateUtil.correctImage(this, Uri.fromFile(File(path)))
            val bitmap = BitmapFactory.decodeFile(path)
            it.onNext(bitmap)
            it.onComplete()
        } as ObservableOnSubscribe<Bitmap>)
                .applyUISchedulers()
                .subscribe({
                   // Loading is not hidden here but in the completion callback, which follows this
                   // onNext.
                   findViewById<PosterView>(R.id.poster).setCustomImage(it)
                }, {
                    hideLoading()
                    toast("加载自定义贴纸失败")
                }, {
                    hideLoading()
                })
        addDisposable(disposable)
    }

    private fun showPickerDialog(){
        // The order of the menu items sets the positions handled below: 0 is camera capture and 1
        // is the gallery.
        val list = arrayListOf<com.flyco.dialog.entity.DialogMenuItem>()
        list.add(com.flyco.dialog.entity.DialogMenuItem("拍照", 0))
        list.add(com.flyco.dialog.entity.DialogMenuItem("从相册中选择", 0))
        val dialog = com.flyco.dialog.widget.ActionSheetDialog(this, list, null)
        dialog.isTitleShow(false)
        dialog.itemTextColor(ContextCompat.getColor(this, R.color.actionsheet_main_text))
        dialog.dividerColor(ContextCompat.getColor(this, R.color.actionsheet_divide_line))
        dialog.itemPressColor(ContextCompat.getColor(this, R.color.actionsheet_press_bg))
        dialog.show()
        dialog.setOnOperItemClickL(com.flyco.dialog.listener.OnOperItemClickL { parent, view, position, id ->
            dialog.dismiss()
            // The millisecond timestamp gives each capture a fresh file name, and the parent
            // directories are created first. Only the capture branch uses this URI; the gallery
            // branch ignores it.
            val file = File(StorageUtils.getRootDir(), "/temp/${System.currentTimeMillis()}.jpg")
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            val imageUri: Uri = Uri.fromFile(file)
            when (position){
                0 -> { photoPicker.onPickFromCapture(imageUri) }
                1 -> { photoPicker.onPickFromGallery() }
            }
        })
    }

    /**
     * Gives the child at index a red background and every other child a white one. An index that
     * matches no child leaves them all white, and null children are skipped by the safe calls.
     */
    private fun updateIndicator(index: Int){
        val count = findViewById<LinearLayout>(R.id.ll_indicator)?.childCount ?: 0
        for (i in 0..count){
            val child = findViewById<LinearLayout>(R.id.ll_indicator)?.getChildAt(i)
            if (i == index){
                child?.setBackgroundResource(R.drawable.shape_circle_red)
            }else{
                child?.setBackgroundResource(R.drawable.shape_circle_white)
            }
        }
    }

    override fun showGuide() {
        // After inflate the stub leaves the hierarchy, so a second call finds null and does
        // nothing.
        findViewById<ViewStub>(R.id.stub_mask)?.inflate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "每日分享自定义海报页"
        setToolbarTitle("每日分享")

        // The activity is passed both as the context and as the view the presenter reports to.
        presenter = CustomPosterPresenter(this, this)
        presenter?.start()

        findViewById<Button>(R.id.retry)?.setOnClickListener {
            // Uses the default reload = true.
            presenter?.loadPoster()
        }
        findViewById<Button>(R.id.reChoose).setOnClickListener {
            showPickerDialog()
        }
        findViewById<Button>(R.id.generate).setOnClickListener{
            presenter?.generatePoster(findViewById(R.id.poster))
        }
        findViewById<ImageView>(R.id.iv_known)?.setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_mask)?.visibility = View.GONE
        }
    }

    /**
     * Called with the camera or gallery result. Only a non-null original path leads to a load.
     */
    override fun takeSuccess(result: TResult) {
        result.image?.originalPath?.let {
            loadCustomImage(it)
        }
    }

    /**
     * Rebuilds the indicator row with one 30×40 dp ImageView per URL, each with 1.5 dp padding.
     * The one at index gets a red background and the others a white one.
     */
    override fun setImages(index: Int, urls: List<String>) {
        findViewById<LinearLayout>(R.id.ll_indicator)?.removeAllViews()
        for (i in 0 until urls.size){
            val view = ImageView(this)
            view.setPadding(DensityHelper.dp2pxInt(1.5f), DensityHelper.dp2pxInt(1.5f),
                    DensityHelper.dp2pxInt(1.5f), DensityHelper.dp2pxInt(1.5f))
            findViewById<LinearLayout>(R.id.ll_indicator)?.addView(view,
                    DensityHelper.dp2pxInt(30f), DensityHelper.dp2pxInt(40f))
            if (i == index) {
                view.setBackgroundResource(R.drawable.shape_circle_red)
            } else {
                view.setBackgroundResource(R.drawable.shape_circle_white)
            }
            (view.layoutParams as? LinearLayout.LayoutParams?)?.setMargins(DensityHelper.dp2pxInt(10f),
                    0, 0, 0)
            XXBImageLoader.instance.displayImage(this, urls[i], view)
            // Captures this loop's i, so each thumbnail updates the highlight and reports its own
            // position to the presenter.
            view.setOnClickListener {
                updateIndicator(i)
                presenter?.selectIndex(i)
            }
        }
    }

    /**
     * Runs in order: fetch a short link, build a 220×220 QR code with the app logo in it, decode
     * the downloaded poster file, then set both bitmaps on the PosterView. A failure at any step
     * hides loading and shows an error toast.
     */
    private fun loadPoster(uid: String, posterFile: File, path: String?){
        showLoading()
        ShareRepository.instance.fetchShortLink(this, 1, "3", { url ->
            val disposable = Observable.create<PosterWrapper> {
                val icon = BitmapFactory.decodeResource(resources, R.mipmap.activity_share_code_logo)
                val qrCode = QRCodeUtils.createQRCode(url, 220, 220, icon)
                val posterBitmap = BitmapFactory.decodeFile(posterFile.absolutePath)
                // A null QR code is reported as an error.
                if (qrCode != null){
                    it.onNext(PosterWrapper(posterBitmap, qrCode))
                } else {
                    it.onError(IllegalStateException("QR code creation returned null"))
                }
                it.onComplete()
            }.applyUISchedulers().subscribe({
                findViewById<PosterView>(R.id.poster).setBackgroundAndQRCodeImages(it.background, it.code)
                // With a custom path, loading stays visible until loadCustomImage hides it in its
                // own callbacks.
                if (path != null) {
                    loadCustomImage(path)
                }else{
                    hideLoading()
                }
            }, {
                hideLoading()
                toast("加载海报失败")
            })
            addDisposable(disposable)
        }, {
            hideLoading()
            toast("获取二维码链接失败")
        })
    }

    override fun reportShare(uid: String, image: String, path: String?) {
        // Posting waits until the PosterView has been laid out, so the width and height given to
        // the download target are its measured size.
        findViewById<PosterView>(R.id.poster)?.post {
            // Glide downloads the image URL to a local file and does not decode it. The progress
            // bar and the retry button swap visibility as the load starts, fails or finishes.
            Glide.with(this).downloadOnly().load(image)
                    .into(object : PosterFileTarget(findViewById<PosterView>(R.id.poster).width,
                            findViewById<PosterView>(R.id.poster).height) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            findViewById<ProgressBar>(R.id.pb_poster)?.visibility = View.GONE
                            findViewById<Button>(R.id.retry)?.visibility = View.VISIBLE
                        }

                        override fun onLoadStarted(placeholderDrawable: Drawable?) {
                            findViewById<ProgressBar>(R.id.pb_poster)?.visibility = View.VISIBLE
                            findViewById<Button>(R.id.retry)?.visibility = View.GONE
                        }

                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            findViewById<ProgressBar>(R.id.pb_poster)?.visibility = View.GONE
                            findViewById<Button>(R.id.retry)?.visibility = View.GONE
                            // The downloaded file is passed on along with uid and path. loadPoster
                            // does not read uid.
                            loadPoster(uid, resource, path)
                        }
                    })
        }
    }
    /**
     * Carries the background and QR bitmaps together through the single-item observable.
     */
    data class PosterWrapper(val background: Bitmap, val code: Bitmap)
}
