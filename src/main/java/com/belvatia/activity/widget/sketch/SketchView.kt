/*
 * Records freehand strokes from one finger as smoothed paths, shifts every stroke together during
 * a two-finger drag, and lets callers undo and redo whole strokes. Touch events fill records
 * through updateStroke or offset both lists through moveRecords. Undo and redo move the last path
 * between records and redoRecords. Each onDraw clears a cache bitmap, replays every path in
 * records onto it, and stretches the cache over the view. The listener is told both list sizes
 * after each change.
 */
package com.belvatia.activity.widget.sketch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.pow
import kotlin.math.sqrt

class SketchView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    companion object {
        private const val MODE_DRAW = 1
        private const val MODE_MOVE = 2
        private const val STROKE_WIDTH = 6f
    }

    interface SketchListener {
        /**
         * Receives the sizes of records and redoRecords after every change to either list.
         */
        fun onRecordsChanged(records:Int, redoRecords:Int)
    }
    private var mode = MODE_DRAW

    /**
     * Paths in drawing order; undo always takes the last one. StrokeRecord is drawn with drawPath,
     * so it is a Path.
     */
    val records: MutableList<StrokeRecord> = arrayListOf()
    /**
     * Stack of undone strokes; undo pushes onto its end and redo pops from its end.
     */
    val redoRecords: MutableList<StrokeRecord> = arrayListOf()


    /**
     * Touch coordinates and the cache size are divided by this, e.g. with 2 a 1080x1920 view gets
     * a 540x960 cache and a touch at (400,600) is stored as (200,300).
     */
    private var scale = 1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isDither = true
        color = 0xffffffff.toInt()
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = STROKE_WIDTH
    }

    /**
     * The path the current gesture extends; null between gestures, so the next single-finger move
     * starts a new record.
     */
    private var currentStroke: StrokeRecord? = null
    private var startX = 0f
    private var startY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var touchX = 0f
    private var touchY = 0f

    private var cacheBitmap: Bitmap? = null

    private var cacheCanvas: Canvas? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
    }


    /**
     * The moveTo to this point happens only on the first move, so a tap without movement adds no
     * record.
     */
    private fun saveStartPoint() {
        startX = touchX
        startY = touchY
    }

    /**
     * Either list may be null and is then skipped; postInvalidate also works from a non-UI thread.
     */
    fun addRecords(record: List<StrokeRecord>?, redo:List<StrokeRecord>?){
        record?.let { records.addAll(it) }
        redo?.let { redoRecords.addAll(it) }
        listener?.onRecordsChanged(records.size,redoRecords.size)
        postInvalidate()
    }

    fun clearRecords(){
        records.clear()
        redoRecords.clear()
        listener?.onRecordsChanged(records.size,redoRecords.size)
        invalidate()
    }

    /**
     * Example: 3 records and 2 redo entries become 4 and 1, and 1 is returned; with nothing to
     * redo it returns 0 and changes nothing.
     */
    fun redo():Int{
        if (redoRecords.size == 0){
            return 0
        }
        records.add(redoRecords[redoRecords.lastIndex])
        redoRecords.removeAt(redoRecords.lastIndex)
        invalidate()
        listener?.onRecordsChanged(records.size,redoRecords.size)
        return redoRecords.size
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?:return
        if (cacheBitmap==null || cacheBitmap?.width != width/scale || cacheBitmap?.height != height/scale){
            // The cache is created on the first draw and again whenever the view size changes,
            // at the view size divided by scale.
            cacheBitmap = Bitmap.createBitmap(width/scale,height/scale,Bitmap.Config.ARGB_4444)
            cacheCanvas = Canvas(cacheBitmap!!)
        }
        // Erases to transparent and replays every path each frame, so undo and offsets appear
        // without any separate erasing.
        clearCanvas(cacheCanvas)
        records.forEach {
            cacheCanvas?.drawPath(it, paint)
        }
        cacheBitmap?.let { bitmap ->
            cacheCanvas?.apply {
                canvas.drawBitmap(bitmap, Rect(0,0,width,height), Rect(0,0, canvas.width,canvas.height),null)
            }
        }
    }

    private var listener:SketchListener? = null

    /**
     * Reports the current counts at once, so a new listener can set up its UI without waiting for
     * a change.
     */
    fun setListener(listener: SketchListener) {
        this.listener = listener
        this.listener?.onRecordsChanged(records.size,redoRecords.size)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only the first pointer is tracked; a null event counts as (0,0).
        touchX = (event?.getX(0)?:0f)/scale
        touchY = (event?.getY(0)?:0f)/scale
        when(event?.actionMasked){
            MotionEvent.ACTION_DOWN -> {
                mode = MODE_DRAW
                saveStartPoint()
                invalidate()
            }
            // A second finger more than 10 raw pixels away switches to move mode, which lasts
            // until the next ACTION_DOWN.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val d = pointerDistance(event)
                if (mode != MODE_MOVE && d > 10){
                    mode = MODE_MOVE
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // With two or more pointers the gesture moves strokes; moveRecords does nothing
                // unless move mode was entered, so fingers close together only update the last
                // point.
                if (event.pointerCount >= 2){
                    moveRecords(event)
                    invalidate()
                }else{
                    updateStroke(event)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP,MotionEvent.ACTION_POINTER_UP,MotionEvent.ACTION_CANCEL -> {
                // Ends the stroke, so a later move creates a new record; after a second finger
                // lifts in move mode, one-finger moves draw nothing because updateStroke checks
                // the mode.
                currentStroke = null
            }
        }
        // Saved so the next event can measure its change from this point.
        lastX = touchX
        lastY = touchY
        return true
    }
    /**
     * Mirror of redo; returns the number of records left, or 0 when there was nothing to undo.
     */
    fun undo():Int{
        if (records.size == 0){
            return 0
        }
        redoRecords.add(records[records.lastIndex])
        records.removeAt(records.lastIndex)
        invalidate()
        listener?.onRecordsChanged(records.size,redoRecords.size)
        return records.size
    }

    /**
     * Straight-line distance between pointers 0 and 1 in view pixels; needs two pointers, which
     * ACTION_POINTER_DOWN supplies.
     */
    private fun pointerDistance(event: MotionEvent): Double {
        return sqrt(((event.getX(0) - event.getX(1)).pow(2) + (event.getY(0) - event.getY(1)).pow(2)).toDouble())
    }

    private fun updateStroke(event: MotionEvent) {
        if (mode == MODE_DRAW) {
            if (currentStroke == null) {
                currentStroke = StrokeRecord()
                currentStroke?.moveTo(startX, startY)
                currentStroke?.let {
                    records.add(it)
                    listener?.onRecordsChanged(records.size,redoRecords.size)
                }
            }
            // Control point is the previous touch and the end is the midpoint, which smooths the
            // line, e.g. last (10,10) and touch (20,30) give control (10,10) and end (15,20).
            currentStroke?.quadTo(lastX, lastY, (lastX + touchX) * 0.5f, (lastY + touchY) * 0.5f)
        }
        lastX = touchX
        lastY = touchY
    }

    private fun clearCanvas(canvas: Canvas?) {
        canvas?:return
        // CLEAR sets every pixel to transparent, whatever was drawn before.
        val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        canvas.drawPaint(clearPaint)
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }

    private fun moveRecords(event: MotionEvent){
        if (mode == MODE_MOVE){
            // Shift of the first pointer since the last event; the same shift goes to redoRecords
            // so redone strokes line up with the moved ones.
            val offsetX = touchX - lastX
            val offsetY = touchY - lastY
            records.forEach { it.offset(((offsetX)), ((offsetY))) }
            redoRecords.forEach { it.offset(((offsetX)), ((offsetY))) }
        }
        lastX = touchX
        lastY = touchY
    }

}
