/*
 * Shows a message with two labelled buttons. Chained setters only store the values until
 * setUiBeforShow copies them onto the inflated layout. Each button dismisses the dialog before
 * calling its listener, if one was given, with the clicked view.
 */
package com.belvatia.activity.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import kotlinx.android.synthetic.main.layout_dialog_subject_close.*

class SubjectCloseDialog(context: Context) : BaseDialog<SubjectCloseDialog>(context) {

    // All three are lateinit, so setMessage, setLeftButton and setRightButton must each be called
    // before the dialog is shown, or reading them throws.
    private lateinit var message: String
    private lateinit var left: String
    private lateinit var right: String

    // A null listener still leaves the button working as a plain dismiss.
    private var leftListener: View.OnClickListener? = null
    private var rightListener: View.OnClickListener? = null

    override fun setUiBeforShow() {
        tv_message.text = message
        tv_left.text = left
        tv_right.text = right
        // dismiss runs before the listener, so the listener sees a dialog that is already closing.
        tv_left.setOnClickListener {
            dismiss()
            leftListener?.onClick(tv_left)
        }
        tv_right.setOnClickListener {
            dismiss()
            rightListener?.onClick(tv_right)
        }
    }

    fun setMessage(message: String): SubjectCloseDialog {
        this.message = message
        return this
    }

    // The width scale is 0.8 when the hosting Activity is locked to portrait and 0.6 otherwise,
    // which also covers an mContext that is not an Activity.
    override fun onCreateView(): View {
        // b is the context the dialog was created with, not the themed dialog context
        if ((mContext as? Activity)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            widthScale(0.8f)
        } else {
            widthScale(0.6f)
        }
        return View.inflate(context, R.layout.layout_dialog_subject_close, null)
    }

    fun setLeftButton(left: String, listener: View.OnClickListener?): SubjectCloseDialog {
        this.left = left
        this.leftListener = listener
        return this
    }

    fun setRightButton(right: String, listener: View.OnClickListener?): SubjectCloseDialog {
        this.right = right
        this.rightListener = listener
        return this
    }
}
