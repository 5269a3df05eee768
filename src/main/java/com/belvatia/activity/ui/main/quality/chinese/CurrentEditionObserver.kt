/*
 * Keeps the Chinese page header in step with the selected edition and returns the list to the top
 * on every edition change.
 */
package com.belvatia.activity.ui.main.quality.chinese

import android.widget.TextView
import androidx.lifecycle.Observer
import com.belvatia.activity.R
import com.belvatia.activity.data.model.RecommendCourse
import com.belvatia.activity.ui.main.quality.QualityCourseViewModel

class CurrentEditionObserver(val model: QualityCourseViewModel, val fragment: ChinesePageFragment): Observer<RecommendCourse.EditionInfo>{

    override fun onChanged(editionInfo: RecommendCourse.EditionInfo?) {
        fragment.getHeaderView()?.apply {
            findViewById<TextView>(R.id.quality_course_subject_current_edition).apply {
                // Reads the view model's current value rather than the argument; a null edition
                // renders as the text null.
                text = "当前版本：${model.chineseEdition.value?.editionName}"
            }
        }
        fragment.scrollToTop()
    }

}
