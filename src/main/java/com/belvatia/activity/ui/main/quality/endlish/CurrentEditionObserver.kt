/*
 * Keeps the English page header in step with the selected edition and scrolls the page to the top
 * on each change.
 */
package com.belvatia.activity.ui.main.quality.endlish

import android.widget.TextView
import androidx.lifecycle.Observer
import com.belvatia.activity.R
import com.belvatia.activity.data.model.RecommendCourse
import com.belvatia.activity.ui.main.quality.QualityCourseViewModel

class CurrentEditionObserver(val model: QualityCourseViewModel, val fragment: EnglishPageFragment): Observer <RecommendCourse.EditionInfo>{
    override fun onChanged(editionInfo: RecommendCourse.EditionInfo?) {
        fragment.getHeaderView()?.apply {
            findViewById<TextView>(R.id.quality_course_subject_current_edition).apply {
                // Uses englishEdition's current value, not the argument; a missing name prints as
                // null, and a missing header skips only the label.
                text = "当前版本：${model.englishEdition.value?.editionName}"
            }
        }
        fragment.scrollToTop()
    }

}
