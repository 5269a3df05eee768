/*
 * Shows an unlock dialog at 85% width that fades in and out, with a close icon and a share button.
 * The share button calls the listener from setShareListener and then dismisses the dialog.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.widget.CommonShapeButton
import com.flyco.animation.FadeEnter.FadeEnter as EnterAnimation
import com.flyco.animation.FadeExit.FadeExit as ExitAnimation

class UnlockDialog(context: Context) : BaseDialog<UnlockDialog>(context) {

    private var shareListener: View.OnClickListener? = null

    override fun onCreateView(): View {
        widthScale(0.85f)
        //设置对话框弹出和消失动画
        showAnim(EnterAnimation())
        dismissAnim(ExitAnimation())
        return LayoutInflater.from(context).inflate(R.layout.dialog_unlock, null)
    }

    override fun setUiBeforShow() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        findViewById<CommonShapeButton>(R.id.share).setOnClickListener {
            // The listener runs before dismiss and receives the share button; with no listener
            // set, tapping share only closes the dialog.
            shareListener?.onClick(findViewById<CommonShapeButton>(R.id.share))
            dismiss()
        }
    }

    fun setShareListener(shareListener: View.OnClickListener): UnlockDialog {
        this.shareListener = shareListener
        return this
    }
}
