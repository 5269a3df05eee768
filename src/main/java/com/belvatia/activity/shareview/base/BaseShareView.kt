/*
 * Turns an inflated layout into a bitmap off-screen. The layout is inflated with no parent, and
 * subclasses look up their views in bindViews during construction. generate measures and lays out
 * the root at a width chosen by getMode, then draws it on a background thread. The second generate
 * overload adapts an IShareView callback onto the ShareImageGenerator one, so both report through
 * the same path.
 */
package com.belvatia.activity.shareview.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.belvatia.activity.utils.ScreenUtils
import kotlin.concurrent.thread

abstract class BaseShareView(protected val context: Context, resId: Int) : ShareView, IShareView {

    /**
     * With no parent, the root is never attached to a window and gets its size only from the
     * explicit measure and layout in generate.
     */
    protected val rootView: View = LayoutInflater.from(context).inflate(resId, null)
    private var bitmap: Bitmap? = null

    init {
        // This runs in the base constructor, before the subclass's own property initializers.
        bindViews(rootView)
    }

    abstract fun bindViews(root: View)
    /** Drops what the view holds once its image is made; most views hold nothing. */
    open fun release() {}
    abstract fun getMode(): Mode

    override fun generate(callback: ShareView.ShareImageGenerator?) {
        val mode = getMode()
        if (mode == Mode.FLEXIBLE) {
            val width = ScreenUtils.getScreenWidth()
            // 此处最后一个参数需要注意。希望根据内容自己算出合适的高度，所以采用AT_MOST。
            // 1 shl 29 只是一个足够大的高度上限
            rootView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 shl 29, View.MeasureSpec.AT_MOST)
            )
            // 调用layout进行layout过程，这里的参数其实是ltrb的最终值。（跟layoutparams啥的基本没关系，当然父布局特殊情况除外）
            rootView.layout(0, 0, rootView.measuredWidth, rootView.measuredHeight)
        } else if (mode == Mode.FIXED) {
            // FIXED forces exactly 1080 pixels of width, and the height comes from the content up
            // to the 1 shl 29 cap.
            rootView.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 shl 29, View.MeasureSpec.AT_MOST)
            )
            rootView.layout(0, 0, rootView.measuredWidth, rootView.measuredHeight)
        } else if (mode == Mode.FIXED_750) {
            rootView.measure(
                View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 shl 29, View.MeasureSpec.AT_MOST)
            )
            rootView.layout(0, 0, rootView.measuredWidth, rootView.measuredHeight)
        }

        // Drawing runs on a new plain thread, so onSuccess and onFailure are called off the main
        // thread.
        thread {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 2000 root needs 8,640,000 bytes.
            bitmap = Bitmap.createBitmap(rootView.measuredWidth, rootView.measuredHeight, Bitmap.Config.ARGB_8888)
            if (bitmap == null) {
                callback?.onFailure()
                return@thread
            }
            val c = Canvas(bitmap!!)
            val background = rootView.background
            // White fills the canvas when the root has no background, so areas the views leave
            // empty do not come out transparent.
            if (background != null) {
                background.draw(c)
            } else {
                c.drawColor(Color.WHITE)
            }
            rootView.draw(c)

            callback?.onSuccess(bitmap!!)
        }
    }

    /** The same image, reported to an IShareView callback. */
    override fun generate(generateCallback: IShareView.GenerateCallback?) {
        generate(object : ShareView.ShareImageGenerator {
            override fun onSuccess(bitmap: Bitmap) {
                generateCallback?.generated(bitmap)
            }

            override fun onFailure() {
                generateCallback?.generateFail()
            }
        })
    }

    /** Told when a share view built by a builder is ready to draw, or could not be made. */
    interface ShareCallback {
        fun onAttached(shareView: BaseShareView)
        fun onFinished()
    }

    /** A ShareView.ShareImageGenerator named from this class. */
    interface ShareImageGenerator : ShareView.ShareImageGenerator
}
