package com.belvatia.activity.ui.subject.guide

import android.os.Bundle
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity

/**
 * Shown when the guided character practice is finished: back to the course.
 */
class ClassDictationGuidePageActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.activity_class_dictation_guide_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("课堂听写")
        findViewById<TextView>(R.id.guideDone).setOnClickListener { finish() }
    }
}
