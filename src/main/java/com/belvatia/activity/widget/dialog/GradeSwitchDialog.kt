package com.belvatia.activity.widget.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.utils.GradeUtils

/**
 * A drop-down list of the grades, "所有年级" (0) first, shown in a container of the screen: a tap
 * on a grade selects it, reports its number and closes the list.
 */
class GradeSwitchDialog(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var showing = false
        private set

    var lastSelected = 0

    private var selectedName: String? = null
    private var listener: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        addGrade(0, "所有年级")
        GradeUtils.getGrades().forEach { addGrade(it.grade, it.name) }
    }

    private fun addGrade(grade: Int, name: String) {
        val item = TextView(context)
        item.text = name
        item.gravity = Gravity.CENTER
        item.setPadding(0, 24, 0, 24)
        item.setOnClickListener {
            lastSelected = grade
            setSelected(name)
            listener?.invoke(grade)
            hide()
        }
        addView(item, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Marks the grade of this name as the selected one. */
    fun setSelected(name: String?) {
        selectedName = name
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.let {
                it.setTextColor(if (it.text == name) Color.parseColor("#FF8A00") else Color.DKGRAY)
            }
        }
    }

    fun setGradeSelectListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun show(container: ViewGroup) {
        if (parent == null) {
            container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        showing = true
    }

    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
        showing = false
    }
}
