/*
 * Draws an animated voice waveform as four stroked paths, each a moving sine curve scaled by a
 * bell-shaped attenuation, a per-path weight and an amplitude that eases toward the latest volume.
 * start() clears the layout state and sets running. Each onDraw lays out points if needed, draws
 * an entrance sweep while animating is true, strokes the paths and calls invalidate() for the next
 * frame until stop(). After that, onDraw paints the background over the wave.
 */
package com.belvatia.activity.widget.voicewave.wave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import com.belvatia.activity.R
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sin

/**
 * 说话-录音波形
 */
class SpeakWaveView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var startTime: Long = 0

    /**
     * 是否在绘制
     */
    private var running = false

    /**
     * 绘制控制点
     */
    private val maxPoints: Int = 64

    /**
     * 默认移动速度
     */
    private val defaultSpeed: Float = 250F


    /**
     * 默认灵敏度
     */
    private val defaultSensibility = 5

    /**
     * 振幅
     */
    private var amplitude: Float = 0F

    /**
     * 移动步长
     */
    private var step: Float = 0F
    /**
     * 路径数量
     */
    private val pathCount: Int = 4
    /**
     * 当前绘制点的x坐标
     */
    private var xPositions: FloatArray? = null
    /**
     * 总点数
     */
    private var pointCount = maxPoints

    /**
     * Each point's x is mapped linearly onto -2..2 across the width and is the input to
     * attenuation().
     */
    private var normalizedX: FloatArray? = null
    /**
     * 移动速度
     */
    private var moveSpeed: Float = defaultSpeed

    /**
     * 音量
     */
    private var volume: Int = 10
    /**
     * 敏感度
     */
    private var sensibility: Int = defaultSensibility
    private var centerY = 0
    private var halfHeight = 0F
    // 进入动画的结束标识
    private  var finished = false
    // 进入动画扫描距离
    private var sweepOffset = 0
    // 淡入动画透明度
    private var fadeAlpha: Float = 0F
    // 进入效果是否生效
    private var animating = false

    private var backgroundColor = Color.WHITE//背景色

    // 线条颜色
    private var lineColor = Color.parseColor("#01AFFE")

    //线条宽度
    private var mainStrokeWidth = 4
    private var secondaryStrokeWidth = 2

    private val paint = Paint()

    /**
     * Per-path y weights; the negative one mirrors its path across the baseline.
     */
    private val weights = floatArrayOf(0.6f, 0.35f, 0.1f, -0.1f)

    /**
     * Factors are keyed by the truncated value of 1000 * x; they depend only on x, so they stay
     * valid across frames.
     */
    private val attenuationCache = SparseArray<Double>()

    private val paths = ArrayList<Path>()

    init {
        // 4 and 2 px are the fallbacks.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SpeakWaveView)
        mainStrokeWidth = array.getDimensionPixelSize(R.styleable.SpeakWaveView_swv_main_line_width, 4)
        secondaryStrokeWidth =
                array.getDimensionPixelSize(R.styleable.SpeakWaveView_swv_line_width, 2)
        array.recycle()
        paint.isDither = true
        paint.isAntiAlias = true
        for (i in 0 until pathCount) {
            paths.add(Path())
        }
        backgroundColor = Color.WHITE
        pointCount = maxPoints
        lineColor = Color.parseColor("#01AFFE")
        moveSpeed = defaultSpeed
        sensibility = defaultSensibility
    }

    /**
     * 初始化布局参数
     */
    private fun setupLayout(canvas: Canvas) {
        centerY = height shr 1
        halfHeight = height / 2f
        // Per-frame amplitude change: sensibility 5 gives 1.75. It is computed only here, so a new
        // sensibility applies after the next start().
        step = sensibility * 0.35F

        // pointCount + 1 entries, so both edges, 0 and width, are sampled.
        xPositions = FloatArray(pointCount + 1)
        normalizedX = FloatArray(pointCount + 1)
        val offset = width / pointCount.toFloat()
        for (i in 0..pointCount) {
            xPositions?.set(i, i * offset)
            // Width 640 with 64 points gives spacing 10, so i = 0, 32 and 64 map to -2, 0 and 2.
            normalizedX?.set(i, i * offset / width * 4 - 2)
        }
        paint.style = Paint.Style.STROKE
        paint.color = lineColor
        paint.strokeWidth = mainStrokeWidth.toFloat()
    }

    private fun clampSensibility() {
        if (sensibility > 10) {
            sensibility = 10
        }
        if (sensibility < 1) {
            sensibility = 1
        }
    }

    private fun clampVolume() {
        if (volume > 100) {
            volume = 100
        }
    }

    /**
     * Nulling xPositions makes the next onDraw call setupLayout again, picking up a new size,
     * sensibility or line colour.
     */
    private fun resetState() {
        sweepOffset = 0
        fadeAlpha = 0f
        finished = false
        xPositions = null
    }

    private fun resetPaths() {
        for (i in paths.indices) {
            paths[i].reset()
            paths[i].moveTo(0F, centerY.toFloat())
        }
    }

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return
        // Elapsed time in units of moveSpeed milliseconds; attenuation uses it modulo 2, so at the
        // default 250 the wave repeats every 500 ms.
        val elapsed = (System.currentTimeMillis() - startTime) / moveSpeed
        if (xPositions == null || xPositions!!.isEmpty() ||
                normalizedX == null || normalizedX!!.isEmpty()) {
            setupLayout(canvas)
        }

        if (drawEntrance(canvas)) {
            resetPaths()
            updateAmplitude()
            for (x in 0..pointCount) {
                val pX = xPositions?.get(x) ?: return
                val dampening =
                    attenuation(normalizedX?.get(x) ?: return, elapsed)
                val scaling = (halfHeight * dampening).toFloat()
                for (i in paths.indices) {
                    // Amplitude acts as a percent: halfHeight 100, dampening 1 and amplitude 50
                    // give 0.6 * 100 * 50 * 0.01 = 30 px for path 0.
                    val y = weights[i] * scaling * amplitude * 0.01f
                    paths[i].lineTo(pX, centerY + y)
                }
            }
            for (i in paths.indices) {
                paths[i].moveTo(width.toFloat(), centerY.toFloat())
            }
            for (i in paths.indices) {
                if (i == 0) {
                    paint.strokeWidth = mainStrokeWidth.toFloat()
                    // Each nextFadeAlpha call advances the fade, so while animating one frame
                    // advances it once per path.
                    paint.alpha = (255 * nextFadeAlpha()).toInt()
                } else {
                    paint.strokeWidth = secondaryStrokeWidth.toFloat()
                    paint.alpha = (100 * nextFadeAlpha()).toInt()
                }
                canvas.drawPath(paths[i], paint)
            }
        }

        // Once running is false, this frame clears the wave and requests no further frame.
        if (running) {
            invalidate()
        } else {
            drawPaths(canvas)
        }
    }

    private fun drawPaths(canvas: Canvas?) {
        try {
            canvas?.also {
                // Paints the background over this frame's wave, then strokes the paths reset to a
                // single point, so only the background shows.
                it.drawColor(backgroundColor)
                resetPaths()
                for (i in paths.indices) {
                    it.drawPath(paths[i], paint)
                }
            } ?: run { visibility = INVISIBLE }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun drawEntrance(canvas: Canvas): Boolean {
        if (finished || !animating) {
            return true
        }
        paths[0].moveTo(0F, centerY.toFloat())
        paths[1].moveTo(width.toFloat(), centerY.toFloat())
        for (i in 1..pointCount) {
            val fragmentOffset = sweepOffset * i / pointCount
            paths[0].lineTo(fragmentOffset.toFloat(), centerY.toFloat())
            paths[1].lineTo((width - fragmentOffset).toFloat(), centerY.toFloat())
        }
        paths[0].moveTo((width / 2).toFloat(), centerY.toFloat())
        paths[1].moveTo((width / 2).toFloat(), centerY.toFloat())
        // Grows by a sixtieth of the width per frame: width 600 adds 10, so the 31st frame passes
        // 300 and finishes the entrance.
        sweepOffset += width / 60
        canvas.drawPath(paths[0], paint)
        canvas.drawPath(paths[1], paint)
        if (sweepOffset > width / 2) {
            finished = true
            return true
        }
        return false
    }

    private fun nextFadeAlpha(): Float {
        return if (animating) {
            // Rises 0.02 per call, reaching 1 after 50 calls, and stays there.
            if (fadeAlpha < 1f) {
                fadeAlpha += 0.02f
            } else {
                fadeAlpha = 1f
            }
            fadeAlpha
        } else {
            1f
        }
    }

    /**
     * 更新振幅，移动过程中的衰减
     */
    private fun updateAmplitude() {
        // Eases amplitude toward volume by step per frame and snaps to it once within step. With
        // step 1.75 and volume 50, amplitude climbs from 0 to 49.0 in 28 frames, then snaps to 50.
        if (amplitude < volume - step) {
            amplitude += step
        } else {
            if (amplitude > volume + step && amplitude < step * 2) {
                amplitude = step * 2
            } else if (amplitude > volume + step) {
                amplitude -= step
            } else {
                amplitude = volume.toFloat()
            }
        }
    }

    private fun attenuation(x: Float, scale: Float): Double {
        val cacheKey = (1000 * x).toInt()
        val phase = scale % 2f
        // sin(pi * (x - phase)) shifts by a full period as phase runs from 0 to 2, so the curve
        // moves to the right over time.
        val sine = sin(x * Math.PI - phase * Math.PI)
        val factor: Double
        if (attenuationCache.indexOfKey(cacheKey) >= 0) {
            factor = attenuationCache[cacheKey]!!
        } else {
            val a = 4.0; val k = 4.0
            // 4 / (x^4 + 4) is 1 at the centre (x = 0) and 0.2 at the edges (x = ±2), pinching the
            // wave toward both ends.
            factor = a / (x.toDouble().pow(k) + a)
            attenuationCache.put(cacheKey, factor)
        }
        return sine * factor
    }

    fun start() {
        resetState()
        this.running = true
        startTime = System.currentTimeMillis()
        invalidate()
    }

    fun stop() {
        // Only clears the flag; the frame already requested sees it and draws the cleared state.
        this.running = false
    }

    private var pausedRunning = false

    /** The screen's pause stops a running wave; its resume starts it again. */
    fun onPause() {
        pausedRunning = running
        stop()
    }

    fun onResume() {
        if (pausedRunning) start()
    }

    /** Drops the cached attenuation factors once the screen is gone. */
    fun release() = attenuationCache.clear()

    fun setBackGroundColor(backGroundColor: Int) {
        this.backgroundColor = backGroundColor
    }

    /**
     * Applied to paint only in setupLayout, so it shows after the next start().
     */
    fun setLineColor(lineColor: Int) {
        this.lineColor = lineColor
    }

    fun setMoveSpeed(moveSpeed: Float) {
        this.moveSpeed = moveSpeed
    }

    fun setSensibility(sensibility: Int) {
        this.sensibility = sensibility
        clampSensibility()
    }


    fun setVolume(volume: Int) {
        var fixVolume = volume
        if (volume <= 10) {
            fixVolume = 10
        }
        // Changes not above step are ignored. With step 1.75 and volume 50, 51 is dropped and 52
        // kept; 150 is stored, then capped to 100.
        if (abs(this.volume - fixVolume) > step) {
            this.volume = fixVolume
            clampVolume()
        }
    }
}
