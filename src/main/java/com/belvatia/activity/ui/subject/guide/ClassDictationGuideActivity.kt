package com.belvatia.activity.ui.subject.guide

import android.os.Bundle
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity

/**
 * The class-dictation guide a course opens for guide type 2: how dictation in class works. A
 * character practice started from here carries FROM_DICTATION_GUIDE, so its stage shows the
 * guide and, when done, opens ClassDictationGuidePageActivity.
 */
class ClassDictationGuideActivity : BaseActivity() {

    companion object {
        const val FROM_DICTATION_GUIDE = 1
    }

    override fun provideLayout(): Int = R.layout.activity_class_dictation_guide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("课堂听写")
        findViewById<TextView>(R.id.guideStart).setOnClickListener { finish() }
    }
}
