/*
 * Shows a guide overlay over a parent ViewGroup. It fills the view with a translucent mask, cuts
 * rounded holes over one target view or several, and draws an optional tip image and frame images
 * around them. The Builder writes settings straight into the view. show() then computes the target
 * rects, decodes the bitmaps, adds the view to the parent, starts the narration audio and arms a
 * 5-second auto-dismiss. A lift of the finger routes a click to the matching listener and then
 * dismisses. Removal from the parent triggers onDetachedFromWindow, which stops the audio, the
 * timer and the layout listener.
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
import android.widget.TextView
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.utils.DensityUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import java.util.LinkedHashMap

/**
 * 超级学霸引导浮层，高亮目标视图
 */
class SuperScholarGuideView(context: Context): View(context) {
    /** 解说音频 id*/
    private var playConfigId = -1
    /** 提示*/
    private var tipResId = -1
    /** 提示位置，1 为目标上方，其它为目标下方*/
    private var tipGravity = 1
    /** 提示间距*/
    private var tipMargin = DensityUtils.dp2px(10f)
    /** 边框图*/
    private var frameResId = -1

    /**
     * Frame image drawn around the first target when paddingRect is set; -1 means none.
     */
    private var topFrameResId = -1

    /** 是否自动消失*/
    private var autoDismiss = true
    /** 点击目标之后，高亮弹窗消失*/
    private var highlightClickListener: OnClickListener? = null
    /** 点击目标之外， 高亮弹窗消失*/
    private var outsideClickListener: OnClickListener? = null

    /**
     * Narration playback subscription, disposed when the view is detached.
     */
    private var disposable: Disposable? = null

    /**
     * Auto-dismiss timer, cancelled on detach so dismiss() cannot run after removal.
     */
    private var showJob: Deferred<Unit>? = null

    /** 遮罩层颜色*/
    private var maskColor = Color.parseColor("#B8000000")
    /**
     * Decoded in show() only when the matching resource id is not -1; otherwise stays null and is
     * not drawn.
     */
    private var frameBitmap: Bitmap? = null
    private var topFrameBitmap: Bitmap? = null
    private var tipBitmap: Bitmap? = null

    /** 目标视图*/
    private lateinit var targetView: View
    /**
     * Container the overlay adds itself to; it must be set before show() or dismiss(), since it is
     * lateinit.
     */
    private lateinit var parent: ViewGroup

    /** 边框相对目标的左上右下间距*/
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0
    /** 按首尾目标绘制提示和边框*/
    private var paddingRect = false

    /**
     * Radius used for every cleared hole.
     */
    private var cornerRadius = DensityUtils.dp2px(10f).toFloat()

    /**
     * Notified from dismiss() before the view leaves its parent.
     */
    private var dismissCallback: DismissCallback? = null

    /**
     * CLEAR paint erases mask pixels, so content under the overlay shows through the holes.
     */
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val audio = RxExoAudio.singleton

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Hand popup shown next to a target when animate is set; always closed by dismiss().
     */
    private var popup = HandGuidePopup()

    /** 目标视图Rect*/
    private var targetRect = RectF()

    /**
     * Reused on every draw instead of allocating a new Rect.
     */
    private val frameRect = Rect()

    private val topFrameRect = Rect()

    private var animate = false
    private var animationStyle = 1

    /** 是否多个目标 */
    private var multiple = false

    /** key为目标id, 值为对应的Rect*/
    private var targetRects = LinkedHashMap<Int, RectF>()

    /** key为目标id, 值为对应的View*/
    private var targetViews = LinkedHashMap<Int, View>()

    /**
     * Window coordinates supplied through the builder. Anything other than (0, 0) replaces
     * measuring targetView's location. The builder stores the caller's array itself, so later
     * writes to it take effect.
     */
    private var originLocation = intArrayOf(0, 0)

    /**
     * Subtracted from window y values to move them into this view's coordinates.
     */
    private var statusBarOffset = 0

    /**
     * Receives the key of the touched target in multiple mode.
     */
    private var itemClickListener: ((Int) -> Unit)? = null

    /**
     * Moves the single target's top and left out by this amount, while the bottom stays at the
     * view's own bottom. With y=100, height=50 and padding=8, top is 92 and bottom is 150.
     */
    private var padding = 0

    /**
     * Gives the view its own software buffer, which the CLEAR drawing in onDraw relies on to leave
     * transparent holes.
     */
    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        audio.stopPlayback()
        audio.stopAndClearListeners()
        disposable?.dispose()
        showJob?.cancel()

        // The layout listener is only registered by show() in single mode, so it is only removed
        // in that mode; targetView must be initialized there.
        if (!multiple && targetView.viewTreeObserver.isAlive) {
            targetView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    /**
     * Order matters: the mask is filled with no xfermode, the holes are then cleared, and the
     * xfermode is reset before bitmaps are drawn so the images are painted rather than erased.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        paint.xfermode = null
        canvas?.drawColor(maskColor)

        paint.xfermode = clearXfermode

        // Multiple mode clears one hole per computed rect, in insertion order.
        if (multiple) {
            targetRects.forEach { entry ->
                canvas?.drawRoundRect(entry.value, cornerRadius, cornerRadius, paint)
            }
        } else {
            canvas?.drawRoundRect(targetRect, cornerRadius, cornerRadius, paint)
        }

        // In this layout the tip and top frame follow the first target, and the main frame spans
        // from the second target's top-left to the last target's bottom-right.
        if (paddingRect) {
            tipBitmap?.let { bitmap ->
                paint.xfermode = null

                val left = (width - bitmap.width) /2
                // The tip is centered horizontally. Above the target, with a top of 400, a 30 px
                // margin, a 120 px bitmap and paddingTop 6, the tip's top is 244.
                val top = if (tipGravity == 1) {
                    getTargetRect(true).top - tipMargin - bitmap.height - paddingTop
                } else {
                    getTargetRect(true).bottom + tipMargin + paddingBottom
                }
                canvas?.drawBitmap(bitmap, left.toFloat(), top, paint)
            }

            topFrameBitmap?.let { bitmap ->
                topFrameRect.left = (getTargetRect(true).left - paddingLeft).toInt()
                topFrameRect.top = (getTargetRect(true).top - paddingTop).toInt()
                topFrameRect.right = (getTargetRect(true).right + paddingRight).toInt()
                topFrameRect.bottom = (getTargetRect(true).bottom + paddingBottom).toInt()

                canvas?.drawBitmap(bitmap, null, topFrameRect, paint)
            }

            // With fewer than two rects, getSecondTargetRect gives an empty rect, so left and top
            // fall back to zero minus the paddings.
            frameBitmap?.let { bitmap ->
                frameRect.left = (getSecondTargetRect().left - paddingLeft).toInt()
                frameRect.top = (getSecondTargetRect().top - paddingTop).toInt()
                frameRect.right = (getTargetRect(false).right + paddingRight).toInt()
                frameRect.bottom = (getTargetRect(false).bottom + paddingBottom).toInt()

                canvas?.drawBitmap(bitmap, null, frameRect, paint)
            }
        } else {
            tipBitmap?.let { bitmap ->
                paint.xfermode = null

                val left = (width - bitmap.width) /2
                val top = if (tipGravity == 1) {
                    targetRect.top - tipMargin - bitmap.height - paddingTop
                } else {
                    targetRect.bottom + tipMargin + paddingBottom
                }
                canvas?.drawBitmap(bitmap, left.toFloat(), top, paint)
            }

            frameBitmap?.let { bitmap ->
                paint.xfermode = null

                // A single frame is the target rect grown by the four paddings; in multiple mode
                // it spans from the first target's top-left to the last target's bottom-right.
                if (!multiple) {
                    frameRect.left = (targetRect.left - paddingLeft).toInt()
                    frameRect.top = (targetRect.top - paddingTop).toInt()
                    frameRect.right = (targetRect.right + paddingRight).toInt()
                    frameRect.bottom = (targetRect.bottom + paddingBottom).toInt()
                } else {
                    frameRect.left = (getTargetRect(true).left - paddingLeft).toInt()
                    frameRect.top = (getTargetRect(true).top - paddingTop).toInt()
                    frameRect.right = (getTargetRect(false).right + paddingRight).toInt()
                    frameRect.bottom = (getTargetRect(false).bottom + paddingBottom).toInt()
                }

                canvas?.drawBitmap(bitmap, null, frameRect, paint)
            }
        }
    }

    /**
     * Acts only on ACTION_UP. Multiple mode hands the touched target's key to itemClickListener,
     * and single mode tests targetRect; a miss goes to outsideClickListener.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (multiple) {
            if (event?.action == MotionEvent.ACTION_UP) {
                val targetId = findTouchedTargetId(event)
                if (targetId >= 0) {
                    itemClickListener?.invoke(targetId)
                } else {
                    // No single target exists here, so the outside listener gets a new TextView as
                    // its click source.
                    outsideClickListener?.onClick(TextView(context))
                }
            }
        } else {
            if (event?.action == MotionEvent.ACTION_UP) {
                if (isInsideTargetRect(event)) {
                    highlightClickListener?.onClick(targetView)
                } else {
                    outsideClickListener?.onClick(targetView)
                }
            }
        }

        // Every touch, inside a target or outside, dismisses the guide when the finger lifts.
        // Returning true keeps the event from views below.
        if (event?.action == MotionEvent.ACTION_UP) {
            dismiss()
        }
        return true
    }

    /**
     * Recomputes the rects after every layout pass, so the holes follow a target that moves or
     * resizes, then redraws.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (multiple) {
            computeMultipleRects()
        } else {
            computeSingleRect()
        }

        invalidate()
    }

    /**
     * 计算 参数列表 的 目标Rect
     */
    private fun computeMultipleRects() {
        // With no views, targetRects keeps whatever it held before.
        if (targetViews.isEmpty()) return

        // A lone view falls back to single-target mode, and clearing multiple makes show()
        // register the layout listener.
        if (targetViews.size == 1) {
            targetView = targetViews.entries.last().value
            computeSingleRect()
            multiple = false
            return
        }

        // After one rect is clipped at the limit, the non-local return ends the whole function, so
        // later targets get no rect.
        var reachBottom = false

        targetViews.forEach { entry ->
            if (reachBottom) {
                return
            }

            val location = intArrayOf(0, 0)
            entry.value.getLocationInWindow(location)

            // 避开系统操作栏和TitleBar
            val actionTitleBarHeight = DensityUtils.dp2px(52f)
            // Limit is screen height minus dp2px(52f); with a height of 2340 and a result of 156,
            // rects may reach 2184.
            val targetRectBottom = resources.displayMetrics.heightPixels - actionTitleBarHeight

            val rect = RectF()
            // Multiple mode applies no extra padding: the rect is the view's own bounds shifted by
            // statusBarOffset.
            rect.top = location[1] - statusBarOffset.toFloat()
            rect.bottom = rect.top + entry.value.height

            // Full-width views get a 9 dp inset on each side instead of their real edges.
            if (isFullWidth(entry.value)) {
                rect.left = DensityUtils.dp2px(9f).toFloat()
                rect.right = resources.displayMetrics.widthPixels - rect.left
            } else {
                rect.left = location[0].toFloat()
                rect.right = rect.left + entry.value.width
            }

            if (rect.bottom > targetRectBottom) {
                // When a frame image is set, the clipped bottom sits a further dp2px(20f) higher.
                // isAtScreenBottom compares against exactly these values.
                rect.bottom = if (frameResId == -1) targetRectBottom.toFloat() else targetRectBottom.toFloat() - DensityUtils.dp2px(20f)
                reachBottom = true
            }

            targetRects[entry.key] = rect
        }
    }

    /**
     * 计算 单个 view 的 目标Rect
     */
    private fun computeSingleRect() {
        // Caller-supplied coordinates win; otherwise the target's current window position is
        // measured.
        if (hasOriginLocation()) {
            targetRect.top = originLocation[1] - statusBarOffset.toFloat() - padding
            targetRect.bottom = targetRect.top + targetView.height + padding

            if (isFullWidth(targetView)) {
                // Single mode insets full-width targets by 12 dp, unlike the 9 dp used for
                // multiple targets.
                targetRect.left = DensityUtils.dp2px(12f).toFloat()
                targetRect.right = resources.displayMetrics.widthPixels - targetRect.left
            } else {
                targetRect.left = originLocation[0].toFloat() - padding
                targetRect.right = targetRect.left + targetView.width + padding
            }
        } else {
            val location = intArrayOf(0, 0)
            targetView.getLocationInWindow(location)

            targetRect.top = location[1] - statusBarOffset.toFloat() - padding
            targetRect.bottom = targetRect.top + targetView.height + padding

            if (isFullWidth(targetView)) {
                targetRect.left = DensityUtils.dp2px(12f).toFloat()
                targetRect.right = resources.displayMetrics.widthPixels - targetRect.left
            } else {
                targetRect.left = location[0].toFloat() - padding
                targetRect.right = targetRect.left + targetView.width + padding
            }
        }

        // Runs on every call, including each layout pass while the listener is registered.
        if (animate) {
            popup.show(context, targetView, animationStyle) {
                highlightClickListener?.onClick(targetView)
            }
        }
    }

    /**
     * Removing the view triggers onDetachedFromWindow, which stops the audio and cancels the
     * timer.
     */
    fun dismiss() {
        popup.dismiss()
        dismissCallback?.onDismiss()
        parent.removeView(this)
    }

    /**
     * The rects are computed first, because a one-view list switches to single mode before the
     * listener check below.
     */
    fun show() {
        if (multiple) {
            computeMultipleRects()

            targetViews.entries.forEachIndexed { index, entry ->
                if (animate && index == 2) {
                    if (targetRects.containsKey(entry.key)) {
                        if (!isAtScreenBottom(targetRects[entry.key])) {
                            popup.show(context, entry.value, animationStyle) {
                                highlightClickListener?.onClick(entry.value)
                            }
                        }
                    }
                }
            }
        } else {
            computeSingleRect()
        }

        if (!multiple) {
            targetView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        }

        if (tipResId != -1) {
            tipBitmap = BitmapFactory.decodeResource(context.resources, tipResId)
        }

        if (frameResId != -1) {
            frameBitmap = BitmapFactory.decodeResource(context.resources, frameResId)
        }

        if (topFrameResId != -1) {
            topFrameBitmap = BitmapFactory.decodeResource(context.resources, topFrameResId)
        }

        // Added last, so it draws above the parent's other children and covers the full parent.
        parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        playTipAudio()

        if (autoDismiss) {
            // The timer runs in a fresh main-thread scope; its handle is kept only so detach can
            // cancel it, and the result is never awaited.
            showJob = CoroutineScope(Dispatchers.Main + SupervisorJob()).async {
                delay(5000)
                dismiss()
            }
        }
    }

    private fun playTipAudio() {
        // -1 means no narration; the empty handlers ignore completion and errors.
        if (playConfigId == -1) return

        disposable = audio.play(PlayConfig.fromRawRes(playConfigId))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {}, {})
    }

    /**
     * Detects a rect clipped by computeMultipleRects by comparing its bottom exactly with the clip
     * value for the current frame setting; null gives false.
     */
    private fun isAtScreenBottom(rectF: RectF?): Boolean {
        rectF?.let {
            val actionTitleBarHeight = DensityUtils.dp2px(52f)
            val targetRectBottom = resources.displayMetrics.heightPixels - actionTitleBarHeight

            return if (frameResId == -1) {
                targetRectBottom.toFloat() == it.bottom
            } else {
                it.bottom == targetRectBottom.toFloat() - DensityUtils.dp2px(20f)
            }
        }

        return false
    }

    /**
     * A view counts as full width when it is at least as wide as the screen in pixels.
     */
    private fun isFullWidth(view: View): Boolean = view.width >= resources.displayMetrics.widthPixels

    /** 查找点击的是哪一个目标 */
    private fun findTouchedTargetId(event: MotionEvent?): Int {
        if (event == null) return -1

        val touchedX = event.x
        val toucheY = event.y

        targetRects.forEach { entry ->
            if (touchedX >= entry.value.left && touchedX < entry.value.right && toucheY >= entry.value.top && toucheY < entry.value.bottom) {
                return entry.key
            }
        }

        return -1
    }

    /** 是否有坐标点 */
    private fun hasOriginLocation(): Boolean {
        // An empty array or (0, 0) counts as no location, so a target truly at the window origin
        // is measured instead.
        if (originLocation.isEmpty()) return false

        return originLocation[0] != 0 || originLocation[1] != 0
    }

    /** first 为 true 时返回第一个目标Rect，否则返回最后一个 */
    private fun getTargetRect(first: Boolean): RectF {
        if (first) {
            targetRects.forEach { entry ->
                return entry.value
            }
        }

        targetRects.entries.forEachIndexed { i, entry ->
            if (i == targetRects.size - 1) {
                return entry.value
            }
        }

        return RectF()
    }

    /**
     * Returns the rect at insertion index 1, or a zero RectF when fewer than two exist.
     */
    private fun getSecondTargetRect(): RectF {
        targetRects.entries.forEachIndexed { i, entry ->
            if (i == 1) {
                return entry.value
            }
        }

        return RectF()
    }

    /**
     * 是否点击到了目标圆角矩形中
     */
    private fun isInsideTargetRect(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }

        val touchedX = event.x
        val toucheY = event.y
        if (touchedX >= targetRect.left && touchedX < targetRect.right && toucheY >= targetRect.top && toucheY < targetRect.bottom) {
            return true
        }

        return false
    }

    /**
     * Called from dismiss() just before the overlay leaves its parent.
     */
    interface DismissCallback {
        fun onDismiss()
    }

    /**
     * Each setter writes into one view created up front, and build() returns that same instance.
     * withParent is required before show(), and withTargetView is required in single mode.
     */
    class Builder(context: Context) {
        private val guideView = SuperScholarGuideView(context)

        fun withTargetView(view: View) = apply {
            guideView.targetView = view
        }

        fun withTipGravity(gravity: Int) = apply {
            guideView.tipGravity = gravity
        }

        fun withFrameResId(resId: Int) = apply {
            guideView.frameResId = resId
        }

        fun withParent(parent: ViewGroup) = apply {
            guideView.parent = parent
        }

        fun withHighlightClickListener(clickListener: OnClickListener) = apply {
            guideView.highlightClickListener = clickListener
        }

        fun withTipResId(resId: Int) = apply {
            guideView.tipResId = resId
        }

        fun withCornerRadius(radius: Float) = apply {
            guideView.cornerRadius = radius
        }

        fun withUnusedFloat(radius: Float) = apply {

        }

        fun withOutsideClickListener(clickListener: OnClickListener) = apply {
            guideView.outsideClickListener = clickListener
        }

        fun withPadding(left: Int, top: Int, right: Int, bottom: Int) = apply {
            guideView.paddingLeft = left
            guideView.paddingTop = top
            guideView.paddingRight = right
            guideView.paddingBottom = bottom
        }

        fun withAutoDismiss(autoDismiss: Boolean) = apply {
            guideView.autoDismiss = autoDismiss
        }

        fun withAnimate(animate: Boolean, style: Int) = apply {
            guideView.animate = animate
            guideView.animationStyle = style
        }

        fun withOriginLocation(originLocal: IntArray) = apply {
            guideView.originLocation = originLocal
        }

        fun build(): SuperScholarGuideView {
            return guideView
        }
    }

    companion object
}
