/*
 * Provides an abstract TextureView base that renders a wave on a background thread. A nested
 * SurfaceListener receives the TextureView's surface callbacks, keeps the current SurfaceTexture
 * and its size, and forwards the events to registered WaveListeners, the view itself among them.
 * Each surface creation builds a new RenderThread. start() marks the view running and launches
 * that thread, which every 16 ms or so locks the canvas, calls drawWave(canvas) and, while
 * running, draws the layers or drawWave(canvas, elapsed). pause, resume and stop only toggle the
 * thread's drawing flag, while surface destruction makes the thread quit.
 */
package com.belvatia.activity.widget.voicewave.wave

import android.content.Context
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import android.view.View
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * 波形TureView
 */
@Suppress("WeakerAccess", "MemberVisibilityCanBePrivate")
abstract class BaseWaveView(context: Context, attrs: AttributeSet) : TextureView(context, attrs),
    WaveCallbacks.WaveListener, WaveCallbacks {

    /**
     * When a list is set, each frame draws these layers instead of calling drawWave(canvas,
     * elapsed).
     */
    private var layers: List<Layer>? = null

    private var textureListener: SurfaceListener? = null
    private var renderThread: RenderThread? = null
    /**
     * Set by start() and cleared by stop(). It gates the elapsed-time drawing in RenderThread and
     * decides whether a newly created surface starts rendering at once.
     */
    private var running = false

    init {
        isOpaque = false
        textureListener = SurfaceListener(this)
        surfaceTextureListener = textureListener
        // At this point no surface exists yet, so addCallback fires no immediate onSurfaceCreated;
        // the view hears of the surface later through onSurfaceTextureAvailable.
        textureListener?.addCallback(this)
    }

    protected abstract fun drawWave(canvas: Canvas)

    protected abstract fun drawWave(canvas: Canvas, elapsed: Long)

    private fun startRenderThread() {
        if (renderThread == null) {
            renderThread = RenderThread(this)
        }

        renderThread?.let {
            // A thread that is already drawing is left alone, so repeated start() calls have no
            // further effect.
            if (it.isDrawing()) {
                return
            }

            // Draw only if there is a render thread and view is not drawing.
            it.setDrawing(true)

            // Only a NEW thread is started. A thread that is already looping just sees drawing
            // become true, and a thread that has ended after quitting is not restarted, so it
            // draws nothing until onSurfaceCreated replaces it.
            try {
                // Start if is not started.
                if (it.state == Thread.State.NEW) {
                    it.start()
                }
            } catch (e: RuntimeException) {
                // Thread.start throws IllegalThreadStateException, a RuntimeException, on a thread
                // that was started before; here it is printed, not rethrown.
                e.printStackTrace()
            }
        }
    }

    fun releaseSurfaceTexture() {

        if (textureListener != null) {
            textureListener?.releaseSurfaceTexture(surfaceTexture)
        }
    }

    open fun start() {
        visibility = View.VISIBLE
        running = true
        startRenderThread()
    }

    open fun stop() {
        // The thread is not told to quit, so it keeps looping idle, and a later start() turns
        // drawing back on for the same thread.
        running = false
        renderThread?.let {
            if (it.isDrawing()) {
                it.setDrawing(false)
                // The interrupt cuts the thread's 16 ms sleep short; its loop catches the
                // InterruptedException.
                it.interrupt()
            }
        }
    }

    fun getSurfaceHolder(): WaveCallbacks.WaveState {
        // Building the holder also sets this view's releaseOnDestroy to false (see
        // SurfaceHolderImpl). The texture is null until the surface becomes available.
        return SurfaceHolderImpl(this, textureListener?.getSurfaceTexture2())
    }

    override fun onDetachedFromWindow() {
        if (textureListener != null) {
            // The listener is flagged before super runs its detach work and marked again
            // afterwards, so releaseSurfaceTexture can tell which phase a call comes from.
            textureListener?.markWillDetach()
        }
        super.onDetachedFromWindow()
        if (textureListener != null) {
            textureListener?.markDetached()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Regaining focus while still running turns drawing back on, for example after pause()
        // cleared the flag but left running set.
        if (hasWindowFocus && running) {
            start()
        }
    }

    private fun drawLayers(canvas: Canvas, elapsed: Long) {
        // Layers are drawn in list order, each one over the one before; with no list, the subclass
        // draws through drawWave(canvas, elapsed).
        layers?.let {
            for (i in 0 until it.size) {
                layers!![i].drawLayer(canvas, elapsed)
            }
        } ?: drawWave(canvas, elapsed)
    }

    /**
     * ================================================================
     * "WaveCallbacks" interface implementation
     * ================================================================
     */


    override fun onSurfaceCreated(holder: WaveCallbacks.WaveState?, width: Int, height: Int) {
        // A fresh thread replaces the previous one, which is told to quit; it runs at once only
        // if start() was already called, otherwise it waits until start() starts it.
        renderThread?.let {
            it.setDrawing(false)
            it.setQuit(true)
            it.interrupt()
        }
        renderThread = RenderThread(this)
        if (running) {
            startRenderThread()
        }
    }

    override fun onSurfaceDestroyed(holder: WaveCallbacks.WaveState?) {
        // The thread is told to quit and is woken from its sleep so it leaves the loop. running is
        // kept, so the next onSurfaceCreated restarts rendering if start() had been called.
        renderThread?.let {
            it.setDrawing(false)
            it.setQuit(true)
            it.interrupt()
        }
    }

    override fun onSurfaceChanged(holder: WaveCallbacks.WaveState?, width: Int, height: Int) {
    }

    /**
     * ================================================================
     * Inner classes
     * ================================================================
     */

    /**
     * Interface for building WaveView layers.
     */
    interface Layer {

        /**
         * Draw on WaveView layer.
         *
         * @param canvas The canvas on which the background will be drawn.
         * @param elapsed Elapsed time in millis.
         */
        fun drawLayer(canvas: Canvas, elapsed: Long)
    }

    /**
     * Inner class used as wrapper for [SurfaceTexture].
     */
    class SurfaceHolderImpl constructor(
        private var view: BaseWaveView?,
        surfaceTexture: SurfaceTexture?
    ) : WaveCallbacks.WaveState {
        /**
         * Each construction sets releaseOnDestroy to false on the wrapped view's listener.
         * SurfaceListener builds a holder in every surface callback, so onSurfaceTextureDestroyed
         * returns false whenever the view can still be reached.
         */
        init {
            view?.run {
                textureListener?.setReleaseOnDestroy(false)
            }
        }
    }

    /**
     * An inner class used as a wrapper for the Surface callbacks of the [TextureView].
     *
     * (see [TextureView.SurfaceTextureListener])
     */
    class SurfaceListener constructor(waveView: BaseWaveView) :
        TextureView.SurfaceTextureListener, TextureHolder {
        private var surfaceTexture: SurfaceTexture? = null
        /**
         * Used as a concurrent set: each listener maps to itself, so adding the same listener
         * twice keeps a single entry, and iteration tolerates listeners being added during
         * dispatch.
         */
        private val callbacks: ConcurrentHashMap<WaveCallbacks.WaveListener, Any>
        /**
         * Held weakly so the listener does not keep the view alive; once the view is collected,
         * holders are built with a null view.
         */
        private val viewRef: WeakReference<BaseWaveView>
        private val logTag: String = BaseWaveView::class.java.simpleName

        private var width = 0
        private var height = 0

        /**
         * Returned from onSurfaceTextureDestroyed. true tells TextureView to release the texture
         * itself, while false leaves the release to this code.
         */
        private var releaseOnDestroy = true

        /**
         * Set by markWillDetach and markDetached around the view's onDetachedFromWindow; nothing
         * in this class resets them.
         */
        private var detaching = false
        private var detached = false

        init {
            callbacks = ConcurrentHashMap()
            viewRef = WeakReference(waveView)
        }

        fun getSurfaceTexture2() = surfaceTexture

        fun markWillDetach() {
            detaching = true
        }

        fun markDetached() {
            detached = true
        }

        fun setReleaseOnDestroy(releaseOnDestroy: Boolean) {
            this.releaseOnDestroy = releaseOnDestroy
        }

        fun addCallback(callback: WaveCallbacks.WaveListener) {
            callbacks[callback] = callback
            // A listener added after the surface exists is told about it at once, with the stored
            // size.
            if (surfaceTexture != null) {
                callback.onSurfaceCreated(
                    SurfaceHolderImpl(viewRef.get(), surfaceTexture),
                    width,
                    height
                )
            }
        }

        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture?,
            width: Int,
            height: Int
        ) {
            surfaceTexture = surface
            this.width = width
            this.height = height
            val holder = SurfaceHolderImpl(viewRef.get(), surface)
            val iterator = callbacks.keys
            for (callback in iterator) {
                callback.onSurfaceCreated(holder, width, height)
            }
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
            // The destroyed texture is kept as the tracked one, so a later releaseSurfaceTexture
            // call treats it as the managed texture and not as a different one.
            surfaceTexture = surface
            width = 0
            height = 0
            val holder = SurfaceHolderImpl(viewRef.get(), surface)
            val iterator = callbacks.keys
            for (callback in iterator) {
                callback.onSurfaceDestroyed(holder)
            }
            return releaseOnDestroy
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture?,
            width: Int,
            height: Int
        ) {
            surfaceTexture = surface
            this.width = width
            this.height = height
            val holder = SurfaceHolderImpl(viewRef.get(), surface)
            val iterator = callbacks.keys.iterator()
            while (iterator.hasNext()) {
                iterator.next().onSurfaceChanged(holder, width, height)
            }
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        }

        override fun releaseSurfaceTexture(surfaceToRelease: SurfaceTexture?) {
            when {
                // A null texture is only logged.
                surfaceToRelease == null -> Log.d(logTag, "releaseSurfaceTexture: null")
                // detached is tested before detaching because both flags are true once detach has
                // finished.
                detached -> when {
                    surfaceToRelease != surfaceTexture -> {
                        // killing the unmanaged SurfaceTexture
                        Log.d(
                            logTag,
                            "releaseSurfaceTexture: didDetachFromWindow(): release different SurfaceTexture"
                        )
                        surfaceToRelease.release()
                    }
                    !releaseOnDestroy -> {
                        // releasing the managed SurfaceTexture (in which case TextureView didn't call release)
                        Log.d(
                            logTag,
                            "releaseSurfaceTexture: didDetachFromWindow(): release detached SurfaceTexture"
                        )
                        surfaceToRelease.release()
                    }
                    else -> Log.d(
                        logTag,
                        "releaseSurfaceTexture: didDetachFromWindow(): already released by TextureView"
                    )
                }
                detaching -> when {
                    surfaceToRelease != surfaceTexture -> {
                        Log.d(
                            logTag,
                            "releaseSurfaceTexture: willDetachFromWindow(): release different SurfaceTexture"
                        )
                        surfaceToRelease.release()
                    }
                    !releaseOnDestroy -> {
                        // hand the managed SurfaceTexture back to TextureView, which releases it
                        Log.d(
                            logTag,
                            "releaseSurfaceTexture: willDetachFromWindow(): re-attach SurfaceTexture to TextureView"
                        )
                        // Nothing is released here; instead the flag is set back to true.
                        releaseOnDestroy = true
                    }
                    else -> Log.d(
                        logTag,
                        "releaseSurfaceTexture: willDetachFromWindow(): will released by TextureView"
                    )
                }
                else -> when {
                    surfaceToRelease != surfaceTexture -> {
                        Log.d(
                            logTag,
                            "releaseSurfaceTexture: alive: release different SurfaceTexture"
                        )
                        // killing the unmanaged SurfaceTexture
                        surfaceToRelease.release()
                    }
                    !releaseOnDestroy -> {
                        // hand the managed SurfaceTexture back to TextureView, which releases it
                        Log.d(
                            logTag,
                            "releaseSurfaceTexture: alive: re-attach SurfaceTexture to TextureView"
                        )
                        releaseOnDestroy = true
                    }
                    else -> Log.d(logTag, "releaseSurfaceTexture: alive: will released by TextureView")
                }
            }

        }
    }

    /**
     * An inner class which represent a [TextureView] Thread for rendering wave.
     */
    class RenderThread(waveView: BaseWaveView) : Thread("WaveRenderThread") {

        /**
         * The view is held weakly, so a collected view stops drawing rather than being kept alive
         * by this thread.
         */
        private var viewRef: WeakReference<BaseWaveView>
        private var drawing = false
        /**
         * Once quit is set, the loop exits after its current pass. A finished thread cannot be
         * started again, so onSurfaceCreated builds a new one.
         */
        private var quit = false

        init {
            viewRef = WeakReference(waveView)
        }

        private fun getView() = viewRef.get()

        fun isDrawing() = drawing

        override fun run() {
            // Elapsed time counts from when this thread began running and keeps counting across
            // stop() and start() on the same thread.
            val startTime = System.currentTimeMillis()
            while (!quit) {
                if (drawing) {
                    if (getView() == null) {
                        // If the view has been collected, drawing stops, but the thread keeps
                        // looping until quit is set.
                        drawing = false
                        continue
                    }

                    // Locks the canvas for drawing.
                    val canvas: Canvas? = getView()?.lockCanvas()

                    // lockCanvas returns null when no surface is ready, and that frame is then
                    // skipped.
                    if (canvas != null) {
                        // Asks view to draw.
                        getView()?.drawWave(canvas)

                        // drawWave(canvas) runs on every drawn frame, but this pass runs only
                        // while running, so after resume() without start() frames get
                        // drawWave(canvas) alone.
                        if (getView() != null && getView()?.running == true) {
                            getView()?.drawLayers(canvas, System.currentTimeMillis() - startTime)
                        }
                        // Unlocks the canvas and renders our modifications.
                        getView()?.unlockCanvasAndPost(canvas)
                    }
                }

                // Throttles the loop to roughly 60 frames per second.
                try {
                    sleep(16)
                } catch (e: InterruptedException) {
                    // An interrupt from stop() or onSurfaceDestroyed lands here, and the loop then
                    // checks quit and drawing again.
                    e.printStackTrace()
                }
            }
        }

        fun setDrawing(drawing: Boolean) {
            this.drawing = drawing
        }

        fun setQuit(quit: Boolean) {
            this.quit = quit
        }
    }

    fun resume() {
        // This only sets the flag: a thread that was never started stays idle, and with no thread
        // nothing happens.
        renderThread?.setDrawing(true)
    }

    fun pause() {
        // Leaves running set, so regaining window focus turns drawing back on through start().
        renderThread?.setDrawing(false)
    }

    override fun getView(): View {
        return this
    }
}
