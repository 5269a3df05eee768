/*
 * Shows grade names in a grid where exactly one grade can be picked by touch. A non-empty
 * selectedGrade marks the picked row. Its setter redraws every row, and convert styles each row as
 * selected or unselected. Before anything is picked, a touch listener previews the selected style
 * on press and reverts it on cancel. On release it commits the grade and notifies the listener.
 * Once a grade is chosen, all rows ignore touches.
 */
package com.belvatia.activity.ui.guide.grade

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils
import kotlinx.android.synthetic.main.item_guide_grade.view.*

class GuideGradeAdapter(
        list: List<String>,
        private val listener: OnGradeSelectedListener
): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_guide_grade, list) {

    // An empty string means nothing is selected. The setter calls notifyDataSetChanged, so every
    // visible row is rebound through convert with the new styling.
    private var selectedGrade: String = ""
        get() {
            return field
        }
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, s: String?) {
        helper.itemView.apply {
            gradeTv.text = s
            // A null item never equals the selection, because selectedGrade is never null.
            if (selectedGrade == s) {
                gradeTv.setTextColor(Color.WHITE)
                fakeBg.setImageResource(R.drawable.shape_grade_select_bg_guide)
                (fakeBg.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Only the left, top and right margins change, and the current bottom margin
                    // is kept. The selected row is 60dp tall with a 2dp top margin, compared with
                    // 48dp and 6/5/6dp margins when unselected.
                    setMargins(0, DensityUtils.helper.dpToPx(2f), 0, bottomMargin)
                    height = DensityUtils.helper.dpToPx(60f)
                }
                pencil.visibility = View.VISIBLE
            } else {
                gradeTv.setTextColor(Color.parseColor("#2B333A"))
                fakeBg.setImageResource(R.drawable.shape_grade_select_bg_unpress)
                (fakeBg.layoutParams as ConstraintLayout.LayoutParams).apply {
                    setMargins(DensityUtils.helper.dpToPx(6f), DensityUtils.helper.dpToPx(5f), DensityUtils.helper.dpToPx(6f), bottomMargin)
                    height = DensityUtils.helper.dpToPx(48f)
                }
                pencil.visibility = View.INVISIBLE
                // The listener is installed only on unselected rows. Its body does nothing unless
                // selectedGrade is empty, so after the first pick every touch is swallowed and
                // ignored.
                gradeTv.setOnTouchListener { view, event ->
                    if (this@GuideGradeAdapter.selectedGrade.isNullOrEmpty()) {
                        when (event.action) {
                            // Pressing shows exactly the selected styling, so the row looks chosen
                            // before the finger lifts.
                            MotionEvent.ACTION_DOWN -> {
                                gradeTv.setTextColor(Color.WHITE)
                                fakeBg.setImageResource(R.drawable.shape_grade_select_bg_guide)
                                (fakeBg.layoutParams as ConstraintLayout.LayoutParams).apply {
                                    setMargins(0, DensityUtils.helper.dpToPx(2f), 0, bottomMargin)
                                    height = DensityUtils.helper.dpToPx(60f)
                                }
                                pencil.visibility = View.VISIBLE
                            }
                            // ACTION_MOVE is not handled, so the preview stays while dragging
                            // until a cancel reverts it or an up commits it.
                            MotionEvent.ACTION_CANCEL -> {
                                gradeTv.setTextColor(Color.parseColor("#2B333A"))
                                fakeBg.setImageResource(R.drawable.shape_grade_select_bg_unpress)
                                (fakeBg.layoutParams as ConstraintLayout.LayoutParams).apply {
                                    setMargins(DensityUtils.helper.dpToPx(6f), DensityUtils.helper.dpToPx(5f), DensityUtils.helper.dpToPx(6f), bottomMargin)
                                    height = DensityUtils.helper.dpToPx(48f)
                                }
                                pencil.visibility = View.INVISIBLE
                            }
                            // Example: a user presses row "A" and lifts. The row previews on
                            // press. On release, selectedGrade becomes "A", all rows rebind with
                            // only "A" selected, and the listener receives "A". Later taps on any
                            // row do nothing.
                            MotionEvent.ACTION_UP -> {
                                // A null item becomes "", which leaves the selection empty but
                                // still calls the listener with "".
                                selectedGrade = s.orEmpty()
                                listener.onGradeSelected(selectedGrade)
                            }
                        }
                    }
                    // Every event is consumed, so the view's own click and press handling never
                    // runs.
                    true
                }
            }
        }
    }

    // GuideGradeActivity implements this to log the choice and pass it on to its presenter.
    interface OnGradeSelectedListener {
        fun onGradeSelected(grade: String)
    }

}
