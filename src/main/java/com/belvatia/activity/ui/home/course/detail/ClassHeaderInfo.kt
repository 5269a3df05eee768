/*
 * Builds a course header from an inflated layout that holds an avatar, and a voice area with a
 * duration label and a trumpet view. Clicks on the avatar and on the voice area are passed to an
 * optional HeaderInfoClickListener. A voice click reaches the listener only after setEnable(true);
 * until then a toast is shown instead. The setters return this for chaining, while showVoice and
 * showLoading set the trumpet's state.
 */
package com.belvatia.activity.ui.home.course.detail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.belvatia.activity.R
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.widget.VoiceTrumpetView

class ClassHeaderInfo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        LinearLayout(context, attrs, defStyleAttr) {

    private var mAvatar: ImageView? = null
    private var mVoiceLl: LinearLayout? = null
    private var mTime: TextView? = null
    private var mVoice: VoiceTrumpetView? = null

    init {
        init(context)
    }

    private var isEnable = false

    /**
     * The views are looked up once here. Later methods use !! on them and rely on the constructor
     * having run this.
     */
    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_course_header_info, this).apply {
            mAvatar = findViewById(R.id.iv_avatar)
            mVoiceLl = findViewById(R.id.ll_voice)
            mTime = findViewById(R.id.tv_time)
            mVoice = findViewById(R.id.vt_voice)
        }
        mAvatar!!.setOnClickListener {
            mHeaderInfoClickListener?.onClickAvatar()
        }

        mVoiceLl!!.setOnClickListener {
            // isEnable is read when the click happens, so a later setEnable call changes the
            // behaviour without rebinding the listener.
            if (!isEnable) {
                Toast.makeText(getContext(), "小朋友，还没有到开课时间哦~", Toast.LENGTH_SHORT).show()
            } else {
                mHeaderInfoClickListener?.onClickVoice()
            }
        }
    }

    private var mHeaderInfoClickListener: HeaderInfoClickListener? = null

    fun setVoiceClickListener(listener: HeaderInfoClickListener): ClassHeaderInfo {
        mHeaderInfoClickListener = listener
        return this
    }

    fun setVoiceTime(time: Int): ClassHeaderInfo {
        // Passes the integer into the course_voice_time format string, so the resource's
        // placeholder receives the value.
        mTime!!.text = String.format(context.getString(R.string.course_voice_time), time)
        return this
    }

    fun setAvatar(avatar: String): ClassHeaderInfo {
        // An empty URL skips loading and leaves the avatar showing whatever image it already has.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.loadAvatar(context, mAvatar!!, avatar)
        }
        return this
    }

    fun setEnable(enable: Boolean): ClassHeaderInfo {
        isEnable = enable
        mVoiceLl!!.setBackgroundResource(if (isEnable) R.drawable.bg_trumpet_enable_solid_15dp else R.drawable.bg_gray_solid_15dp)
        return this
    }

    fun showVoice(anim: Boolean) {
        if (anim) mVoice!!.state = 2
        else mVoice!!.state = 0
    }

    fun showLoading() {
        mVoice!!.state = 1
    }

    interface HeaderInfoClickListener {
        fun onClickAvatar()
        fun onClickVoice()
    }
}
