/*
 * Builds QR code bitmaps with an optional logo painted over their center, and turns a remote
 * poster into a shareable image. shareQRPoster loads the poster with Glide, draws a QR code from
 * the PosterInfo fields with createQRCode, hands both bitmaps to ShareView to combine, saves the
 * result to absolutePath and only then starts the share. Each callback that ends the flow hides
 * the loading indicator shown at the start.
 */
package com.belvatia.activity.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.belvatia.activity.R
import com.belvatia.activity.Main
import com.belvatia.activity.shareview.ShareView
import com.belvatia.activity.shareview.base.ShareView.ShareImageGenerator
import com.belvatia.activity.ui.base.BaseActivity
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.launch
import java.io.File
import java.util.Hashtable

object QRCodeUtils {

    /**
     * 生成二维码
     */
    @Throws(WriterException::class)
    fun createQRCode(content: String, width: Int, height: Int, logo: Bitmap?): Bitmap? {

        // Empty content returns null before any encoding or logo scaling.
        if (TextUtils.isEmpty(content)) {
            return null
        }

        var logoWidth = 0
        var logoHeight = 0
        val logoScaled =
                if (logo != null) {
                    val matrixLogo = Matrix()
                    // One factor for both axes keeps the logo's aspect ratio while fitting it in a
                    // fifth of the width and of the height; a 200x100 logo on a 500x500 code gives
                    // min(0.5, 1.0) = 0.5, so 100x50.
                    val newWidth = Math.min(width * 1f / 5 / logo.width, height * 1f / 5 / logo.height)
                    matrixLogo.postScale(newWidth, newWidth)
                    Bitmap.createBitmap(
                            logo, 0, 0,
                            logo.width, logo.height, matrixLogo, true
                    )
                } else {
                    null
                }
        // Without a logo, logoWidth and logoHeight stay 0, so the range tested in the loop is
        // empty and no pixel takes the logo path; the 100x50 logo above gives startX 200 and
        // startY 225, centering it.
        var startX = width / 2
        var startY = height / 2
        if (logoScaled != null) {
            logoWidth = logoScaled.width
            logoHeight = logoScaled.height
            startX = (width - logoWidth) / 2
            startY = (height - logoHeight) / 2
        }

        //配置参数
        val hst = Hashtable<EncodeHintType, Any>()
        // Level H lets the code stay readable with its center hidden by the logo, and a margin of
        // 0 lets the modules reach the bitmap's edges.
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8")
        //容错级别
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
        //设置空白边距宽度
        hst.put(EncodeHintType.MARGIN, 0)
        val matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst)

        //创建像素数组
        val pixels = IntArray(width * height)
        // Pixels go row by row at y * width + x, matching the stride of width given to setPixels.
        for (y in 0 until height) {
            for (x in 0 until width) {

                if (x in startX..(startX + logoWidth - 1) && y >= startY && y <= (startY + logoHeight - 1)) {
                    // Only pixels equal to Color.TRANSPARENT let the code show through; partly
                    // transparent logo pixels are copied as they are.
                    var pixel = logoScaled!!.getPixel(x - startX, y - startY)
                    if (pixel == Color.TRANSPARENT) {
                        //logo透明处按二维码写为黑色或白色
                        pixel = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                    }
                    //是logo则填充
                    pixels[y * width + x] = pixel
                    //该位置用于存放logo
                    continue
                }

                if (matrix.get(x, y)) {
                    //二维码色块
                    pixels[y * width + x] = Color.BLACK
                } else {
                    //二维码空白部分色块
                    pixels[y * width + x] = Color.WHITE
                }
            }
        }
        val qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        //设置像素
        qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return qrBitmap
    }

    /**
     * 分享带二维码的海报图片
     */
    fun shareQRPoster(activity: BaseActivity, location: PosterInfo) {
        activity.showLoading()
        val baseRequest = Glide.with(activity).asBitmap()
                .load(location.url)
        baseRequest.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The logo is decoded on every call, and the QR code takes its size from
                // location.width and location.height rather than from the poster.
                val logo =  BitmapFactory.decodeResource(activity.resources, R.drawable.pic_wechatlogo_small)
                val qrBitmap = createQRCode(location.text, location.width, location.height, logo)
                ShareView.ShareViewBuilder(activity)
                        .setTopBitmap(resource)
                        .setBottomBitmap(qrBitmap)
                        .resizeBottomImage(300, 300, location.qrX, location.qrY)
                        .build()
                        .generate(object : ShareImageGenerator {
                            override fun onFailure() {
                                activity.Main().launch {
                                    activity.hideLoading()
                                    activity.toast("生成邀请图片失败")
                                }
                            }

                            override fun onSuccess(image: Bitmap) {
                                // Saving runs before the coroutine is launched, on whichever
                                // thread calls onSuccess, and the share starts only when
                                // saveBitmap reports success.
                                val saveSuccess = BitmapUtils.saveBitmap(image, location.absolutePath, 100)
                                activity.Main().launch {
                                    activity.hideLoading()
                                    if (saveSuccess) {
                                        ShareHelper.shareImage(activity, "学宝", File(location.absolutePath), location.shareListener, "")
                                    } else {
                                        // A failed save deletes the file and ends without any
                                        // message to the user.
                                        File(location.absolutePath).delete()
                                    }
                                }
                            }
                        })
            }

            // Calls the activity directly rather than through a coroutine.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                activity.hideLoading()
                activity.toast("生成邀请图片失败")
            }
        })
    }

    /**
     * Set by the caller before shareQRPoster: url locates the poster, text, width and height shape
     * the QR code, qrX and qrY go to resizeBottomImage, and absolutePath names the saved file.
     */
    class PosterInfo {
        // 图片地址
        var url = ""
        // 二维码内容
        var text = ""
        // 二维码图片宽度
        var width = 0
        // 二维码图片高度
        var height = 0
        // 二维码在图片中的横向位置
        var qrX = 0
        // 二维码在图片中的纵向位置
        var qrY = 0
        // 图片保存路径
        var absolutePath = ""

        /**
         * Each instance gets its own listener, which only prints share errors.
         */
        val shareListener: UMShareListener = LoggingShareListener()

        private class LoggingShareListener: UMShareListener {
            override fun onResult(platform: SHARE_MEDIA?) {
            }

            override fun onCancel(platform: SHARE_MEDIA?) {
            }

            override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                t?.printStackTrace()
            }

            override fun onStart(platform: SHARE_MEDIA?) {
            }
        }
    }
}
