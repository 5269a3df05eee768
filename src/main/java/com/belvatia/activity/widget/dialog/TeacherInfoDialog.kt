/*
 * Displays a teacher's avatar, name, voice length and description, and reports voice taps and
 * closing to a caller-supplied listener. setUiBeforShow binds the TeacherBean into the inflated
 * layout and installs the click and dismiss handlers. The caller then drives the voice indicator
 * through showLoading and showVoice, which set states on the same VoiceTrumpetView, and dismissing
 * resets that view to state 0.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.data.model.TeacherBean
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.widget.VoiceTrumpetView

class TeacherInfoDialog(context: Context,private val data: TeacherBean?) :
    BaseDialog<TeacherInfoDialog>(context) {

    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    override fun onCreateView(): View {
        widthScale(0.9f)
        return LayoutInflater.from(context).inflate(R.layout.layout_dialog_teacher_info, null)
    }

    override fun setUiBeforShow() {
        // With null data nothing is bound and neither the voice click nor the dismiss handler is
        // installed, so the listener is never called.
        if (data != null) {
            val avatar = findViewById<ImageView>(R.id.iv_avatar)
            ImageLoader.loadAvatar(context, avatar, data.image)
            val name = findViewById<TextView>(R.id.tv_name)
            name.text = data.name
            val time = findViewById<TextView>(R.id.tv_time)
            // The mp3Length value is inserted into the course_voice_time format string.
            time.text = String.format(context.getString(R.string.course_voice_time), data.mp3Length)
            val content = findViewById<TextView>(R.id.tv_desc)
            content.text = data.description
            findViewById<LinearLayout>(R.id.ll_voice).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    if(onClickListener != null){
                        onClickListener!!.onClickVoice()
                    }
                }
            })
            // On dismiss the listener's onClickClose runs first. The indicator then returns to
            // state 0, whatever state showLoading or showVoice left it in.
            setOnDismissListener(object : DialogInterface.OnDismissListener{
                override fun onDismiss(dialog: DialogInterface) {
                    if(onClickListener != null){
                        onClickListener!!.onClickClose()
                    }
                    findViewById<VoiceTrumpetView>(R.id.vtv_voice).setState(0)
                }
            })
        }
    }

    /**
     * The view is looked up on each call, so this only works once the content view exists.
     */
    fun showLoading(){
        findViewById<VoiceTrumpetView>(R.id.vtv_voice).setState(1)
    }

    fun showVoice(anim: Boolean) {
        if(anim){
            findViewById<VoiceTrumpetView>(R.id.vtv_voice).setState(2)
        } else{
            findViewById<VoiceTrumpetView>(R.id.vtv_voice).setState(0)
        }
    }

    interface OnClickListener{
        fun onClickClose()
        fun onClickVoice()
    }

}
