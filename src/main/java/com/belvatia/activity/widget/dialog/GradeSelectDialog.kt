/*
 * Shows a dialog of school grades laid out in a three-column grid, where each stage name appears
 * as a full-width header above its grades. setUiBeforShow builds a single flat list of header and
 * grade items from GradeUtils. That same list drives the adapter, and click positions are looked
 * up in it. Tapping a grade passes its name to the listener set through the chainable setListener
 * and then closes the dialog; tapping a header does nothing. During the summer vacation, grades
 * show their summer names in smaller text. The highlighted grade is taken from AppLike once, when
 * the dialog is constructed.
 */
package com.belvatia.activity.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.SemesterUtils

class GradeSelectDialog(context: Context) : BaseDialog<GradeSelectDialog>(context) {

    interface OnGradeSelectListener { fun onGradeSelected(gradeName: String) }

    /**
     * Adapter positions index straight into this list, so its order must match what the adapter
     * shows.
     */
    private val grades = ArrayList<GradeAdapter.Item>()

    /**
     * Guests are matched by their selected stage, and other users by their grade; both go through
     * getDisplayGradeName.
     */
    private var selectedGrade: String? = GradeUtils.getDisplayGradeName(if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade)

    private var listener: OnGradeSelectListener? = null

    override fun setUiBeforShow() {
        var currentStage: String? = null
        // A header is inserted whenever the stage differs from the previous grade's stage. For
        // example, stages A, A, B give header A, two grades, header B and one grade. Interleaved
        // stages such as A, B, A would give header A twice.
        for (xxbGrade in GradeUtils.getGrades()) {
            if (currentStage != xxbGrade.stage) {
                currentStage = xxbGrade.stage
                grades.add(GradeAdapter.Item(stage = currentStage))
            }
            grades.add(if (SemesterUtils.isSummerVacation()) {
                GradeAdapter.Item(grade = xxbGrade.summerName)
            } else {
                GradeAdapter.Item(grade = xxbGrade.name)
            })
        }
        findViewById<RecyclerView>(R.id.grade_select_items_rv).layoutManager = GridLayoutManager(context, 3)

        // The adapter gets a copy with the same order, so a position in the adapter still matches
        // the same index in grades.
        val adapter = GradeAdapter(grades.toList(), selectedGrade)

        // Header items (type 1) span all three columns, and grade items take one cell each.
        adapter.setSpanSizeLookup { _, position ->
            if (adapter.getItemViewType(position) == 1) {
                3
            } else {
                1
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            val selectedGrade = grades[position].grade

            // Header items have a null grade, so taps on them are ignored.
            if (selectedGrade != null) {
                listener?.onGradeSelected(selectedGrade)
                dismiss()
            }

        }

        findViewById<RecyclerView>(R.id.grade_select_items_rv).adapter = adapter
    }

    fun setListener(listener: OnGradeSelectListener): GradeSelectDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(): View {
        // Anything other than portrait gets 60% width, including unspecified orientation or a
        // context that is not an Activity, because a null orientation never equals portrait.
        if ((mContext as? Activity)?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            widthScale(0.6f)
        } else {
            widthScale(0.8f)
        }
        return View.inflate(context, R.layout.dialog_grade_select, null)
    }

    class GradeAdapter(grades: List<Item>, private var selectedItem: String?)
        : BaseMultiItemQuickAdapter<GradeAdapter.Item, BaseViewHolder>(grades) {

        /**
         * Holds either a stage header (stage set) or a grade row (grade set); getItemType decides
         * which by looking only at stage.
         */
        class Item(
                val stage: String? = null,
                val grade: String? = null
        ) : MultiItemEntity {

            override fun getItemType(): Int {
                // A null or empty stage counts as a grade row.
                return if (stage.isNullOrEmpty()) 0 else 1
            }

            /**
             * Equal when both stage and grade match; hashCode combines the same two fields.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Item) return false

                if (stage != other.stage) return false
                if (grade != other.grade) return false

                return true
            }

            override fun hashCode(): Int {
                var result = stage?.hashCode() ?: 0
                result = 31 * result + (grade?.hashCode() ?: 0)
                return result
            }


            override fun toString(): String {
                return "Item(stage=$stage, grade=$grade)"
            }
        }

        init {
            // These type ids match getItemType: 1 uses the stage header layout and 0 uses the
            // grade layout.
            addItemType(1, R.layout.recycler_item_stage)
            addItemType(0, R.layout.recycler_item_grade)
        }

        override fun convert(helper: BaseViewHolder, item: Item?) {
            val view = helper.itemView
            when (helper.itemViewType) {
                0 -> {
                    if (SemesterUtils.isSummerVacation()) {
                        view.findViewById<TextView>(R.id.grade_select_grade_tv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                    } else {
                        view.findViewById<TextView>(R.id.grade_select_grade_tv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    }
                    view.findViewById<TextView>(R.id.grade_select_grade_tv).text = item?.grade
                    // Highlighted by plain string equality. During the summer vacation, items hold
                    // summer names, so a row is highlighted only when the selected display name
                    // equals that summer name.
                    view.findViewById<TextView>(R.id.grade_select_grade_tv).isSelected = selectedItem == item?.grade
                }
                1 -> {
                    view.findViewById<TextView>(R.id.grade_select_stage_tv).text = item?.stage
                }
            }
        }
    }
}
