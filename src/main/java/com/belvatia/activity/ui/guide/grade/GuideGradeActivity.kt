/*
 * Hosts the grade picker. It creates the presenter with itself as both context and view, and start
 * calls back into showGrades to fill the grid. Lifecycle pause and destroy are forwarded to the
 * presenter. Each grade tap logs an analytics event carrying the grade and then hands the grade to
 * the presenter, which opens the next screen and finishes this one.
 */
package com.belvatia.activity.ui.guide.grade

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_guide_grade.*

class GuideGradeActivity : BaseActivity(), GradeView {

    override fun baseMode(): Boolean = true

    override fun enableLightStatusBar(): Boolean = true

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun provideLayout(): Int {
        return R.layout.activity_guide_grade
    }

    private var presenter: GradePresenter? = null

    companion object;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "引导选择年级页"
        // start runs synchronously and calls showGrades, so gradeRv must already be inflated,
        // which super.onCreate does through provideLayout.
        presenter = GradePresenterImpl(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    override fun showGrades(grades: List<String>) {
        val adapter = GuideGradeAdapter(grades, object : GuideGradeAdapter.OnGradeSelectedListener {
            override fun onGradeSelected(grade: String) {
                MobclickAgent.onEvent(
                    this@GuideGradeActivity,
                    "O_S_SelectiveGrade",
                    hashMapOf("grade" to grade)
                )
                presenter?.onGradeSelected(grade)
            }

        })
        // The grid has two columns. A new adapter is built on each call, so any selection held in
        // the old adapter is lost.
        gradeRv.layoutManager = GridLayoutManager(this, 2)
        gradeRv.adapter = adapter
    }
}
