/*
 * Loads the course-selection home page and turns its per-subject groups into flat item lists for
 * the view. start registers with EventBus and runs the first load, and stop unregisters.
 * Course-status, login and user-info events each trigger a reload; the login and user-info events
 * also refresh the user info. requestHomeSource fetches the home data in a coroutine on the view's
 * Main scope, refills the three presenter-owned lists and pushes them to the view, and separately
 * requests a banner through callbacks.
 */
package com.belvatia.activity.ui.main.select

import android.content.Context
import com.belvatia.activity.data.event.CourseStatusNotifyBean
import com.belvatia.activity.data.event.LocalInfoChangeNotification
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.data.event.RemoteInfoChangeNotification
import com.belvatia.activity.data.model.SelectCourseHomeBean
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.main.select.single.SelectCourseSingleAdapter
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectCoursePresenter(context: Context?, private val view: SelectCourseView) : SelectCoursePresenterContract {
    /**
     * These lists are reused for every load: populateCourseItems clears and refills them, and the
     * same instances go to showCourses each time.
     */
    private val chineseItems = ArrayList<SelectCourseSingleAdapter.Item>()
    private val mathItems = ArrayList<SelectCourseSingleAdapter.Item>()
    private val englishItems = ArrayList<SelectCourseSingleAdapter.Item>()

    /**
     * The banner request sits outside the coroutine, so it does not wait for the home page result.
     */
    override fun requestHomeSource() {
        view.Main.launch {
            view.showContentLoading()
            CourseRepository.instance.getSelectCourseHomePage().apply {
                if (isSuccess()) {
                    this.value?.let {
                        populateCourseItems(it.data)
                        // A null campInfo is passed as the expired flag here, and the same test
                        // sets joinedCamp on every item.
                        view.showMainTypes(it.data.mainTypes, it.data.campInfo == null)
                        view.showCourses(chineseItems, mathItems,  englishItems)
                        view.showContent()
                    }
                }
                // This is checked separately from isSuccess, so any result that carries an
                // exception shows a toast and the error state.
                this.exception
                    ?.let {
                        view.toast(it.msg)
                        view.showError()
                    }
            }
        }
        // The cast makes SelectCourseFragment the required view type for this call.
        CommonRepository.instance.getBannerEntrance(
            view as SelectCourseFragment,
            bannerId = ConfigStore.ConfigItem.SCHOLAR_DAY_DAY_GET_RED_PAGE.value,
            onSuccess = {
                if (!it.isNullOrEmpty()) {
                    // Only the first banner of a non-empty list is shown, and a null or empty list
                    // shows no banner. The error callback does nothing.
                    view.showBanner(it!![0])
                } else {
                    view.showNoBanner()
                }
            },
            onError = {}
        )
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, so the handlers can touch the view
     * directly. They fire only between start and stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseStatusChanged(notify: CourseStatusNotifyBean) {
        requestHomeSource()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(notify: RemoteInfoChangeNotification) {
        requestHomeSource()
        view.refreshUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(loginNotify: LoginNotifyBean) {
        requestHomeSource()
        view.refreshUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(notify: LocalInfoChangeNotification) {
        requestHomeSource()
        view.refreshUserInfo()
    }

    override fun start() {
        // Pair this with stop, because EventBus holds this presenter, and with it the view, until
        // it is unregistered. A second start without a stop throws, since EventBus rejects a
        // subscriber that is already registered.
        EventBus.getDefault().register(this)
        requestHomeSource()
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Flattens each subject into a header-plus-rows list. For every group with courses it adds one
     * header item with course = null, then one item per course, all tagged with the group's type
     * and typeName. Example: a chinese group with 2 courses and a group with none yield 3 items
     * (one header and two courses), and the empty group is skipped.
     */
    private fun populateCourseItems(data: SelectCourseHomeBean.Data) {
        chineseItems.clear()
        mathItems.clear()
        englishItems.clear()
        val isCampExpired = data.campInfo == null
        // Items collect in temporaries and are appended to the cleared fields only after all three
        // subjects are built.
        val tempChineseItems = ArrayList<SelectCourseSingleAdapter.Item>()
        for (item in data.chinese) {
            if (!item.courses.isNullOrEmpty()) {
                tempChineseItems.add(
                    SelectCourseSingleAdapter.Item(
                        course = null,
                        type = item.courseType,
                        typeName = item.typeName,
                        joinedCamp = isCampExpired
                    )
                )
                item.courses.forEach {
                    tempChineseItems.add(
                        SelectCourseSingleAdapter.Item(
                            course = it,
                            type = item.courseType,
                            typeName = item.typeName,
                            joinedCamp = isCampExpired
                        )
                    )
                }
            }
        }
        val tempMathItems = ArrayList<SelectCourseSingleAdapter.Item>()
        for (item in data.math) {
            if (!item.courses.isNullOrEmpty()) {
                tempMathItems.add(
                    SelectCourseSingleAdapter.Item(
                        course = null,
                        type = item.courseType,
                        typeName = item.typeName,
                        joinedCamp = isCampExpired
                    )
                )
                item.courses.forEach {
                    tempMathItems.add(
                        SelectCourseSingleAdapter.Item(
                            course = it,
                            type = item.courseType,
                            typeName = item.typeName,
                            joinedCamp = isCampExpired
                        )
                    )
                }
            }
        }
        val tempEnglishItems = ArrayList<SelectCourseSingleAdapter.Item>()
        for (item in data.english) {
            if (!item.courses.isNullOrEmpty()) {
                tempEnglishItems.add(
                    SelectCourseSingleAdapter.Item(
                        course = null,
                        type = item.courseType,
                        typeName = item.typeName,
                        joinedCamp = isCampExpired
                    )
                )
                item.courses.forEach {
                    tempEnglishItems.add(
                        SelectCourseSingleAdapter.Item(
                            course = it,
                            type = item.courseType,
                            typeName = item.typeName,
                            joinedCamp = isCampExpired
                        )
                    )
                }
            }
        }

        chineseItems.addAll(tempChineseItems)
        mathItems.addAll(tempMathItems)
        englishItems.addAll(tempEnglishItems)
    }
}
