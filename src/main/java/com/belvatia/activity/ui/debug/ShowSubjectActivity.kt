/*
 * Debug screen that runs an ExerciseModule for the subject id in the "subId" extra. The activity
 * serves as both the module's host and its ResultView. Through that view the module swaps
 * fragments into the frame container, shows toasts or a loading state, and any result closes the
 * screen. If the extra is missing, no module is started.
 */
package com.belvatia.activity.ui.debug

import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.Marker
import com.belvatia.activity.ui.base.ResultView
import com.belvatia.activity.ui.exercise.ExerciseModule

class ShowSubjectActivity: BaseActivity(), ResultView {
    override fun showResult(status: Int, page: Int, total: Int, qLogs: List<QLogBean>?, words: List<CourseCalligraphyBean.Word>?, workData: CalligraphyWorkData?) {
        // Every result closes the screen, whatever its status or data.
        finish()
    }

    override fun notifyChanged() {
        showLoading(true)
    }

    override fun showToast(message: String) {
        toast(message)
    }

    override fun setListener(fragment: Marker) {
        try{
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state.
            supportFragmentManager.beginTransaction().replace(R.id.frame,fragment as BaseFragment).commitAllowingStateLoss()
        }catch (e:Exception){

        }
    }

    override fun setItemEnabled(position: Int, enabled: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("调试练习页")
        intent.getStringExtra("subId")?.run {
            // Inside run, the plain this is the subId string, while the two qualified references
            // pass the activity.
            ExerciseModule(this@ShowSubjectActivity, this@ShowSubjectActivity, this, true, false).run()
        }
    }

    override fun provideLayout(): Int {
        return R.layout.activity_show_subject
    }

}
