/*
 * Shows a gift dialog in one of two variants chosen by the starry flag. Its texts come from
 * ConfigStore, a short sound plays, and once that sound has loaded a GIF that plays once is drawn
 * into the background. The owner chains setStarry, setJumpType and setStudentCount, and
 * setUiBeforShow reads those fields, so they must be set before it runs. One SoundPool is kept per
 * dialog: it is released when the view leaves the window and rebuilt by loadSound when needed. The
 * display and the button click are both logged to MobclickAgent under one event id, and the button
 * opens a WeChat mini program and closes the dialog.
 */
package com.belvatia.activity.widget.dialog

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.JumpUtils
import com.umeng.analytics.MobclickAgent

class CampBoxDialog(private val activity: BaseActivity) : BaseDialog<CampBoxDialog>(activity) {

    /**
     * Selects each variant pair in setUiBeforShow: the title, subtitle, button text, sound, GIF,
     * analytics event id, mini program id and extra.
     */
    private var starry = false
    /**
     * Used only in the count line, so the default shows 已有20000人领取.
     */
    private var studentCount = 20000
    /**
     * Passed unchanged to JumpUtils.jumpSpecifyWXMiniProgram on click, and stays 12 unless
     * setJumpType changes it.
     */
    private var jumpType = 12
    /**
     * Holds the id returned by SoundPool.load and is -1 until a load starts. The load listener
     * plays whatever id this field holds.
     */
    private var soundId = -1
    /**
     * Nullable because onDetachedFromWindow releases and clears it, and loadSound creates a new
     * one when it finds null.
     */
    private var soundPool: SoundPool? = null

    init {
        soundPool = buildSoundPool()
    }

    /**
     * Both paths allow one stream at a time on the music stream: the builder is used from Lollipop
     * on, and older devices use the legacy constructor.
     */
    private fun buildSoundPool(): SoundPool {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val builder = SoundPool.Builder()
            builder.setMaxStreams(1)
            val audioAttributesBuilder = AudioAttributes.Builder()
            audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
            builder.setAudioAttributes(audioAttributesBuilder.build())
            builder.build()
        } else {
            SoundPool(1, AudioManager.STREAM_MUSIC, 5)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener is cleared before release so that a load still pending no longer calls back
        // into this dialog.
        soundPool?.setOnLoadCompleteListener(null)
        soundPool?.release()
        // Setting null lets loadSound see that the pool was released and build a new one.
        soundPool = null
    }

    /**
     * Loads the sound and, once it has loaded successfully, plays it and runs the callback.
     */
    private fun loadSound(resId: Int, callback: () -> Unit) {
        // Rebuilds the pool when the dialog was detached earlier and is being set up again.
        if (soundPool == null) soundPool = buildSoundPool()
        soundPool?.let {
            // The listener is registered before load is called so this load's completion is not
            // missed. Status 0 means success. On any other status neither the sound nor the
            // callback runs, so no GIF is loaded.
            it.setOnLoadCompleteListener { soundPool, _, status ->
                if (status == 0) {
                    soundPool?.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
                    callback()
                }
            }
            soundId = it.load(context, resId, 1)
        }
    }

    override fun onCreateView(): View {
        // Fades in and takes 80 percent of the screen width. The layout is inflated without a
        // parent.
        showAnim(com.flyco.animation.FadeEnter.FadeEnter())
        widthScale(0.8f)
        return View.inflate(context, R.layout.dialog_camp_box, null)
    }

    override fun setUiBeforShow() {
        findViewById<TextView>(R.id.titleTv).text = if (starry) ConfigStore.getFullStarGiftDialogTitle() else ConfigStore.getNotFullStarGiftDialogTitle()
        findViewById<TextView>(R.id.subTitleTv).text = if (starry) ConfigStore.getFullStarGiftDialogSubTitle() else ConfigStore.getNotFullStarGiftDialogSubTitle()
        findViewById<TextView>(R.id.receive).text = if (starry) ConfigStore.getFullStarGiftDialogButton() else ConfigStore.getNotFullStarGiftDialogButton()
        findViewById<TextView>(R.id.studentCountTv).text = "已有${studentCount}人领取"
        // The two branches differ only in the sound, the GIF resource and the Glide context (the
        // dialog context or the activity). In both, the GIF is requested only after the sound has
        // loaded and started.
        if (starry) {
            loadSound(R.raw.starry) {
                Glide.with(context).asGif().load(R.drawable.full_starry).listener(object : RequestListener<GifDrawable> {
                    override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // A loop count of 1 plays the GIF once. Returning false lets Glide still
                        // put it into the ImageView.
                        resource?.setLoopCount(1)
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                        // Returning true marks the failure as handled, so Glide does not pass it
                        // on to the ImageView target.
                        return true
                    }
                }).into(findViewById<ImageView>(R.id.backgroundIv))
            }
        } else {
            loadSound(R.raw.not_starry) {
                Glide.with(activity).asGif().load(R.drawable.not_full_starry).listener(object : RequestListener<GifDrawable> {
                    override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        resource?.setLoopCount(1)
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                        return true
                    }
                }).into(findViewById<ImageView>(R.id.backgroundIv))
            }
        }
        // Both the display and click events use this id; only the item value differs.
        val eventId = if (starry) "H_E_StarryWindow" else "H_E_NoStarrywindow"
        val map = HashMap<String, String>()
        map["item"] = "显示"
        MobclickAgent.onEvent(activity, eventId, map)
        val clickEventId = eventId
        findViewById<TextView>(R.id.receive).setOnClickListener {
            val clickMap = HashMap<String, String>()
            clickMap["item"] = "点击"
            MobclickAgent.onEvent(activity, clickEventId, clickMap)
            // The mini program id, the ConfigStore item value and the extra all follow starry.
            // jumpType is read at click time, not when the dialog is shown.
            JumpUtils.jumpSpecifyWXMiniProgram(activity, if (starry) ConfigStore.getFullStarGiftDialogWxId() else ConfigStore.getNotFullStarGiftDialogWxId(),
                jumpType, if (starry) ConfigStore.ConfigItem.DEVICE_ENTRANCE.value else ConfigStore.ConfigItem.LISTEN_TEXT_CATALOG_VIP_LOCK_DIALOG.value,
                if (starry) ConfigStore.getFullStarGiftDialogWxExtra() else ConfigStore.getNotFullStarGiftDialogWxExtra())
            dismiss()
        }
    }

    /**
     * Returns this so the setters can be chained before the dialog is shown.
     */
    fun setStarry(starry: Boolean): CampBoxDialog {
        this.starry = starry
        return this
    }

    fun setJumpType(jumpType: Int): CampBoxDialog {
        this.jumpType = jumpType
        return this
    }

    fun setStudentCount(studentCount: Int): CampBoxDialog {
        this.studentCount = studentCount
        return this
    }
}
