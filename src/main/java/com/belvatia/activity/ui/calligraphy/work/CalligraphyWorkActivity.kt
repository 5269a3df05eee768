/*
 * Shows a calligraphy practice work with its target words, lets the user retake, crop and upload a
 * new photo, can share a poster, and returns a result code to the caller. The start helper
 * launches it with the class id, words, work and last flag as extras. onCreate wires the views,
 * then creates and starts the presenter, which fills the screen through setActionText, showWords
 * and showWork. Capture results arrive in takeSuccess and go to presenter.uploadPhoto, while
 * onActivityResult is also forwarded to the presenter.
 */
package com.belvatia.activity.ui.calligraphy.work

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View

import com.belvatia.activity.R
import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.photopicker.app.PhotoPickerActivity
import com.belvatia.activity.photopicker.model.CropOptions
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.calligraphy.CalligraphyImageActivity
import com.belvatia.activity.utils.StorageUtils

import kotlinx.android.synthetic.main.activity_calligraphy_work.*

import java.io.File
import java.util.ArrayList

class CalligraphyWorkActivity : PhotoPickerActivity(), CalligraphyWorkView {

    /**
     * Stays null until the end of onCreate, so every call through it is null-safe.
     */
    private var presenter: CalligraphyWorkPresenting? = null

    override fun provideLayout(): Int {
        return R.layout.activity_calligraphy_work
    }

    override fun setActionText(text: String) {
        sb_next?.text = text
    }

    /**
     * Only the first three words are shown and any extra words are ignored. The second and third
     * views become visible only when those words exist, and an empty list leaves the screen
     * unchanged.
     */
    override fun showWords(words: List<CourseCalligraphyBean.Word>) {
        for (i in words.indices) {
            if (i == 0) {
                tv_one?.text = words[i].word
            }
            if (i == 1) {
                tv_two?.text = words[i].word
                tv_two?.visibility = View.VISIBLE
            }
            if (i == 2) {
                tv_three?.text = words[i].word
                tv_three?.visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Called after super, so both the base picker and the presenter see every result.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back always finishes with RESULT_CANCELED through setResultAndFinish(true).
        setResultAndFinish(true)
    }

    override fun onClickBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "精品课练字作品页"
        setToolbarTitle("我的练字作品")
        backImage.setImageResource(R.drawable.ic_chevron_left_white)
        sb_next?.setOnClickListener { setResultAndFinish(false) }
        sb_share?.setOnClickListener { presenter?.share() }
        tv_reload?.setOnClickListener {
            requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), {
                // The timestamp gives each capture its own file, and the parent folder is created
                // first so the capture has somewhere to write.
                val file = File(StorageUtils.getCacheDir(this, true), "/temp/" + System.currentTimeMillis() + ".jpg")
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }
                val imageUri = Uri.fromFile(file)
                photoPicker.onPickFromCaptureWithCrop(imageUri, createCropOptions())
            }, {
                toast("未获得拍照权限")
            })
        }
        // The share button is hidden when the config flag is off.
        if (!ConfigStore.isShareCalligraphyPosterEnabled()) {
            sb_share?.visibility = View.GONE
        }
        with(SpannableString("重新拍照上传")) {
            // The span covers the whole text, from 0 to length.
            setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tv_reload?.text = this
        }
        // Created after the listeners are set, so content the presenter pushes lands on views that
        // are ready.
        presenter = CalligraphyWorkPresenter(this, this)
        presenter?.start()
    }

    private fun createCropOptions(): CropOptions {
        // Crops to an 8:5 ratio, for example 800 by 500, using the picker's own crop screen.
        return CropOptions.Builder()
                .setAspectX(8).setAspectY(5)
                .setWithOwnCrop(true).create()
    }

    override fun takeSuccess(result: TResult) {
        // Nothing is uploaded when the image or its path is null.
        result.image?.originalPath?.let { presenter?.uploadPhoto(it) }
    }

    private fun setResultAndFinish(needAlert: Boolean?) {
        // A false value, as from the next button, gives RESULT_OK, while true or null gives
        // RESULT_CANCELED.
        setResult(if (needAlert == false) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    override fun showWork(work: CalligraphyWorkData) {
        XXBImageLoader.instance.displayImageWithCallback(this, work.img, iv_work) {}
        iv_work?.setOnClickListener {
            // A null image becomes an empty string, and if createIntent returns null nothing
            // starts.
            CalligraphyImageActivity.createIntent(this, work.img ?: "")?.let {
                // On Lollipop and later, the image is shared with the new screen under the name
                // "work".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(it, ActivityOptions
                        .makeSceneTransitionAnimation(this, iv_work, "work").toBundle())
                } else {
                    startActivity(it)
                }
            }
        }
    }

    companion object {

        /**
         * Does nothing when the activity is null. The result comes back to the caller's
         * onActivityResult with requestCode.
         */
        fun start(activity: Activity?, classId: Int, words: ArrayList<CourseCalligraphyBean.Word>, work: CalligraphyWorkData, last: Boolean, requestCode: Int) {
            activity?.let {
                it.startActivityForResult(Intent(activity, CalligraphyWorkActivity::class.java).apply {
                    putExtra("classId", classId)
                    putParcelableArrayListExtra("words", words)
                    putExtra("work", work)
                    putExtra("last", last)
                }, requestCode)
            }
        }

    }

}
