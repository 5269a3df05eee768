/*
 * Shows a two-stage reward dialog: a closed card that, when tapped, collapses and gives way to an
 * opened panel that counts up a gold amount. There are two ways to build it. The `create`
 * companion fills the fragment arguments for the caller to show. The fragment-hosted constructor
 * uses `setGold`, `setShareListener` and `show`. `setupView` reads those arguments into fields,
 * binds the texts and picks the action button by guest, VIP and share state. The tap handler then
 * runs a callback chain of animators, each started from the previous one's end listener. The two
 * endless animators are kept in fields so `onDestroyView` can cancel them.
 */
package com.belvatia.activity.widget.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.login.onestep.ShanyanLoginHelper
import com.belvatia.activity.utils.AnimationUtils2
import com.belvatia.activity.utils.ScreenUtils
import java.io.Serializable

class ScholarshipDialog() : XXBBaseDialog() {

    /** The older pages' form (ScholarShipUtils): shown over a fragment with setGold, a share action on its button. */
    constructor(fragment: BaseFragment) : this() {
        host = fragment
    }

    /**
     * Set only by the fragment constructor; when it is null, `show()` does nothing and the caller
     * must use `show(manager, tag)` itself.
     */
    private var host: BaseFragment? = null
    /**
     * When present, this takes over the action button in `setupView`, whatever the guest or VIP
     * branch chose before.
     */
    private var shareListener: View.OnClickListener? = null

    fun setGold(gold: String, total: String) = apply {
        // Merges into any existing arguments rather than replacing them, so keys set earlier
        // survive; "vipMultiple" is not written here, so this path reads its default of 1.
        arguments = (arguments ?: Bundle()).apply { putString("gold", gold); putString("total", total) }
    }

    fun setShareListener(listener: View.OnClickListener) = apply { shareListener = listener }

    fun show() {
        // Shown in the host's child fragment manager under the tag "scholarship".
        host?.let { show(it.childFragmentManager, "scholarship") }
    }

    /**
     * Both animators repeat forever; they are held here only so `onDestroyView` can cancel them.
     */
    private var lightAnimator: ValueAnimator? = null
    private var buttonAnimator: ValueAnimator? = null
    private var gold: String? = null
    private var total: String? = null
    private var goldUntilWishListGood: String? = null
    private var title: String? = null
    private var subTitle: String? = null
    private var openTrackPoint: String? = null
    /**
     * 1 means no multiplier; any other value makes the opened panel run the slide-in, double and
     * badge sequence.
     */
    private var vipMultiple: Int = 1
    /**
     * Invoked right after `dismiss()` by each button that dismisses the dialog in `setupView`.
     */
    private var dismissCallback: ((() -> Unit)?) = null

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        // The "anim" config is read here but not used further in this method.
        val anim = arguments?.getSerializable("anim") as? AnimConfig
        vipMultiple = arguments?.getInt("vipMultiple", 1) ?: 1
        gold = arguments?.getString("gold")
        total = arguments?.getString("total")
        goldUntilWishListGood = arguments?.getString("goldUntilWishListGood")
        title = arguments?.getString("title")
        subTitle = arguments?.getString("subTitle")
        openTrackPoint = arguments?.getString("openTrackPoint")

        requireView().findViewById<TextView>(R.id.scholarship_closed_title_tv).text = title
        requireView().findViewById<TextView>(R.id.scholarship_closed_sub_title_tv).text = subTitle

        // Only a non-empty event name is tracked, so null and "" both skip the open event.
        openTrackPoint?.let {
            if (it.isNotEmpty()) {
                SensorsAnalyticsHelper.trackEvent(it, null)
            }
        }

        requireView().findViewById<ImageView>(R.id.scholarship_closed_bg_iv)
            .setOnClickListener {
                // Disabling the card first stops a second tap from starting the collapse chain
                // again while it runs.
                it.isEnabled = false
                playCloseAnimation()
            }
        requireView().findViewById<ImageView>(R.id.scholar_opened_light_iv).let {
            val param = it.layoutParams
            // Square sized at 5/3 of the screen width so the rotating light covers the panel at
            // any angle; for a 1080 px screen, 1080 * 5 / 3 = 1800 px (integer maths, multiply
            // before divide).
            param.width = ScreenUtils.getScreenWidth() * 5 / 3
            param.height = ScreenUtils.getScreenWidth() * 5 / 3
        }
        // Parks the number image one screen width to the right, the start point `slideNumberIn`
        // animates from back to 0.
        requireView().findViewById<ImageView>(R.id.scholarship_opened_vip_double_number_iv).translationX = ScreenUtils.getScreenWidth().toFloat()
        // Guests get a button that dismisses and opens the one-step login page, whatever their VIP
        // state.
        if (AppLike.instance.isGuest) {
            requireView().findViewById<TextView>(R.id.scholarship_opened_button_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.scholarship_opened_button_tv).text = "登录获取更多奖学金"
            requireView().findViewById<TextView>(R.id.scholarship_opened_button_tv).setOnClickListener {
                dismiss()
                dismissCallback?.invoke()

                ShanyanLoginHelper.instance.pullLoginPage()
            }
        } else {
            // Signed-in non-VIP users get a button that dismisses and opens the VIP web page in
            // the browser.
            if (!AppLike.instance.isVip) {
                // 非VIP
                requireView().findViewById<TextView>(R.id.scholarship_opened_button_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.scholarship_opened_button_tv).text = "开通会员双倍奖励"
                requireView().findViewById<TextView>(R.id.scholarship_opened_button_tv).setOnClickListener {
                    dismiss()
                    dismissCallback?.invoke()
                    BrowserActivity.launch(context, WebUrls.vipUrl, null)
                }
            } else {
                // VIP
                val money = if (vipMultiple != 1) {
                    // 展示VIP标志
                    requireView().findViewById<ImageView>(R.id.scholarship_opened_vip_tag_iv).visibility = View.VISIBLE
                    // With a multiplier the base gold is shown at once, because the count later
                    // runs from gold to double. A non-numeric gold string throws
                    // NumberFormatException here.
                    String.format("%.2f", gold?.toFloat())
                } else {
                    // 隐藏VIP标志
                    requireView().findViewById<ImageView>(R.id.scholarship_opened_vip_tag_iv).visibility = View.GONE
                    // Without a multiplier the amount starts at 0.00 and `animateMoneyTo(0f)`
                    // counts it up.
                    String.format("%.2f", 0f)
                }
                requireView().findViewById<TextView>(R.id.scholarship_opened_money_tv).text = money
                // VIP users get neither the action button nor the description link. The button can
                // still be re-shown by a share listener below.
                requireView().findViewById<TextView>(R.id.scholarship_opened_button_tv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.scholarship_opened_desc_tv).visibility = View.GONE
            }
        }
        // Text choice: a null or empty value gives the total text, e.g. `x_klb` with total. "-3"
        // parses below zero and gives the exceed text. "12.5" is passed as the raw string into
        // `wish_this_book_review`. A non-numeric value throws NumberFormatException.
        requireView().findViewById<TextView>(R.id.scholarship_opened_desc_tv).text = goldUntilWishListGood?.let {
            if (it.isNotEmpty()) {
                val goldValue = it.toFloat()
                if (goldValue < 0) {
                    context?.getString(R.string.toast_wish_list_exceed)
                } else {
                    context?.getString(R.string.wish_this_book_review, it)
                }
            } else {
                context?.getString(R.string.x_klb, total)
            }
        } ?: context?.getString(R.string.x_klb, total)
        // The description doubles as a link: dismiss, run the callback, open the wish-list page,
        // then log the event.
        requireView().findViewById<TextView>(R.id.scholarship_opened_desc_tv).setOnClickListener {
            dismiss()
            dismissCallback?.invoke()

            BrowserActivity.launch(activity, WebUrls.myWishListUrl, null)
            SensorsAnalyticsHelper.trackEvent("O_E_RedPocketToGift")
        }
        requireView().findViewById<ImageView>(R.id.scholarship_opened_close_iv).setOnClickListener {
            // Like openTrackPoint: only a non-empty event name is tracked when the dialog is closed.
            arguments?.getString("closeTrackPoint")?.takeIf { it.isNotEmpty() }?.let { SensorsAnalyticsHelper.trackEvent(it, null) }
            dismiss(); dismissCallback?.invoke()
        }
        // Runs last, so a share listener replaces the guest or VIP-offer click handler and makes
        // the button visible even for VIP users.
        shareListener?.let { listener ->
            requireView().findViewById<TextView>(R.id.scholarship_opened_button_tv).apply {
                visibility = View.VISIBLE
                text = "分享"
                setOnClickListener(listener)
            }
        }
    }

    /**
     * Returns this so it can be chained after `create` or `setGold`.
     */
    fun setDismissCallback(cb: (() -> Unit)?): ScholarshipDialog {
        dismissCallback = cb
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.view_scholarship
    }

    /**
     * Two 320 ms steps played in sequence (640 ms total). First a squeeze to 0.88 and back, then a
     * collapse of scaleY and alpha to 0. The lookups use `view?`, so a dialog dismissed
     * mid-animation just skips the updates.
     */
    private fun playCloseAnimation() {
        val rotationDismiss = ValueAnimator.ofFloat(1.0f, 0.88f, 1f)
        rotationDismiss.duration = 320
        rotationDismiss.addUpdateListener {
            val value = it.animatedValue as Float
            view?.findViewById<ConstraintLayout>(R.id.scholarship_closed_root_cl)?.scaleX = value
            view?.findViewById<ConstraintLayout>(R.id.scholarship_closed_root_cl)?.scaleY = value
        }
        val scaleDismiss = ValueAnimator.ofFloat(1.0f, 0.0f)
        scaleDismiss.duration = 320
        scaleDismiss.addUpdateListener {
            val value = it.animatedValue as Float
            view?.findViewById<ConstraintLayout>(R.id.scholarship_closed_root_cl)?.scaleY = value
            view?.findViewById<ConstraintLayout>(R.id.scholarship_closed_root_cl)?.alpha = value
        }
        scaleDismiss.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The closed card is removed from layout before the opened panel is built, so the
                // two stages never overlap.
                view?.findViewById<ConstraintLayout>(R.id.scholarship_closed_root_cl)?.visibility = View.GONE
                playOpenAnimation()
            }
        })
        val set = AnimatorSet()
        set.playSequentially(rotationDismiss, scaleDismiss)
        set.start()
    }

    private fun playOpenAnimation() {
        // The scaleX and scaleY keyframes differ, so the panel wobbles in a jelly-like way over
        // 600 ms before settling at 1. Only the scaleX animator carries the listener that drives
        // the next stage.
        val scaleX = ObjectAnimator.ofFloat(view?.findViewById<RelativeLayout>(R.id.scholar_opened_main_rl),
            "scaleX", 0.4f, 1.12f, 0.88f, 1.06f, 0.94f, 1.03f, 1f)
        scaleX.duration = 600
        scaleX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // The opened root becomes visible only as the pop starts, and the exposure event
                // is logged at the same moment.
                view?.findViewById<FrameLayout>(R.id.scholarship_opened_root_fl)?.visibility = View.VISIBLE
                SensorsAnalyticsHelper.trackEvent("O_E_RedPocketExposure")
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // With no multiplier the amount counts from 0 up to gold. Otherwise the base gold
                // is shown and the doubling starts after the number image slides in.
                if (vipMultiple == 1) {
                    animateMoneyTo(0f)
                } else {
                    view?.findViewById<TextView>(R.id.scholarship_opened_money_tv)?.text = String.format("%.2f", gold?.toFloat())
                    slideNumberIn()
                }
                // The light spin is skipped when the view is already gone. This keeps an endless
                // animator from starting after `onDestroyView` has run its cancels.
                if (view != null) startLightRotation()
                // The pulse only starts on a visible button, which excludes VIP users who have no
                // share listener.
                if (view?.findViewById<TextView>(R.id.scholarship_opened_button_tv)?.visibility == View.VISIBLE) {
                    startButtonPulse()
                }
            }
        })
        val scaleY = ObjectAnimator.ofFloat(view?.findViewById<RelativeLayout>(R.id.scholar_opened_main_rl),
            "scaleY", 0.4f, 0.6f, 1.26f, 0.86f, 1.08f, 0.96f, 1f)
        scaleY.duration = 600
        val set = AnimatorSet()
        set.playTogether(scaleX, scaleY)
        set.start()
    }

    private fun animateMoneyTo(start: Float) {
        // Any multiplier other than 1 doubles the amount; a value of 3 still gives twice gold.
        // Example: gold "1.50" with multiplier 2 counts from the given start to 3.00. A null gold
        // counts to 0.
        val end = when (vipMultiple) {
            1 -> { gold?.toFloat() ?: 0f }
            else -> { (gold?.toFloat() ?: 0f) * 2.0f }
        }
        val animator = ValueAnimator.ofFloat(start, end)
        animator.interpolator = DecelerateInterpolator()
        // A 1000 ms decelerating count, re-formatted to two decimals on every frame.
        animator.duration = 1000
        animator.addUpdateListener {
            view?.findViewById<TextView>(R.id.scholarship_opened_money_tv)?.text = String.format("%.2f", (it.animatedValue as Float))
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The close icon is made visible only once the count finishes.
                view?.findViewById<ImageView>(R.id.scholarship_opened_close_iv)?.visibility = View.VISIBLE
            }
        })
        animator.start()
    }

    private fun startVipBadgeAnimation() {
        // Shrinks the badge from 1.6 to 1.1 at the default animator duration. Alpha is 2.1 minus
        // the scale, so it fades from 0.5 to 1.0 as it settles.
        val rotationDismiss = ValueAnimator.ofFloat(1.6f, 1.1f)
        rotationDismiss.interpolator = DecelerateInterpolator()
        rotationDismiss.addUpdateListener {
            val value = it.animatedValue as Float
            view?.findViewById<ImageView>(R.id.scholarship_opened_vip_double_badge_iv)?.also { iv ->
                iv.scaleX = value
                iv.scaleY = value
                iv.alpha = 2.1f - value
            }
        }
        rotationDismiss.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                view?.findViewById<ImageView>(R.id.scholarship_opened_vip_double_badge_iv)?.visibility = View.VISIBLE
            }
        })
        rotationDismiss.start()
    }

    private fun slideNumberOut() {
        view?.findViewById<ImageView>(R.id.scholarship_opened_vip_double_number_iv)?.also {
            // Slides the number image one screen width off to the left. `setListener` replaces the
            // slide-in listener held by the same view property animator, so that one's end work
            // does not run a second time.
            it.animate()
                ?.translationX(-ScreenUtils.getScreenWidth().toFloat())
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // The badge appears only after the number has left, which closes the
                        // multiplier sequence.
                        startVipBadgeAnimation()
                    }
                })?.start()
        }
    }

    private fun slideNumberIn() {
        view?.findViewById<ImageView>(R.id.scholarship_opened_vip_double_number_iv)?.also {
            // Slides the number image from its parked offset to its laid-out position.
            it.animate()
                ?.translationX(0f)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        view?.findViewById<ImageView>(R.id.scholarship_opened_vip_double_number_iv)?.also { iv ->
                            iv.visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Starts counting from the base gold already shown, so the text runs from
                        // gold to twice gold while the number bounces.
                        animateMoneyTo(gold?.toFloat() ?: 0f)
                        startNumberBounce()
                    }
                })?.start()
        }
    }

    private fun startNumberBounce() {
        // One 500 ms linear grow-and-return pulse from 0.94 to 1.32 and back, then the number
        // slides out.
        val rotationDismiss = ValueAnimator.ofFloat(0.94f, 1.32f, 0.94f)
        rotationDismiss.duration = 500
        rotationDismiss.interpolator = LinearInterpolator()
        rotationDismiss.addUpdateListener {
            val value = it.animatedValue as Float
            view?.findViewById<ImageView>(R.id.scholarship_opened_vip_double_number_iv)?.also { iv ->
                iv.scaleX = value
                iv.scaleY = value
            }
        }
        rotationDismiss.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                slideNumberOut()
            }
        })
        rotationDismiss.start()
    }

    private fun startLightRotation() {
        // One full turn every 6000 ms at constant speed, repeated without end. It is stored in
        // `lightAnimator` so `onDestroyView` can cancel it.
        val rotationDismiss = ValueAnimator.ofFloat(0f, 360f)
        rotationDismiss.repeatCount = ValueAnimator.INFINITE
        rotationDismiss.duration = 6000
        rotationDismiss.interpolator = LinearInterpolator()
        rotationDismiss.addUpdateListener {
            val value = it.animatedValue as Float
            view?.findViewById<ImageView>(R.id.scholar_opened_light_iv)?.rotation = value
        }
        rotationDismiss.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                view?.findViewById<ImageView>(R.id.scholar_opened_light_iv)?.visibility = View.VISIBLE
            }
        })
        rotationDismiss.start()
        lightAnimator = rotationDismiss
    }

    private fun startButtonPulse() {
        // Breathes the button between 0.96 and 1.06, reversing each cycle without end, at the
        // default duration.
        val scaleDismiss = ValueAnimator.ofFloat(0.96f, 1.06f)
        scaleDismiss.repeatCount = ValueAnimator.INFINITE
        scaleDismiss.repeatMode = ValueAnimator.REVERSE
        scaleDismiss.addUpdateListener {
            val value = it.animatedValue as Float
            view?.findViewById<TextView>(R.id.scholarship_opened_button_tv)?.scaleX = value
            view?.findViewById<TextView>(R.id.scholarship_opened_button_tv)?.scaleY = value
        }
        scaleDismiss.start()
        buttonAnimator = scaleDismiss
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the two endless animators are handed to cancel. The finite ones end by themselves,
        // and their `view?` lookups stop touching views once the view is gone.
        AnimationUtils2.cancel(lightAnimator)
        AnimationUtils2.cancel(buttonAnimator)
    }

    /**
     * The listener is marked transient, so it is left out when the config is serialized into the
     * arguments.
     */
    class AnimConfig(val x: Int, val y: Int, @Transient val dismissListener: Animator.AnimatorListener) : Serializable

    companion object {
        /**
         * Stores every value in the argument bundle, nulls included, and sets no host. A dialog
         * built this way must be shown through `show(manager, tag)`, since `show()` does nothing
         * without a host.
         */
        fun create(anim: AnimConfig?, vipMultiple: Int, gold: String, total: String, goldUntilWishListGood: String?, title: String?, subTitle: String?, openTrackPoint: String?, closeTrackPoint: String? = null): ScholarshipDialog {
            val dialog = ScholarshipDialog()
            val args = Bundle()
            // The config is added only when given, so "anim" is absent rather than null otherwise.
            anim?.also { args.putSerializable("anim", it) }
            args.putInt("vipMultiple", vipMultiple)
            args.putString("gold", gold)
            args.putString("total", total)
            args.putString("goldUntilWishListGood", goldUntilWishListGood)
            args.putString("title", title)
            args.putString("subTitle", subTitle)
            args.putString("openTrackPoint", openTrackPoint)
            args.putString("closeTrackPoint", closeTrackPoint)
            dialog.arguments = args
            return dialog
        }
    }
}
