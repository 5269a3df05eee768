/*
 * Builds a two-button alert dialog whose layout shows a countdown to local midnight, ticking once
 * per second. Callers chain setMessage, a left-button setter, a right-button setter and
 * setCustomClickEnabled before showing it; setUiBeforShow then copies those values into the views.
 * onCreateView starts the countdown coroutine and onDetachedFromWindow cancels it, so the timer
 * runs only while the dialog is attached.
 */
package com.belvatia.activity.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.widget.CustomCountDownTimerView
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import org.joda.time.DateTime

class SubjectFirstSectionAlertDialog(context: Context) : BaseDialog<SubjectFirstSectionAlertDialog>(context) {

    /**
     * Both labels are lateinit and read in setUiBeforShow, so a left and a right button setter
     * must run before the dialog is shown, or an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var right: String
    private lateinit var left: String
    private var leftListener: View.OnClickListener? = null
    private var rightListener: View.OnClickListener? = null
    private var message: String? = null
    private var job: Deferred<Any>? = null
    /**
     * When true, the listeners are installed exactly as given: no tracking, no automatic dismiss
     * and no exposure event, and a null listener leaves that button with no click handler.
     */
    private var customClickEnabled = false

    fun setMessage(message: String?) = also { this.message = message }

    override fun setUiBeforShow() {
        // A null or empty message keeps whatever text the layout already holds.
        if (!message.isNullOrEmpty()) findViewById<TextView>(R.id.tv_message).text = message
        val leftButton = findViewById<TextView>(R.id.tv_left)
        leftButton.text = left
        val rightButton = findViewById<TextView>(R.id.tv_right)
        rightButton.text = right

        if (customClickEnabled) {
            findViewById<TextView>(R.id.tv_left).setOnClickListener(leftListener)
            findViewById<TextView>(R.id.tv_right).setOnClickListener(rightListener)
        } else {
            // Default path: log the click, dismiss first, then pass the button view to the
            // caller's listener, which may be null.
            findViewById<TextView>(R.id.tv_left).setOnClickListener {
                CommonRepository.instance.trackEvent("H_E_SyncExitPopHomeBtnClick")
                dismiss()
                leftListener?.onClick(findViewById(R.id.tv_left))
            }

            findViewById<TextView>(R.id.tv_right).setOnClickListener {
                CommonRepository.instance.trackEvent("H_E_SyncExitPopLearnBtnClick")
                dismiss()
                rightListener?.onClick(findViewById(R.id.tv_right))
            }

            // 曝光
            CommonRepository.instance.trackEvent("H_E_SyncExitPopExposure")
        }

    }

    override fun onCreateView(): View {
        val orientation = (mContext as? Activity)?.requestedOrientation
        // A portrait or unspecified orientation gets 80% of the width and anything else gets 60%;
        // if the context is not an Activity, the orientation is null and the 60% branch is used.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            widthScale(0.8f)
        } else {
            widthScale(0.6f)
        }
        val view = View.inflate(context, R.layout.dialog_subject_first_section_alert, null)

        // Counts down the seconds left until midnight
        job = MainScope().async {
            // Seconds left in the day: at 23:00:00 secondOfDay is 82800, so the count starts at
            // 86400 - 82800 = 3600, and the view receives 3600, 3599, ... down to 1, one value per
            // second.
            var countDown = 1 * 60 * 60 * 24 - DateTime.now().secondOfDay
            while (countDown > 0) {
                view?.findViewById<CustomCountDownTimerView>(R.id.timeView)?.setTime(countDown--)
                delay(1000)
            }
        }

        return view
    }

    fun setLeftButton(left: String, listener: View.OnClickListener?) = also {
        this@SubjectFirstSectionAlertDialog.left = left
        this@SubjectFirstSectionAlertDialog.leftListener = listener
    }

    fun setLeftButtonAction(left: String, whenClick: SubjectFirstSectionAlertDialog.() -> Unit) = also {
        this@SubjectFirstSectionAlertDialog.left = left
        this@SubjectFirstSectionAlertDialog.leftListener = View.OnClickListener { whenClick() }
    }

    fun setCustomClickEnabled(enabled: Boolean) = also { customClickEnabled = enabled }

    fun setRightButton(right: String, listener: View.OnClickListener?) = also {
        this@SubjectFirstSectionAlertDialog.right = right
        this@SubjectFirstSectionAlertDialog.rightListener = listener
    }

    fun setRightButtonAction(right: String, whenClick: SubjectFirstSectionAlertDialog.() -> Unit) = also {
        this@SubjectFirstSectionAlertDialog.right = right
        this@SubjectFirstSectionAlertDialog.rightListener = View.OnClickListener { whenClick() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the countdown so it does not keep updating after the dialog leaves the window.
        job?.cancel()
    }
}
