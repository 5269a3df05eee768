/*
 * Shows a praise-streak badge: showPraiseCount or showPraiseCountCompact fills the desc image and
 * the groupLl row for a count, then restarts one scale-and-fade animation on the root and plays a
 * sound chosen by the count. The animator's listener makes the root visible when it starts and
 * hides it 300 ms after it ends, so calls that come close together keep it on screen. Every sound
 * goes through one lazily built SoundPool. Each loader installs a completion listener, then loads
 * a raw resource and plays it once loading succeeds. The pool is built after inflation and
 * released on detach.
 */
package com.belvatia.activity.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.belvatia.activity.R

/**
 * Only a (Context, AttributeSet) constructor is declared, so creating this view needs an attribute
 * set, such as the one layout inflation provides.
 */
class ContinuousPraiseView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Backing field for soundPoolForImpl; it is null until first use and null again after
     * onDetachedFromWindow releases the pool.
     */
    private var soundPool: SoundPool? = null

    private val scaleAnimator: ObjectAnimator
    /**
     * The animator's end callback posts this and its start callback removes it, as does detach;
     * INVISIBLE hides the root but keeps its layout space.
     */
    private val hideRunnable = Runnable { findViewById<ConstraintLayout>(R.id.root).visibility = View.INVISIBLE }

    /**
     * Sample ids returned by SoundPool.load, one per sound level; each is -1 until that level's
     * sound is first loaded and is overwritten on every later load, since each call loads the
     * resource again.
     */
    private var soundId1 = -1
    private var soundId2 = -1
    private var soundId3 = -1
    private var soundId4 = -1
    private var soundId5 = -1
    private var soundId6 = -1
    private var soundId7 = -1
    private var soundId8 = -1
    /**
     * Sample id of the sound played when a count of zero or less is shown.
     */
    private var soundIdReset = -1

    /**
     * Builds the pool on first access, allowing one stream at a time, and returns it; after a
     * release, the next access builds a fresh pool.
     */
    private val soundPoolForImpl: SoundPool
        get() {
            if (soundPool == null) {
                // Lollipop and later use the builder with music-stream attributes; older versions
                // use the deprecated constructor with the same single stream.
                soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val builder = SoundPool.Builder()
                    builder.setMaxStreams(1)
                    val attrBuilder = AudioAttributes.Builder()
                    attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    builder.setAudioAttributes(attrBuilder.build())
                    builder.build()
                } else {
                    SoundPool(1, AudioManager.STREAM_MUSIC, 5)
                }
            }
            return soundPool!!
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_continuous_praise, this)
        // Scale pops from 0.8 up to 1.2 and settles at 1.0 while alpha rises from 0.6 to 1.0, over
        // the 500 ms set below, on the inflated root rather than on this view.
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.2f, 1.0f)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.2f, 1.0f)
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.6f, 1.0f)
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(findViewById<ConstraintLayout>(R.id.root), scaleXHolder, scaleYHolder, alphaHolder)
        scaleAnimator.duration = 500
        scaleAnimator.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // Hide 300 ms after the pop finishes, so each call shows the badge for roughly 800
                // ms.
                postDelayed(hideRunnable, 300)
            }

            override fun onAnimationStart(animation: Animator) {
                // Cancel a pending hide first, so a new count shown during the 300 ms wait keeps
                // the root on screen.
                removeCallbacks(hideRunnable)
                findViewById<ConstraintLayout>(R.id.root).visibility = View.VISIBLE
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(hideRunnable)
        // The listener is cleared before release so no late load callback reaches the released
        // pool; nulling soundPool makes the next getter call build a new pool if the view is
        // attached again.
        soundPoolForImpl.setOnLoadCompleteListener(null)
        soundPoolForImpl.release()
        soundPool = null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Reads the property only to build the pool right after inflation, before the first count
        // is shown.
        soundPoolForImpl
    }

    /**
     * 根据展示的连续点赞个数播放音效
     */
    private fun playSoundForLevel(level: Int) {
        // Counts 1 to 7 each pick their own sound and anything above 7 shares the eighth, so a
        // streak of 12 plays loadSoundId8's sound. Both callers return before reaching this for
        // counts below 1.
        if (level < 1) return
        when (level) {
            1 -> loadSoundId1()
            2 -> loadSoundId2()
            3 -> loadSoundId3()
            4 -> loadSoundId4()
            5 -> loadSoundId5()
            6 -> loadSoundId6()
            7 -> loadSoundId7()
            else -> loadSoundId8()
        }
    }

    /**
     * Every loadSoundIdN follows the same pattern. It sets the listener before loading so the
     * completion callback is in place, then stores the id that load returns. The callback plays
     * only when the finished sample is this level's current id and status is 0 (success).
     * Installing a listener replaces the previous one, so if a newer load starts before an older
     * one finishes, the older sample is not played.
     */
    private fun loadSoundId1() {
        soundPoolForImpl.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId1 && status == 0) {
                soundPoolForImpl.play(soundId1, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        })
        // The raw resource is loaded anew on every call, so each play waits for a fresh load
        // rather than reusing the earlier sample id.
        soundId1 = soundPoolForImpl.load(context, R.raw.sound_continuous_praise_view_05, 1)
    }

    private fun loadSoundId2() {
        soundPoolForImpl.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId2 && status == 0) {
                soundPoolForImpl.play(soundId2, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        })
        soundId2 = soundPoolForImpl.load(context, R.raw.sound_continuous_praise_view_06, 1)
    }

    private fun loadSoundId3() {
        soundPoolForImpl.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId3 && status == 0) {
                soundPoolForImpl.play(soundId3, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        })
        soundId3 = soundPoolForImpl.load(context, R.raw.sound_continuous_praise_view_07, 1)
    }

    private fun loadSoundId4() {
        soundPoolForImpl.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId4 && status == 0) {
                soundPoolForImpl.play(soundId4, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        })
        soundId4 = soundPoolForImpl.load(context, R.raw.sound_continuous_praise_view_08, 1)
    }

    private fun loadSoundId5() {
        soundPoolForImpl.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId5 && status == 0) {
                soundPoolForImpl.play(soundId5, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        })
        soundId5 = soundPoolForImpl.load(context, R.raw.sound_continuous_praise_view_09, 1)
    }

    private fun loadSoundId6() {
        soundPoolForImpl.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId6 && status == 0) {
                soundPoolForImpl.play(soundId6, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        })
        soundId6 = soundPoolForImpl.load(context, R.raw.sound_continuous_praise_view_0a, 1)
    }

    private fun loadSoundId7() {
        soundPoolForImpl.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId7 && status == 0) {
                soundPoolForImpl.play(soundId7, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        })
        soundId7 = soundPoolForImpl.load(context, R.raw.sound_continuous_praise_view_0b, 1)
    }

    /**
     * Used for every level of 8 and above.
     */
    private fun loadSoundId8() {
        soundPoolForImpl.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId8 && status == 0) {
                soundPoolForImpl.play(soundId8, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        })
        soundId8 = soundPoolForImpl.load(context, R.raw.sound_continuous_praise_view_0c, 1)
    }

    private fun startScaleAnimation() {
        scaleAnimator.start()
    }

    /**
     * Public, and also called by both show methods for counts of zero or less; it plays its sound
     * without touching the images or the animation.
     */
    fun loadSoundIdReset() {
        soundPoolForImpl.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundIdReset && status == 0) {
                soundPoolForImpl.play(soundIdReset, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        })
        soundIdReset = soundPoolForImpl.load(context, R.raw.sound_continuous_praise_view_23, 1)
    }

    /**
     * Tiers: 1–2 show a single image; 3–8 build a four-image row whose third image is the digit
     * for the count; 9 and up show a single image. The desc image differs between 3–5 and 6–8.
     * Then the pop animation restarts and the level sound plays. Example: count 7 sets desc to
     * continuous_praise_view_112 and the third row image to continuous_praise_view_10c.
     */
    fun showPraiseCount(count: Int) {
        if (count <= 0) {
            loadSoundIdReset()
            return
        }
        // Clear the row first so images from the previous count do not stay beside the new ones.
        findViewById<LinearLayout>(R.id.groupLl).removeAllViews()
        when {
            count < 3 -> {
                findViewById<ImageView>(R.id.desc).setImageResource(R.mipmap.continuous_praise_view_10e)
                ImageView(context).let {
                    it.setImageResource(R.mipmap.continuous_praise_view_115)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
            }
            count in 3..8 -> {
                if (count in 3..5) {
                    findViewById<ImageView>(R.id.desc).setImageResource(R.mipmap.continuous_praise_view_114)
                } else {
                    findViewById<ImageView>(R.id.desc).setImageResource(R.mipmap.continuous_praise_view_112)
                }
                ImageView(context).let {
                    it.setImageResource(R.mipmap.continuous_praise_view_113)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
                ImageView(context).let {
                    it.setImageResource(R.mipmap.continuous_praise_view_10f)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
                // Maps each count in 3..8 to its own image; the enclosing range check means the -1
                // branch is not reached here.
                val number = when (count) {
                    3 -> R.mipmap.continuous_praise_view_108
                    4 -> R.mipmap.continuous_praise_view_109
                    5 -> R.mipmap.continuous_praise_view_10a
                    6 -> R.mipmap.continuous_praise_view_10b
                    7 -> R.mipmap.continuous_praise_view_10c
                    8 -> R.mipmap.continuous_praise_view_10d
                    else -> -1
                }
                ImageView(context).let {
                    it.setImageResource(number)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
                ImageView(context).let {
                    it.setImageResource(R.mipmap.continuous_praise_view_110)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
            }
            count >= 9 -> {
                findViewById<ImageView>(R.id.desc).setImageResource(R.mipmap.continuous_praise_view_116)
                ImageView(context).let {
                    it.setImageResource(R.mipmap.continuous_praise_view_111)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
            }
        }
        startScaleAnimation()
        playSoundForLevel(count)
    }

    /**
     * Same layout rules as showPraiseCount with lower thresholds: 1 shows the single image, 2–3
     * and 4–5 use the two desc images with a digit row, and 6 and above show the top-tier image.
     * The sound still follows the raw count, so count 6 here plays the sixth sound while showing
     * the image showPraiseCount uses from 9.
     */
    fun showPraiseCountCompact(count: Int) {
        if (count <= 0) {
            loadSoundIdReset()
            return
        }
        findViewById<LinearLayout>(R.id.groupLl).removeAllViews()
        when {
            count < 2 -> {
                findViewById<ImageView>(R.id.desc).setImageResource(R.mipmap.continuous_praise_view_10e)
                ImageView(context).let {
                    it.setImageResource(R.mipmap.continuous_praise_view_115)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
            }
            count in 2..5 -> {
                if (count in 2..3) {
                    findViewById<ImageView>(R.id.desc).setImageResource(R.mipmap.continuous_praise_view_114)
                } else {
                    findViewById<ImageView>(R.id.desc).setImageResource(R.mipmap.continuous_praise_view_112)
                }
                ImageView(context).let {
                    it.setImageResource(R.mipmap.continuous_praise_view_113)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
                ImageView(context).let {
                    it.setImageResource(R.mipmap.continuous_praise_view_10f)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
                // Adds the count-2 image, which showPraiseCount never uses because its digit row
                // starts at 3.
                val number = when (count) {
                    2 -> R.mipmap.continuous_praise_view_107
                    3 -> R.mipmap.continuous_praise_view_108
                    4 -> R.mipmap.continuous_praise_view_109
                    5 -> R.mipmap.continuous_praise_view_10a
                    else -> -1
                }
                ImageView(context).let {
                    it.setImageResource(number)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
                ImageView(context).let {
                    it.setImageResource(R.mipmap.continuous_praise_view_110)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
            }
            count >= 6 -> {
                findViewById<ImageView>(R.id.desc).setImageResource(R.mipmap.continuous_praise_view_116)
                ImageView(context).let {
                    it.setImageResource(R.mipmap.continuous_praise_view_111)
                    findViewById<LinearLayout>(R.id.groupLl).addView(it)
                }
            }
        }
        startScaleAnimation()
        playSoundForLevel(count)
    }
}
