/*
 * Bottom dialog that lists subjects, each with a three-column grid of editions in which one
 * edition is selected. The outer adapter keeps a map from subjectId to the chosen Edition. Each
 * inner EditionAdapter writes to that map through selectListener whenever it binds its selected
 * row, so the map fills as rows render and not only on clicks. The confirm button runs
 * confirmListener before dismissing, while tapping popup_content_other just dismisses.
 */
package com.belvatia.activity.widget.popup

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseEditionBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.dialog.XXBBaseBottomDialog

class CourseEditionPopup(activity: BaseActivity, list: MutableList<CourseEditionBean.Data>) : XXBBaseBottomDialog(activity, R.layout.popup_course_edition) {

    private val dataList = list
    /**
     * Assigned in setupView; calling getSelectedEditions before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: CourseEditionAdapter


    fun getSelectedEditions() = adapter.selectedEditions

    var confirmListener : (()->Unit)? = null

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.popup_course_edition_rlv).layoutManager = LinearLayoutManager(context)
        adapter = CourseEditionAdapter(dataList)
        view.findViewById<RecyclerView>(R.id.popup_course_edition_rlv).adapter = adapter
        view.findViewById<TextView>(R.id.popup_course_confirm_bt).setOnClickListener {
            confirmListener?.invoke()
            dismiss()
        }
        view.findViewById<View>(R.id.popup_content_other).setOnClickListener {
            dismiss()
        }

        view.findViewById<ConstraintLayout>(R.id.popup_content_cl).measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )

    }


    class CourseEditionAdapter(list: MutableList<CourseEditionBean.Data>):
        BaseQuickAdapter<CourseEditionBean.Data, BaseViewHolder>(R.layout.item_course_edition, list) {

        private val dataList = list
        /**
         * Initial capacity lets one entry per subject fit under the default 0.75 load factor
         * without rehashing, e.g. 6 subjects gives 6 / 0.75 + 1 = 9.
         */
        val selectedEditions = HashMap<Int, CourseEditionBean.Edition>((dataList.size / 0.75 + 1).toInt())

        override fun convert(helper: BaseViewHolder, data: CourseEditionBean.Data?) {
            val view = helper.itemView
            if (data == null) return
            view.findViewById<TextView>(R.id.course_edition_child_title).text = data.subjectName
            view.findViewById<TextView>(R.id.course_edition_child_title).visibility = if (data.hideTitle) View.GONE else View.VISIBLE
            view.findViewById<RecyclerView>(R.id.course_edition_child_rlv).layoutManager =
                GridLayoutManager(view.context, 3)
            // A new EditionAdapter is built on every bind, so the selection survives rebinding
            // only through selectedEditions and the preselect below.
            view.findViewById<RecyclerView>(R.id.course_edition_child_rlv).adapter =
                EditionAdapter(data.editionList).apply {
                    // Preselects the edition already chosen for the subject, or else its stored
                    // index before any click.
                    selectedPosition = selectedEditions[data.subjectId]
                        ?.let { data.editionList.indexOf(it) }
                        ?.takeIf { it >= 0 } ?: data.selectIndex
                    // Keyed by subjectId, so subjects sharing an id overwrite each other's choice.
                    selectListener = {
                        selectedEditions[data.subjectId] = it
                    }
                }
        }
    }

    class EditionAdapter(dataList: List<CourseEditionBean.Edition>):
        BaseQuickAdapter<CourseEditionBean.Edition, BaseViewHolder>(R.layout.item_popup_course_edition, dataList){
        /**
         * With the default of 0, the first edition is selected unless the outer adapter sets
         * another index.
         */
        var selectedPosition = 0

        var selectListener : (CourseEditionBean.Edition)->Unit = {edition ->
        }

        override fun convert(helper: BaseViewHolder, edition: CourseEditionBean.Edition?) {
            val view = helper.itemView
            if (edition == null) return
            view.findViewById<TextView>(R.id.popup_course_edition_tv).text = edition.editionName
            // Binding the matching row also reports its edition, e.g. selectedPosition 2 reports
            // the third edition without any click.
            view.findViewById<TextView>(R.id.popup_course_edition_tv).isSelected = helper.adapterPosition == selectedPosition
            if (view.findViewById<TextView>(R.id.popup_course_edition_tv).isSelected)
                selectListener.invoke(edition)

            // A fresh listener is attached on each bind and holds the holder, so the position is
            // read when the click happens.
            view.setOnClickListener(
                EditionClickListener(
                    view,
                    this,
                    edition,
                    helper
                )
            )
        }

        class EditionClickListener(private val view: View, private val adapter: EditionAdapter, private val edition: CourseEditionBean.Edition, private val holder: BaseViewHolder) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the row that is already selected changes nothing.
                if (!view.findViewById<TextView>(R.id.popup_course_edition_tv).isSelected) {
                    adapter.run {
                        // Both the old and new rows are rebound: the old one turns unselected and
                        // the new one, when rebound, passes its edition to selectListener.
                        val lastPosition =
                            selectedPosition
                        selectedPosition =
                            holder.adapterPosition
                        notifyItemChanged(lastPosition)
                        notifyItemChanged(selectedPosition)
                    }
                }
            }

        }
    }
}
