/*
 * Shows a dialog with three three-column grids of filter labels: grade, course type and subject.
 * Each grid has its own FilterAdapter, which tracks one selected index. When an item is first
 * bound it becomes the default selection, and a tap moves the highlight from the old cell to the
 * new one. On confirm, the three indices are mapped to numeric codes, passed to callback, and the
 * dialog dismisses.
 */
package com.belvatia.activity.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R

class CourseFilterDialog(context: Context): BaseDialog<CourseFilterDialog>(context) {

    /**
     * Receives the mapped grade, type and subject codes, not the raw indices; by default it does
     * nothing.
     */
    var callback: (grade:Int,type:Int,subject:Int)->Unit = { grade: Int, type: Int, subject: Int -> }

    /**
     * Nothing is adjusted before showing; all view setup happens in onCreateView.
     */
    override fun setUiBeforShow() {

    }

    private val gradeNames = listOf("学龄前","一年级","二年级","三年级","四年级","五年级","六年级")
    private val typeNames = listOf("同步课","专题课","寒暑课","冲刺课")
    private val subjectNames = listOf("语文","数学","英语")

    override fun onCreateView(): View {
        // The width scale is 0.8 whichever orientation the host requests; a context that is not an
        // Activity takes the else branch.
        if ((mContext as? Activity)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            widthScale(0.8f)
        } else {
            widthScale(0.8f)
        }

        val view = View.inflate(context, R.layout.dialog_course_filter,null)

        view.findViewById<RecyclerView>(R.id.grade_list).layoutManager = GridLayoutManager(view.context, 3)

        //学队
        val gradeAdapter = setupList(view.findViewById(R.id.grade_list), gradeNames)

        //类型
        val typeAdapter = setupList(view.findViewById(R.id.type_list), typeNames)

        //科目
        val subjectAdapter = setupList(view.findViewById(R.id.subject_list), subjectNames)

        // Reads each adapter's current selectedPosition only at confirm time, so the last tap in
        // each grid wins.
        view.findViewById<TextView>(R.id.comfirm).setOnClickListener {
            val grade = mapGrade(gradeAdapter.selectedPosition)
            val type = mapType(typeAdapter.selectedPosition)
            val subject = mapSubject(subjectAdapter.selectedPosition)
            callback(grade, type, subject)
            dismiss()
        }

        return view
    }

    /**
     * Index 0 maps to 7 and every other index maps to itself, e.g. 3 gives 3; an unset -1 stays
     * -1.
     */
    private fun mapGrade(index:Int):Int{
        return if (index == 0) 7 else index
    }

    /**
     * Only four indices are mapped (0→0, 1→2, 2→5, 3→6); any other value, including -1, falls back
     * to 0.
     */
    private fun mapType(index:Int):Int{
        return when(index){
            0 -> 0
            1 -> 2
            2 -> 5
            3 -> 6
            else -> 0
        }
    }

    /**
     * Shifts to one-based codes, e.g. index 2 gives 3; an unset -1 gives 0.
     */
    private fun mapSubject(index:Int):Int{
        return index + 1
    }

    private fun setupList(recyclerView: RecyclerView,list:List<String>):FilterAdapter {
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val adapter = FilterAdapter(list)

        // Tapping the already selected item does nothing, so one cell stays highlighted.
        adapter.setOnItemClickListener { _, view, position ->
            if (adapter.selectedPosition != position) {
                val newItem = view.findViewById<TextView>(R.id.filter_text)
                newItem.isSelected = true
                // The old cell's view can be null when it is not laid out; then only the new cell
                // is marked and the index still moves.
                val oldItem =
                    recyclerView.layoutManager!!.findViewByPosition(adapter.selectedPosition)
                oldItem?.findViewById<TextView>(R.id.filter_text)?.isSelected = false
                adapter.selectedPosition = position
            }
        }
        recyclerView.adapter = adapter
        return adapter
    }

    private class FilterAdapter(list:List<String>):BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_course_filter,list){

        /**
         * -1 means nothing has been bound yet; convert replaces it with the first bound row's
         * position.
         */
        var selectedPosition:Int = -1
        override fun convert(helper: BaseViewHolder, item: String?) {
            val view = helper.itemView
            val textView = view.findViewById<TextView>(R.id.filter_text)
            textView.text = item ?: ""
            if (selectedPosition == -1){
                textView.isSelected = true
                selectedPosition = helper.adapterPosition
            }
        }
    }

}
