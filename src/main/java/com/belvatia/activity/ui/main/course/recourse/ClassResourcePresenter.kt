/*
 * Loads a class's handout list and passes it to the view. start must read classId, subsection and
 * title from the activity's intent before the first load.
 */
package com.belvatia.activity.ui.main.course.recourse

import android.content.Context
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CourseRepository
import kotlinx.coroutines.launch

class ClassResourcePresenter(context: Context?, private val view: ClassResourceView) : ClassResourceContract {

    /**
     * -1 and 0 are also the values used when the extras are absent.
     */
    private var classId = -1
    private var subsection = 0

    override fun loadHandouts() {
        // A successful result with a list is shown, and a result carrying an exception shows the
        // error state.
        view.Main.launch {
            view.showContentLoading()
            CourseRepository.instance.getHandoutByType(classId, subsection).apply {
                if (isSuccess()) {
                    value?.data?.handoutList?.also { view.showResources(it) }
                }
                if (exception != null) {
                    view.showError()
                }
            }
        }
    }

    override fun start() {
        (view as ClassResourceActivity).apply {
            classId = intent.getIntExtra("classId", -1)
            subsection = intent.getIntExtra("isSubsection", 0)
            intent.getStringExtra("title")?.also {
                view.setTitle(it)
            }
        }
        loadHandouts()
    }

}
