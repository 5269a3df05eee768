/*
 * Builds a message dialog with a title and one or two buttons. Its chained setters only store text
 * and listeners, and setUiBeforShow later copies them onto the inflated layout, so every value
 * must be set before the dialog is shown. Each button click dismisses the dialog first and then
 * calls the caller's listener, passing the clicked button view. An optional extra text, when
 * non-empty, goes to SensorsAnalyticsHelper.trackEvent every time the UI is set up.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.text.SpannableString
import android.view.View
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import kotlinx.android.synthetic.main.layout_dialog_app.*

class AppDialog(context: Context) : BaseDialog<AppDialog>(context) {

    // left, right and message are lateinit, so setRightButton must run before showing, and so must
    // setLeftButton unless the left button is hidden; message is read only when no spanned message
    // was given.
    private lateinit var left: String
    private var leftHidden = false
    private lateinit var right: String
    private lateinit var message: String
    private var spannedMessage: SpannableString? = null
    private var title: String? = null

    private var rightListener: View.OnClickListener? = null
    private var leftListener: View.OnClickListener? = null
    private var extraText: String? = null

    override fun setUiBeforShow() {
        // A null or empty title hides the title view, so setTitle("") behaves like never calling
        // setTitle.
        if (title?.isNotEmpty() == true) {
            tv_title.text = title
            tv_title.visibility = View.VISIBLE
        } else {
            tv_title.visibility = View.GONE
        }
        // A spanned message wins over a plain one: after setMessage("a") and setSpannedMessage(s),
        // s is shown and "a" is ignored.
        if (spannedMessage != null) {
            tv_message.text = spannedMessage
        } else {
            tv_message.text = message
        }
        // When the left button is hidden, its text and listener are never read, so setLeftButton
        // may be skipped.
        if (!leftHidden) {
            tv_left.text = left
            tv_left.setOnClickListener {
                dismiss()
                leftListener?.onClick(tv_left)
            }
        } else {
            tv_left.visibility = View.GONE
        }
        tv_right.text = right
        tv_right.setOnClickListener {
            dismiss()
            rightListener?.onClick(tv_right)
        }
        // The property is copied to a local val so that the isNullOrEmpty check can smart-cast it
        // for trackEvent.
        val track = extraText
        if (!track.isNullOrEmpty()) SensorsAnalyticsHelper.trackEvent(track, null)
    }

    // Drops both stored listeners and the click handlers on the button views, so later taps
    // neither dismiss nor call back; the layout must already be inflated when this runs.
    fun clearListeners() {
        rightListener = null
        leftListener = null
        tv_left.setOnClickListener(null)
        tv_right.setOnClickListener(null)
    }

    fun setLeftHidden(hidden: Boolean): AppDialog {
        this.leftHidden = hidden
        return this
    }

    override fun onCreateView(): View = View.inflate(context, R.layout.layout_dialog_app, null)

    fun setMessage(message: String): AppDialog {
        this.message = message
        return this
    }

    fun setTitle(title: String): AppDialog {
        this.title = title
        return this
    }

    fun setSpannedMessage(string: SpannableString): AppDialog {
        this.spannedMessage = string
        return this
    }

    fun setRightButton(right: String, listener: View.OnClickListener?): AppDialog {
        this.right = right
        this.rightListener = listener
        return this
    }

    fun setLeftButton(left: String, listener: View.OnClickListener?): AppDialog {
        this.left = left
        this.leftListener = listener
        return this
    }

    fun setExtraText(text: String?): AppDialog {
        this.extraText = text
        return this
    }
}
