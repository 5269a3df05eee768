/*
 * Binds each Course to an item_record_content row, showing the subject label, the subsection
 * title, and then either an exam score or a star rating. The typeface is loaded once, when the
 * adapter is built, and every bound row reuses it. Exam rows hide the stars and show the score
 * text, and all other rows do the reverse.
 */
package com.belvatia.activity.ui.record.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.SubjectLabelTextView

class RecordContentAdapter(context: Context, list: List<Course>):BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_record_content, list) {
    /**
     * Loading the asset at construction means a missing font file fails when the adapter is
     * created, not during binding.
     */
    private val typeface: Typeface = Typeface.createFromAsset(context.assets, "font/FangzhengSimple.ttf")

    override fun convert(helper: BaseViewHolder, course: Course?) {

        with(helper.itemView){
            // Subject falls back to 1 when the course or its subject is null, while season and
            // course name are passed on even when null.
            this.findViewById<SubjectLabelTextView>(R.id.courseTitleTv).setText(course?.subject?:1, course?.season, course?.courseName)
            this.findViewById<TextView>(R.id.subClassTitleTv).text = course?.subsectionData?.title.toString()
            // The score branch needs a non-null course and isExam exactly true, so a null
            // subsection or a null isExam falls to the star branch.
            if(course != null && course.subsectionData?.isExam == true){
                findViewById<TextView>(R.id.tv_score).typeface = typeface
                // The unit character is appended to the number, e.g. a score of 85 shows as "85分".
                findViewById<TextView>(R.id.tv_score).text = "${course.subsectionData?.score}分"
                findViewById<ArithmeticStars>(R.id.star).visibility = View.GONE
                findViewById<TextView>(R.id.tv_score).visibility = View.VISIBLE
            }
            else {
                // Without a course or subsection the stars are shown with zero lit
                findViewById<ArithmeticStars>(R.id.star)
                        .showStars(course?.subsectionData?.stars ?: 0)
                // Both visibilities are set in each branch because a recycled row may still carry
                // the other branch's state.
                findViewById<ArithmeticStars>(R.id.star).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_score).visibility = View.GONE
            }

        }
    }
}
