package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.flyco.dialog.d.b.a_2
import com.belvatia.activity.R
import com.belvatia.activity.widget.CommonShapeButton
import g.b.a.b.a_2 as EnterAnimation
import g.b.a.c.a_2 as ExitAnimation

class UnlockDialog(context: Context) : a_2<UnlockDialog>(context) {

    private var shareListener: View.OnClickListener? = null

    override fun b(): View {
        c(0.85f)
        //设置对话框弹出和消失动画
        b(EnterAnimation())
        a(ExitAnimation())
        return LayoutInflater.from(context).inflate(R.layout.dialog_unlock, null)
    }

    /**
     * Close and share both dismiss; share first notifies the listener with the share button, and
     * still dismisses when no listener is set.
     */
    override fun c() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        findViewById<CommonShapeButton>(R.id.share).setOnClickListener {
            shareListener?.onClick(findViewById<CommonShapeButton>(R.id.share))
            dismiss()
        }
    }

    fun setShareListener(shareListener: View.OnClickListener): UnlockDialog {
        this.shareListener = shareListener
        return this
    }
}
