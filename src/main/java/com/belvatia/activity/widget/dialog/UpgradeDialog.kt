/*
 * Shows an app-upgrade message with one upgrade button, fading in and out. The chained setters
 * store the message, listener and close flag, and setUiBeforShow applies them. mClose alone
 * decides whether back or an outside touch can cancel the dialog and whether it dismisses itself
 * after the button is pressed.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.flyco.animation.FadeEnter.FadeEnter
import com.flyco.animation.FadeExit.FadeExit
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.widget.ShadowButton

class UpgradeDialog(context: Context) : BaseDialog<UpgradeDialog>(context) {
    private var mOnClickListener: View.OnClickListener? = null
    private var mTvUpgradeDesc: TextView? = null
    private var mSbUpgrade: ShadowButton? = null
    private var mUpgradeMessage: String? = null
    /**
     * Defaults to false, which keeps the dialog open after clicks and ignores back presses and
     * outside touches.
     */
    private var mClose: Boolean = false

    override fun onCreateView(): View {
        widthScale(0.85f)
        showAnim(FadeEnter())
        dismissAnim(FadeExit())
        val view = View.inflate(mContext, R.layout.dialog_app_upgrade, null)
        mTvUpgradeDesc = view.findViewById(R.id.tv_upgrade_desc) as TextView
        mSbUpgrade = view.findViewById(R.id.sb_upgrade) as ShadowButton
        return view
    }

    override fun setUiBeforShow() {
        mTvUpgradeDesc?.text = mUpgradeMessage
        // Unlike the message, the listener must be set before showing: without one, no click
        // handler is attached to the button at all.
        if (null != mOnClickListener) {
            mSbUpgrade?.setOnClickListener {
                // The listener receives createView rather than the clicked button.
                mOnClickListener?.onClick(createView)
                if (mClose) {
                    dismiss()
                }
            }
        }

        setCanceledOnTouchOutside(mClose)
        setCancelable(mClose)
    }

    fun setEnableClose(close: Boolean): UpgradeDialog {
        this.mClose = close
        return this
    }

    fun setButtonOnclickListener(listener: View.OnClickListener): UpgradeDialog {
        mOnClickListener = listener
        return this
    }

    fun setUpgradeMessage(message: String): UpgradeDialog {
        mUpgradeMessage = message
        return this
    }
}
