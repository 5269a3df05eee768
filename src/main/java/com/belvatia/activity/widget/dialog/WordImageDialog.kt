/*
 * Shows a word with an optional image and a status icon in a fading dialog at 85% width. setWord,
 * setBitmap and setFlag store values that setUiBeforShow applies to the views looked up once in
 * onCreateView.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.flyco.animation.FadeEnter.FadeEnter as EnterAnimation
import com.flyco.animation.FadeExit.FadeExit as ExitAnimation

class WordImageDialog(context: Context) : BaseDialog<WordImageDialog>(context) {

    private var titleText: TextView? = null
    private var bitmapView: ImageView? = null
    private var statusIcon: ImageView? = null

    private var word: String? = null
    private var bitmap: Bitmap? = null
    /**
     * Chooses between the two status icons and defaults to false.
     */
    private var flag: Boolean = false

    fun setWord(word: String): WordImageDialog {
        this.word = word
        return this
    }

    fun setBitmap(bitmap: Bitmap?): WordImageDialog {
        this.bitmap = bitmap
        return this
    }

    fun setFlag(flag: Boolean): WordImageDialog {
        this.flag = flag
        return this
    }

    override fun onCreateView(): View {
        widthScale(0.85f)
        //设置对话框弹出和消失动画
        showAnim(EnterAnimation())
        dismissAnim(ExitAnimation())
        val view = View.inflate(mContext, R.layout.dialog_word_image, null)
        titleText = view.findViewById(R.id.title_text)
        bitmapView = view.findViewById(R.id.image)
        statusIcon = view.findViewById(R.id.status_imageview)
        return view
    }

    override fun setUiBeforShow() {
        // The !! assertions rely on onCreateView having assigned the views before this hook runs;
        // a layout missing any of the three ids would throw here.
        titleText!!.text = word
        // A null bitmap leaves whatever image the view already shows.
        bitmap?.let {
            bitmapView!!.setImageBitmap(it)
        }
        statusIcon!!.apply {
            setImageResource(if (flag) R.mipmap.multi_word_report_dialog_367 else R.mipmap.multi_word_report_dialog_368)
        }
    }
}
