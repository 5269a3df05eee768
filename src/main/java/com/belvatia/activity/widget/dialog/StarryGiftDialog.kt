/*
 * Shows a gift offer in two variants chosen by setStarry. Titles, button text, mini-program id,
 * entrance value and extra data all come from ConfigStore by that flag. Preparing the UI fills the
 * views, logs a shown event and wires the receive button to log a click, open a WeChat mini
 * program through JumpUtils with the coin count, and dismiss. It also starts an endless background
 * rotation and a repeating gift shake. Both animators are kept in fields so that detaching from
 * the window can stop them.
 */
package com.belvatia.activity.widget.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.prefs.ConfigStore.ConfigItem
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.JumpUtils
import com.umeng.analytics.MobclickAgent

class StarryGiftDialog(private val activity: BaseActivity) : BaseDialog<StarryGiftDialog>(activity) {

    /**
     * These are set by startRotation, startShining and setUiBeforShow, and read in
     * onDetachedFromWindow and the shake callbacks.
     */
    private var rotationAnimator: ObjectAnimator? = null
    private var shiningAnimator: ValueAnimator? = null
    private var giftImage: ImageView? = null

    private fun startRotation() {
        // Turns backgroundIv a full 360° every 6000 ms, linearly, with no end until it is
        // cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.backgroundIv), "rotation", 0f, 360f).apply {
            duration = 6000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun startShining() {
        // Animates from -1 to 1 and scales the value by 15, so the gift tilts between -15° and
        // +15°. RepeatCount 3 with REVERSE gives four 200 ms passes, about 800 ms of shaking after
        // a 1000 ms delay.
        shiningAnimator = ValueAnimator.ofFloat(-1f, 1f).apply {
            duration = 200
            interpolator = LinearInterpolator()
            repeatCount = 3
            repeatMode = ValueAnimator.REVERSE
            startDelay = 1000
            addUpdateListener {
                val value = it.animatedValue as Float
                val rotation = value * 15
                giftImage?.apply {
                    // The pivot is the horizontal centre at three quarters of the height. For a
                    // 200×160 view that is (100, 120), so the gift rocks about a point near its
                    // base.
                    pivotX = (width / 2).toFloat()
                    pivotY = 3 * height / 4f
                    this.rotation = rotation
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // The animation ends level at rotation 0 before starting again. Because start
                // honours startDelay again, each round waits 1000 ms, which gives a shake roughly
                // every 1.8 s.
                override fun onAnimationEnd(animation: Animator?) {
                    giftImage?.apply {
                        pivotX = (width / 2).toFloat()
                        pivotY = 3 * height / 4f
                        this.rotation = 0f
                    }
                    // Run the shake again after each round
                    animation?.start()
                }

                // On cancel the tilt is only reset and there is no restart.
                override fun onAnimationCancel(animation: Animator?) {
                    giftImage?.apply {
                        pivotX = (width / 2).toFloat()
                        pivotY = 3 * height / 4f
                        this.rotation = 0f
                    }
                }
            })
            start()
        }
    }

    /**
     * Detaching stops both animators.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotationAnimator?.cancel()
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise start the shake again after the dialog is gone.
        shiningAnimator?.removeAllUpdateListeners()
        shiningAnimator?.removeAllListeners()
        shiningAnimator?.cancel()
    }

    /**
     * This flag is read only in setUiBeforShow, so set it before showing.
     */
    private var starry = false

    fun setStarry(starry: Boolean): StarryGiftDialog {
        this.starry = starry
        return this
    }

    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.dialog_starry_gift, null)
    }

    /**
     * These are defaults used until the setters below replace them; 20000 is the displayed claim
     * count and 12 is the coin value passed to the mini-program jump.
     */
    private var studentCount = 20000

    private var giftImageRes: Int = R.mipmap.starry_gift_dialog_1bd

    private var coins: Int = 12

    override fun setUiBeforShow() {
        findViewById<TextView>(R.id.titleTv).text = if (starry) ConfigStore.getFullStarGiftDialogTitle() else ConfigStore.getNotFullStarGiftDialogTitle()
        findViewById<TextView>(R.id.subTitleTv).text = if (starry) ConfigStore.getFullStarGiftDialogSubTitle() else ConfigStore.getNotFullStarGiftDialogSubTitle()
        findViewById<TextView>(R.id.receive).text = if (starry) ConfigStore.getFullStarGiftDialogButton() else ConfigStore.getNotFullStarGiftDialogButton()
        // The text reads "N people have already claimed", using studentCount as it stands.
        findViewById<TextView>(R.id.studentCountTv).text = "已有${studentCount}人领取"
        findViewById<ImageView>(R.id.giftIv).setImageResource(giftImageRes)
        // Keeps the gift view for the shake callbacks, which use it only through safe calls.
        giftImage = findViewById<ImageView>(R.id.giftIv)

        // The same event id is sent for both display and click, told apart by the "item" value
        // ("shown" vs "click").
        val eventId = if (starry) "H_E_StarryWindow" else "H_E_NoStarrywindow"
        MobclickAgent.onEvent(activity, eventId, HashMap<String, String>(1).apply { this["item"] = "显示" })
        findViewById<TextView>(R.id.receive).setOnClickListener {
            MobclickAgent.onEvent(activity, eventId, HashMap<String, String>(1).apply { this["item"] = "点击" })
            JumpUtils.jumpSpecifyWXMiniProgram(activity,
                    if (starry) ConfigStore.getFullStarGiftDialogWxId() else ConfigStore.getNotFullStarGiftDialogWxId(),
                    coins,
                    if (starry) ConfigItem.DEVICE_ENTRANCE.value else ConfigItem.LISTEN_TEXT_CATALOG_VIP_LOCK_DIALOG.value,
                    if (starry) ConfigStore.getFullStarGiftDialogWxExtra() else ConfigStore.getNotFullStarGiftDialogWxExtra())
            dismiss()
        }
        // Animations start on every UI preparation and are stopped only by onDetachedFromWindow.
        startRotation()
        startShining()
        showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
        dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
    }

    fun setGiftImageRes(giftImageRes: Int): StarryGiftDialog {
        this.giftImageRes = giftImageRes
        return this
    }

    fun setStudentCount(studentCount: Int): StarryGiftDialog {
        this.studentCount = studentCount
        return this
    }

    fun setCoins(coins: Int): StarryGiftDialog {
        this.coins = coins
        return this
    }

}
