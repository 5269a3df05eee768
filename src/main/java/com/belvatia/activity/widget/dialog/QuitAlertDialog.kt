/*
 * Asks the user to confirm leaving, showing an icon, a title and two buttons. Callers can replace
 * the texts and click handlers through the setters before the dialog is shown. setUiBeforShow
 * copies the stored values onto the views and turns off both cancel paths. show keeps the window
 * unfocusable while it appears and sets full-screen system UI flags on its decor view.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R

class QuitAlertDialog(context: Context) : BaseDialog<QuitAlertDialog>(context) {

    /**
     * These defaults are shown when no setter is called: a prompt asking whether to quit while the
     * teacher is in class, with a leave button on the left and a continue button on the right.
     */
    private var iconRes = R.mipmap.quit_alert_dialog_326
    private var titleText = "老师正在上课，确认退出吗？"
    private var leftText = "我要退出"
    private var rightText = "继续学"

    private var leftListener: android.view.View.OnClickListener? = null
    private var rightListener: android.view.View.OnClickListener? = null

    fun setIconRes(res: Int) {
        iconRes = res
    }

    fun setTitleText(text: String) {
        titleText = text
    }

    fun setLeftText(text: String) {
        leftText = text
    }

    fun setRightText(text: String) {
        rightText = text
    }

    fun getRightText() = rightText

    fun setLeftListener(listener: android.view.View.OnClickListener?) {
        leftListener = listener
    }

    fun setRightListener(listener: android.view.View.OnClickListener?) {
        rightListener = listener
    }

    /**
     * Drops the stored click handlers; on detach only the buttons are unbound, and they are bound again on the next show.
     */
    fun clearListeners() {
        leftListener = null
        rightListener = null
        findViewById<TextView>(R.id.tv_left)?.setOnClickListener(null)
        findViewById<TextView>(R.id.tv_right)?.setOnClickListener(null)
        //释放对上下文的引用
        mContext = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<TextView>(R.id.tv_left)?.setOnClickListener(null)
        findViewById<TextView>(R.id.tv_right)?.setOnClickListener(null)
    }

    override fun onCreateView(): View {
        return View.inflate(context, R.layout.dialog_quit_alert, null)
    }

    public override fun show() {
        //显示期间暂时设为不可获取焦点
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        window?.run {
            decorView?.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
        //恢复可获取焦点
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun setUiBeforShow() {
        findViewById<ImageView>(R.id.headIv).setImageResource(iconRes)
        findViewById<TextView>(R.id.tv_title).text = titleText
        findViewById<TextView>(R.id.tv_left).text = leftText
        findViewById<TextView>(R.id.tv_right).text = rightText

        findViewById<TextView>(R.id.tv_left).setOnClickListener(leftListener)

        findViewById<TextView>(R.id.tv_right).setOnClickListener(rightListener)
        // With both cancel paths off, back press and outside taps leave the dialog open, so only
        // the two button handlers or an explicit dismiss can end it.
        this.setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

}
