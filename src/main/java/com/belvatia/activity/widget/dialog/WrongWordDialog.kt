/*
 * Shows a word, its bitmap and a right or wrong icon in a dialog that fades in and out at 85% of
 * the width. The setters only store values in fields and return the dialog so calls can be
 * chained. onCreateView inflates the layout and finds the three views. setUiBeforShow then copies
 * the stored values into them, so set the values before showing the dialog.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.flyco.animation.FadeEnter.FadeEnter
import com.flyco.animation.FadeExit.FadeExit
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R

class WrongWordDialog(context: Context) : BaseDialog<WrongWordDialog>(context) {

    private var mWord: String? = null
    private var mBitmap: Bitmap? = null
    private var mRight: Boolean = false

    private var mTvWrongWord: TextView? = null
    private var mIvWord: ImageView? = null
    private var mIvRight: ImageView? = null

    override fun onCreateView(): View {
        widthScale(0.85f)
        showAnim(FadeEnter())
        dismissAnim(FadeExit())
        val inflate = View.inflate(mContext, R.layout.layout_dialog_dictation_report_wrong_word, null)
        mTvWrongWord = inflate.findViewById(R.id.tv_wrong_word)
        mIvWord = inflate.findViewById(R.id.iv_wrong_word)
        mIvRight = inflate.findViewById(R.id.iv_right)
        return inflate
    }

    override fun setUiBeforShow() {

        // The !! calls need onCreateView to have run and found every id in the layout; otherwise
        // they throw.
        mTvWrongWord!!.text = mWord
        mIvWord!!.setImageBitmap(mBitmap)

        // mRight defaults to false, so the wrong icon shows unless setRight(true) was called.
        mIvRight!!.setImageResource(if (mRight) R.mipmap.tools_ic_dictation_result_right else R.mipmap.tools_ic_dictation_result_wrong)


    }

    fun setWord(word: String): WrongWordDialog {
        mWord = word
        return this
    }

    fun setWordBitmap(bitmap: Bitmap): WrongWordDialog {
        mBitmap = bitmap
        return this
    }

    fun setRight(right: Boolean): WrongWordDialog {
        mRight = right
        return this
    }

}
