/*
 * Dialog with three actions: praise, delay and reject. onCreateView sets the width scale, fade
 * animations and the three views. setUiBeforShow routes their clicks to this dialog. onClick picks
 * the listener given through setListener by view id, calls it and dismisses. The praise action
 * first calls AppUtils.jumpAppStore.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.flyco.animation.FadeEnter.FadeEnter
import com.flyco.animation.FadeExit.FadeExit
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.widget.ShadowButton

/**
 * 好评
 */
class PraiseDialog(context:Context): BaseDialog<PraiseDialog>(context), View.OnClickListener {

    override fun onCreateView(): View {
        widthScale(0.85f)
        showAnim(FadeEnter())
        dismissAnim(FadeExit())
        val view = View.inflate(mContext, R.layout.dialog_praise, null)
        mSbPraise = view.findViewById<View>(R.id.sb_praise) as ShadowButton
        mTvDelay = view.findViewById<View>(R.id.tv_delay) as TextView
        mTvReject = view.findViewById<View>(R.id.tv_reject) as TextView
        return view
    }

    /**
     * The view fields are filled in onCreateView, so that must run before this; a field left null
     * just gets no click listener.
     */
    override fun setUiBeforShow() {
        mSbPraise?.setOnClickListener(this)
        mTvDelay?.setOnClickListener(this)
        mTvReject?.setOnClickListener(this)
    }

    /**
     * Each branch passes the dialog's created view to its listener. A null listener is skipped,
     * but the dialog still dismisses.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.sb_praise -> {
                AppUtils.jumpAppStore()
                mPraiseListener?.onClick(createView)
                dismiss()
            }
            R.id.tv_delay -> {
                mDelayListener?.onClick(createView)
                dismiss()
            }
            R.id.tv_reject -> {
                mRejectListener?.onClick(createView)
                dismiss()
            }
        }
    }

    private var mSbPraise: ShadowButton? = null
    private var mTvDelay: TextView? = null
    private var mTvReject: TextView? = null
    private var mPraiseListener: View.OnClickListener? = null
    private var mDelayListener: View.OnClickListener? = null
    private var mRejectListener: View.OnClickListener? = null

    /**
     * Returns this dialog through apply so calls can chain, e.g. setListener(a, null, c). Any
     * argument may be null, and onClick reads the fields only when a click happens.
     */
    fun setListener(praiseListener: View.OnClickListener?, delayListener: View.OnClickListener?, rejectListener: View.OnClickListener?) =
        apply {
            mPraiseListener = praiseListener
            mDelayListener = delayListener
            mRejectListener = rejectListener
        }
}
