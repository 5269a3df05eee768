/*
 * Loads a course's outline over HTTP and keeps the returned type, so later item taps can choose
 * between the bought and not-bought dialogs. courseId and selectType stay 0 until start and a
 * successful load set them.
 */
package com.belvatia.activity.ui.home.course.outline

import android.content.Context
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse

class CourseOutlinePresenter(private val context: Context?,private val view: CourseOutlineContract.View)
    :CourseOutlineContract.Presenter{
    private var courseId = 0
    private var selectType = 0

    override fun start() {
        if (view is CourseOutlineFragment) {
            courseId = view.arguments?.getInt("courseId") ?: 0
        }
    }

    override fun requestOutline() {
        val api = XXBRetrofit.getInstance().create(ApiService::class.java)
        api?.getCourseOutline(courseId)
                ?.filterResponse()
                ?.applyUISchedulers()
                ?.subscribe({
                    // A missing body or outline shows the empty state; only a full response
                    // updates selectType.
                    if (it.data != null && it.data?.outline != null) {
                        selectType = it.data!!.type
                        view.onOutlineLoaded(it.data?.outline!!)
                    }else {
                        view.showEmpty()
                    }
                }, {
                    view.showError()
                })?.run {
                    // The loading state is shown once the subscription exists, and the disposable
                    // is passed to the view's addDisposable.
                    view.showContentLoading()
                    view.addDisposable(this)
                }
    }

    override fun clickItem() {
        // Any non-zero type counts as bought; zero, the default, shows the not-bought dialog.
        if (selectType != 0) {
            view.showCourseBought()
        } else {
            view.showCourseNotBought()
        }
    }
}
