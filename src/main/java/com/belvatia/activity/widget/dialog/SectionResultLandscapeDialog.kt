/*
 * Shows a fading, landscape section-result dialog with a single button. Callers chain
 * setButtonText and setOnclickListener and then show it; setUiBeforShow copies the text onto the
 * button and routes its clicks to the stored listener.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import com.flyco.animation.FadeEnter.FadeEnter
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.widget.ShadowButton

class SectionResultLandscapeDialog(context: Context): BaseDialog<SectionResultLandscapeDialog>(context) {

    private var mOnClickListener : View.OnClickListener? = null
    private var mTvNextSection: ShadowButton? = null
    private var mButtonText: String? = null
    override fun onCreateView(): View {
        widthScale(0f)
        heightScale(0f)
        showAnim(FadeEnter())
        val view = View.inflate(mContext, R.layout.dialog_section_result_landscape, null)
        mTvNextSection = view.findViewById(R.id.tv_next_section) as ShadowButton?
        return view
    }

    override fun setUiBeforShow() {
        // The listener is read at click time, so one set after showing still takes effect. With no
        // listener set, clicks do nothing.
        mTvNextSection!!.setOnClickListener { v -> if (null != mOnClickListener) mOnClickListener!!.onClick(v) }
        // This throws if setButtonText was never called, so the text must be set before the dialog
        // is shown.
        mTvNextSection!!.text = mButtonText!!
    }

    fun setButtonText(buttonText: String): SectionResultLandscapeDialog {
        mButtonText = buttonText
        return this
    }

    fun setOnclickListener(listener: View.OnClickListener): SectionResultLandscapeDialog {
        mOnClickListener = listener
        return this
    }
}
