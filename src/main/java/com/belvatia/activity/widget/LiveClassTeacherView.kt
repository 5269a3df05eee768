/*
 * Lays out a teacher's avatar, name and type label top to bottom, centred horizontally.
 * setTeacherInfo hands the image address to the app's avatar loader and writes both texts, and it
 * can be called again to rebind the same view.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.utils.DensityUtils

/** A live class's teacher: round avatar, name and role (teacher type) below. */
class LiveClassTeacherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    private val avatar = ImageView(context)
    private val name = TextView(context)
    private val type = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The avatar is a fixed 36dp square; the name and type lines wrap their text.
        val size = DensityUtils.dp2px(36f)
        addView(avatar, LayoutParams(size, size))
        name.setTextColor(Color.parseColor("#333333"))
        name.textSize = 12f
        addView(name)
        type.setTextColor(Color.parseColor("#7D8289"))
        type.textSize = 10f
        addView(type)
    }

    /**
     * Null name or type values simply leave those lines without text.
     */
    fun setTeacherInfo(headImg: String?, teacherName: String?, teacherType: String?) {
        ImageLoader.loadAvatar(context, avatar, headImg)
        name.text = teacherName
        type.text = teacherType
    }
}
