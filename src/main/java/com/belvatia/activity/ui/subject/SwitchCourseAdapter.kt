/*
 * Shows the editions, grades or terms of a CourseStructureBean in one layout. The row whose id
 * equals currentChoose is highlighted. Tapping any other row makes its id the current choice and
 * passes the item to itemCallBack. The adapter doesn't rebind rows itself, so a highlight changes
 * only when rows are bound again, for example after setCurrentChoose and a refresh.
 */
package com.belvatia.activity.ui.subject

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseStructureBean
import kotlinx.android.synthetic.main.item_switch_course.view.*

class SwitchCourseAdapter(data: List<Any>,currentChoose :Int) :
    BaseQuickAdapter<Any,BaseViewHolder>(R.layout.item_switch_course,data) {

    private var currentChoose = 0

    // The constructor argument shadows the property of the same name, so it is copied here.
    init {
        this.currentChoose = currentChoose
    }

    fun setCurrentChoose(currentChoose: Int) {
        this.currentChoose = currentChoose
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        if (item != null) {
            val itemView = helper.itemView
            // Items of any other type keep id 0, so they are highlighted whenever currentChoose is
            // 0.
            var id = 0
            when(item) {
                is CourseStructureBean.Edition -> {
                    itemView.switch_course_tv.text = item.edition_name
                    id = item.edition
                }
                is CourseStructureBean.Grade -> {
                    itemView.switch_course_tv.text = item.gradeName
                    id = item.grade
                }
                is CourseStructureBean.Term -> {
                    itemView.switch_course_tv.text = item.termName
                    id = item.term
                }
                else -> {
                    itemView.switch_course_tv.text = ""
                }
            }
            if (id == currentChoose) {
                itemView.switch_course_tv.isSelected = true
                itemView.switch_course_tv.setTextColor(Color.parseColor("#01AFFE"))
            }else {
                itemView.switch_course_tv.isSelected = false
                itemView.switch_course_tv.setTextColor(Color.parseColor("#2B333A"))
            }
            itemView.setOnClickListener {
                // The check reads the field when the row is tapped, so tapping the row already
                // chosen does nothing. Because the field is shared, a row still showing an old
                // highlight can trigger the callback.
                if (currentChoose != id) {
                    currentChoose = id
                    itemCallBack.invoke(item)
                }
            }
        }
    }

    // Must be set before the first tap on a row that isn't chosen, or the lateinit access throws.
    lateinit var itemCallBack: (Any) -> Unit

}
