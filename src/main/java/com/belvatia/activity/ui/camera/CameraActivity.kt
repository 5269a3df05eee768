/*
 * Takes a photo with a CameraView or picks one from the gallery, then returns the path of an 8:5
 * cropped image to the caller through setResult. A capture goes from the shutter button through
 * the camera callback to saveImage. saveImage writes the bytes inside an Observable, rotates the
 * file by the last known device orientation and starts Crop. The crop result arrives in
 * onActivityResult, which reads the destination kept in imageUri. Gallery picks go through the
 * inherited photoPicker and end in takeSuccess, while a DeviceOrientationListener keeps the
 * orientation field current between onResume and onPause.
 */
package com.belvatia.activity.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.OrientationEventListener
import androidx.core.content.ContextCompat
import com.google.android.cameraview.AspectRatio
import com.google.android.cameraview.CameraView
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.photopicker.app.PhotoPickerActivity
import com.belvatia.activity.photopicker.crop.Crop
import com.belvatia.activity.photopicker.model.CropOptions
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.photopicker.uitl.ImageRotateUtil
import com.belvatia.activity.utils.ScreenUtils
import com.belvatia.activity.utils.StorageUtils
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.android.synthetic.main.activity_camera.*

class CameraActivity : PhotoPickerActivity() {

    // Destination file of the crop started in saveImage; onActivityResult reads its path to report
    // the cropped image.
    private var imageUri: Uri? = null

    private var cameraListener: CameraView.Callback? = null

    // Creates the callback once and caches it, so onDestroy removes the same instance that
    // onCreate added.
    private fun getCameraListener(): CameraView.Callback {
        return cameraListener ?: object : CameraView.Callback() {
            override fun onCameraOpened(camera: CameraView?) {
            }

            override fun onCameraClosed(camera: CameraView?) {
            }

            override fun onPictureTaken(cameraView: CameraView?, data: ByteArray?) {
                data ?: return
                // Uses the orientation field as it stands when the picture arrives, so the
                // rotation matches the device pose at that moment.
                saveImage(data, orientation)
            }
        }.also {
            this.cameraListener = it
        }
    }

    private var orientationListener: DeviceOrientationListener? = null

    // Set false when a capture starts, and set back to true only on a capture exception or on
    // error or completion of the save pipeline.
    private var canTakePicture: Boolean = true

    override fun baseMode(): Boolean {
        return false
    }

    override fun provideLayout(): Int {
        return R.layout.activity_camera
    }

    // The 8:5 aspect matches the withAspect(8, 5) used for camera captures, so both paths give the
    // same shape.
    private fun buildCropOptions(): CropOptions {
        return CropOptions.Builder()
                .setAspectX(8)
                .setAspectY(5)
                .setWithOwnCrop(true)
                .create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // crop result
            6709 -> {
                // Returns only after a successful crop with a known destination; a cancelled crop
                // leaves the activity open.
                if (resultCode == Activity.RESULT_OK) {
                    imageUri?.let {
                        val intent = Intent()
                        intent.putExtra("path", it.path)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "练字拍照页"

        val widthScreen = ScreenUtils.instance.width()
        val heightScreen = ScreenUtils.instance.height()

        // Screens whose width-to-height ratio is at most 4:3 get a square preview; for example,
        // 1080x1920 gives 0.5625, so the square ratio applies.
        if (widthScreen * 1f / heightScreen <= 4f / 3) {
            camera.setAspectRatio(AspectRatio.of(1, 1))
        }

        iv_take?.setOnClickListener {
            try {
                // Returning early while a capture or save is in flight prevents overlapping
                // takePicture calls.
                if (!canTakePicture) return@setOnClickListener
                canTakePicture = false
                camera?.takePicture()
            } catch (e: Exception) {
                canTakePicture = true
            }
        }

        iv_gallery?.setOnClickListener {
            // The current time in milliseconds gives each pick a fresh file under temp in the
            // cache directory, and the directory is created if it is missing.
            val tempPhotoFile = File(StorageUtils.getCacheDir(AppLike.instance, true), "/temp/${System.currentTimeMillis()}.jpg")
            if (tempPhotoFile.parentFile.exists().not()) {
                tempPhotoFile.parentFile.mkdirs()
            }
            val uri = Uri.fromFile(tempPhotoFile)
            photoPicker.onPickFromGalleryWithCrop(uri, buildCropOptions())

        }

        iv_close?.setOnClickListener {
            finish()
        }

        camera?.addCallback(getCameraListener())

        // Stores each orientation constant the listener reports; events arrive only while the
        // listener is enabled, between onResume and onPause.
        orientationListener = DeviceOrientationListener(applicationContext) {
            if (orientation != it) {
                orientation = it
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        cameraListener?.let {
            camera?.removeCallback(it)
        }
        // Clearing the callback stops later sensor events from reaching this activity through the
        // lambda.
        orientationListener?.clearCallback()
    }

    override fun onPause() {
        super.onPause()
        try {
            camera?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        orientationListener?.disable()
    }

    override fun onResume() {
        super.onResume()
        try {
            // The camera starts only if permission is already granted, and no request is made
            // here; if starting throws, a toast is shown instead.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                camera?.start()
            }
        } catch (e: Exception) {
            toast("打开相机失败，请检查是否打开相机权限")
            e.printStackTrace()
        }
        orientationListener?.enable()
    }

    // Returns the original path when one is present; the activity finishes either way, with no
    // result set if the path is null.
    override fun takeSuccess(result: TResult) {
        val path = result.image?.originalPath

        if (path != null) {
            val intent = Intent()
            intent.putExtra("path", path)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    // Starts at 1, which is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so a photo taken before any
    // sensor event is rotated by 0 degrees.
    private var orientation: Int = 1

    // The orientation parameter shadows the field, fixing the value used for this one image.
    private fun saveImage(bytes: ByteArray, orientation: Int) {
        showLoading(false)
        val observable = Observable.create<Uri> {
            val tempImageFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "xxb_${System.currentTimeMillis()}.jpg")
            var os: OutputStream? = null
            try {
                os = FileOutputStream(tempImageFile)
                os.write(bytes)
                os.close()
            } catch (e: IOException) {
                it.onError(Throwable("写入照片错误"))
            } finally {
                try {
                    os?.close()
                } catch (e: IOException) {
                }
                val uri = Uri.fromFile(tempImageFile)
                // Maps orientation to a correction angle: landscape gives 270, reverse landscape
                // 90, reverse portrait 180, and portrait or any other value 0.
                val degree = when (orientation) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> 270
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> 90
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> 180
                    else -> 0
                }
                ImageRotateUtil.of().correctImage(this, uri, degree)
                it.onNext(uri)
                it.onComplete()
            }
        }

        val disposable = observable
                .applyUISchedulers()
                .subscribe({
                    // The crop output goes to a new timestamped cache file, and its Uri is kept in
                    // imageUri for onActivityResult.
                    val tempPhotoFile = File(StorageUtils.getCacheDir(AppLike.instance, true), "/temp/${System.currentTimeMillis()}.jpg")
                    if (tempPhotoFile.parentFile.exists().not()) {
                        tempPhotoFile.parentFile.mkdirs()
                    }
                    imageUri = Uri.fromFile(tempPhotoFile)
                    // onNext only starts the crop; the loading indicator is hidden by the
                    // completion or error handlers.
                    Crop.of(it, imageUri).withAspect(8, 5).start(this)
                }, {
                    hideLoading()
                    toast(it.message ?: "未知错误")
                    canTakePicture = true
                }, {
                    hideLoading()
                    canTakePicture = true
                })
        addDisposable(disposable)
    }

    private class DeviceOrientationListener(context: Context, private var callback: ((Int) -> Unit)?) : OrientationEventListener(context) {

        /**
         * Buckets raw sensor degrees: 46 to 135 gives reverse landscape, 136 to 225 reverse
         * portrait, and 226 to 315 landscape. Everything else gives portrait, including 0 to 45,
         * 316 to 359 and negative values. For example, 90 maps to reverse landscape, which
         * saveImage turns into a 90-degree correction.
         */
        override fun onOrientationChanged(orientation: Int) {

            // 屏幕方向改变了
            if (orientation > 45 && orientation <= 315) {
                when (orientation) {
                    in 46..135 -> {
                        callback?.invoke(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    }
                    in 136..225 -> {
                        callback?.invoke(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                    }
                    in 226..315 -> {
                        callback?.invoke(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    }
                }
            } else {
                callback?.invoke(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        }

        /**
         * Called from onDestroy so the listener no longer holds the activity's lambda.
         */
        fun clearCallback() {
            this.callback = null
        }
    }
}
