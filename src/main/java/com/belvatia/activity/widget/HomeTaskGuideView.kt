/*
 * Draws a full-size translucent overlay that cuts a rounded hole over an anchor view, with an
 * optional tip bitmap above or below the hole and an optional highlight bitmap stretched over it.
 * The nested Builder writes straight into one view instance, and show() must come after anchorView
 * and parentView are set, since both are lateinit. show() measures the anchor's window position,
 * adds the overlay (and an optional small tip image) to the parent, plays an optional raw audio
 * resource and may schedule dismissal after five seconds. Any ACTION_UP reports a target or
 * outside click and removes the overlay; detaching stops audio, cancels the timer and unregisters
 * the layout listener.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import com.belvatia.activity.R
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.utils.DensityUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay

class HomeTaskGuideView(context: Context) : View(context) {
    var showing = false
    private lateinit var anchorView: View
    private lateinit var parentView: ViewGroup
    private var onTargetClickListener: OnClickListener? = null
    private var onOutsideClickListener: OnClickListener? = null
    private var dismissListener: DismissListener? = null
    private var highlightBitmap: Bitmap? = null
    private var tipBitmap: Bitmap? = null
    private var leftPadding = 0
    private var topPadding = 0
    private var rightPadding = 0
    private var bottomPadding = 0
    private var topOffset = 0
    private var showTipImage = false
    private var tipImageView: ImageView? = null
    private var audioId = -1
    private var tipResId = -1
    private var highlightResId = -1
    /**
     * Only POSITION_TOP (1) puts the tip bitmap above the hole; any other value puts it below, so
     * the default is above.
     */
    private var tipPosition = 1
    private var tipSpacing = DensityUtils.dp2px(10f)
    private var autoDismiss = true
    /**
     * Subtracted from the hole's right and bottom edges to place the small tip image's top-left
     * corner.
     */
    private var tipMarginX = DensityUtils.dp2px(30f)
    private var tipMarginY = DensityUtils.dp2px(30f)

    companion object {
        private const val POSITION_TOP = 1
    }

    private var maskColor = Color.parseColor("#B8000000")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var targetRect = RectF()
    private val clipRect = Rect()
    private var cornerRadius = DensityUtils.dp2px(10f).toFloat()

    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private var disposable: Disposable? = null
    private val audioPlayer = RxExoAudio.singleton
    private var coroutineJob: Deferred<Unit>? = null

    init {
        // A software layer gives the CLEAR mode an offscreen buffer to erase, so the hole turns
        // transparent and shows the anchor beneath instead of a dark patch.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        audioPlayer.stopPlayback()
        audioPlayer.stopAndClearListeners()
        disposable?.dispose()
        coroutineJob?.cancel()
        // Removing a listener from an observer that is no longer alive throws, so the check comes
        // first.
        if (anchorView.viewTreeObserver.isAlive) {
            anchorView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The paint is shared across draws and may still carry CLEAR from the previous frame.
        paint.xfermode = null
        //绘制最底层的灰色背景
        canvas?.drawColor(maskColor)
        //设置为Clear,绘制涂层，露出目标view
        paint.xfermode = clearXfermode
        // targetRect comes from window coordinates, so the hole lines up with the anchor only when
        // this view's origin matches the window origin shifted by topOffset.
        canvas?.drawRoundRect(targetRect, cornerRadius, cornerRadius, paint)
        tipBitmap?.let { tip ->
            paint.xfermode = null
            val left = (width - tip.width) / 2
            val top = if (tipPosition == POSITION_TOP) {
                // Example: hole top 400, spacing 30, tip height 100, topPadding 0 gives a bitmap
                // top of 270.
                targetRect.top - tipSpacing - tip.height - topPadding
            } else {
                targetRect.bottom + tipSpacing + bottomPadding
            }
            canvas?.drawBitmap(tip, left.toFloat(), top, paint)
        }
        //绘制要覆盖在目标view上面的覆盖图
        highlightBitmap?.let { highlight ->
            paint.xfermode = null
            // The padding widens only the highlight bitmap's area, not the cleared hole or the
            // touch test; e.g. hole left 100 with leftPadding 10 gives 90.
            clipRect.left = (targetRect.left - leftPadding).toInt()
            clipRect.top = (targetRect.top - topPadding).toInt()
            clipRect.right = (targetRect.right + rightPadding).toInt()
            clipRect.bottom = (targetRect.bottom + bottomPadding).toInt()
            canvas?.drawBitmap(highlight, null, clipRect, paint)
        }

    }

    /**
     * Returning true for every event keeps touches from reaching views beneath the overlay while
     * it is shown.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            if (isTouchInTarget(event)) {
                onTargetClickListener?.onClick(anchorView)
            } else {
                onOutsideClickListener?.onClick(anchorView)
            }
            dismiss()
        }
        return true
    }

    fun isShowing() = showing

    /**
     * Removing this view triggers onDetachedFromWindow, which does the audio, timer and listener
     * cleanup.
     */
    private fun dismiss() {
        dismissListener?.onDismiss()
        parentView.removeView(this)
        tipImageView?.let {
            parentView.removeView(it)
        }
        showing = false
    }

    private fun startAudio() {
        if (audioId == -1) return
        // The disposable is kept so detaching can stop the subscription; the empty callbacks
        // ignore items, errors and completion.
        disposable = audioPlayer.play(PlayConfig.fromRawRes(audioId))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { }, { })
    }

    /**
     * Re-measures on every layout pass so the hole follows the anchor if it moves or resizes.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateTargetRect()
        invalidate()
    }

    private fun updateTargetRect() {
        val targetLocation = intArrayOf(0, 0)
        anchorView.getLocationInWindow(targetLocation)
        targetRect.left = targetLocation[0].toFloat()
        // Example: anchor at window y 500 with topOffset 50 gives a hole top of 450.
        targetRect.top = targetLocation[1].toFloat() - topOffset
        targetRect.right = targetRect.left + anchorView.width
        targetRect.bottom = targetRect.top + anchorView.height
    }

    fun show() {
        showing = true
        updateTargetRect()
        anchorView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        // Bitmaps are decoded anew on each show() call.
        if (tipResId != -1) tipBitmap = BitmapFactory.decodeResource(context.resources, tipResId)
        if (highlightResId != -1) highlightBitmap =
            BitmapFactory.decodeResource(context.resources, highlightResId)
        parentView.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (showTipImage) {
            tipImageView = ImageView(context)
            tipImageView?.let {
                it.adjustViewBounds = true
                parentView.addView(it, ViewGroup.LayoutParams(DensityUtils.dp2px(60f), ViewGroup.LayoutParams.WRAP_CONTENT))
                val lp = it.layoutParams
                // Margins apply only when the parent produced FrameLayout params; e.g. hole right
                // 600 and tipMarginX 90 give a left margin of 510.
                if (lp is FrameLayout.LayoutParams) {
                    lp.setMargins((targetRect.right - tipMarginX).toInt(), (targetRect.bottom - tipMarginY).toInt(), 0, 0)
                }
                XXBImageLoader.instance.displayResImage(it.context, R.drawable.ic_task_guide_tip, it)
            }
        }

        startAudio()

        if (autoDismiss) {
            // dismiss automatically after five seconds
            coroutineJob = CoroutineScope(Dispatchers.Main.plus(SupervisorJob())).async {
                delay(5000)
                dismiss()
            }
        }
    }

    private fun isTouchInTarget(event: MotionEvent?): Boolean {
        event?.let { e ->
            val x = e.x
            val y = e.y
            // The touch test uses the half-open hole rectangle without the bitmap padding.
            return x >= targetRect.left && x < targetRect.right && y >= targetRect.top && y < targetRect.bottom
        }
        return false
    }


    /**
     * Every setter writes into the single view created here, so build() returns that same instance
     * each time.
     */
    class Builder(context: Context) {
        private val guideView: HomeTaskGuideView = HomeTaskGuideView(context)

        fun setAnchorView(targetView: View): Builder {
            guideView.anchorView = targetView
            return this
        }

        fun setTipResId(tipResId: Int): Builder {
            guideView.tipResId = tipResId
            return this
        }

        fun setTipPosition(position: Int): Builder {
            guideView.tipPosition = position
            return this
        }

        fun setTipSpacing(tipSpacing: Int): Builder {
            guideView.tipSpacing = tipSpacing
            return this
        }

        fun setHighlightResId(highlightResId: Int): Builder {
            guideView.highlightResId = highlightResId
            return this
        }

        fun setAudioId(audioId: Int): Builder {
            guideView.audioId = audioId
            return this
        }

        fun setOnOutsideClickListener(onOutsideClickListener: OnClickListener): Builder {
            guideView.onOutsideClickListener = onOutsideClickListener
            return this
        }

        fun setParentView(rootView: ViewGroup): Builder {
            guideView.parentView = rootView
            return this
        }

        fun setOnTargetClickListener(onTargetClickListener: OnClickListener): Builder {
            guideView.onTargetClickListener = onTargetClickListener
            return this
        }

        fun setDismissListener(dismissListener: DismissListener): Builder {
            guideView.dismissListener = dismissListener
            return this
        }

        fun setPadding(l: Int, t: Int, r: Int, b: Int): Builder {
            guideView.leftPadding = l
            guideView.topPadding = t
            guideView.rightPadding = r
            guideView.bottomPadding = b
            return this
        }

        fun setCornerRadius(cornerRadius: Float): Builder {
            guideView.cornerRadius = cornerRadius
            return this
        }

        fun setAutoDismiss(autoDismiss: Boolean): Builder {
            guideView.autoDismiss = autoDismiss
            return this
        }

        fun setTipImage(
            showTipImage: Boolean,
            marginX: Int = DensityUtils.dp2px(30f),
            marginY: Int = DensityUtils.dp2px(30f)
        ): Builder {
            guideView.showTipImage = showTipImage
            guideView.tipMarginX = marginX
            guideView.tipMarginY = marginY
            return this
        }

        fun setTopOffset(topOffset: Int): Builder {
            guideView.topOffset = topOffset
            return this
        }

        fun build(): HomeTaskGuideView {
            return guideView
        }
    }

    interface DismissListener {
        fun onDismiss()
    }

}
