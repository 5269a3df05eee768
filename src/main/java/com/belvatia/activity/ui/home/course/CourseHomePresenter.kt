/*
 * Loads the course home page and turns the result into view calls: which child tab opens first,
 * whether to prompt for course selection, and how to handle login or clock errors. The presenter
 * is its own HomePageCallback, so the Repository request started in requestHomePage returns
 * through onHomePageLoaded or onHomePageFail. inflated registers with EventBus before requesting,
 * and stop unregisters, so the two calls must be paired. Between them, UserHomeBean events set the
 * scholarship, task and report badges, and VipBean events set the discount image, both on the main
 * thread.
 */
package com.belvatia.activity.ui.home.course

import android.content.Context
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseHomeData
import com.belvatia.activity.data.model.UserHomeBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.http.ApiException
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.toast
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseHomePresenter(private val context: Context?,
                          private val view: CourseHomeContract.View) : CourseHomeContract.Presenter, DataSource.HomePageCallback {

    /**
     * Tab index passed to showChildFragments: 0 for open courses, 1 for not yet open, 2 for
     * finished. It keeps its last value, so the failure path reuses the index from the previous
     * successful load, or 0 before any load.
     */
    private var initPageIndex = 0

    override fun start() {

    }

    override fun inflated() {
        EventBus.getDefault().register(this)
        requestHomePage()
    }

    override fun requestHomePage() {
        // The Repository returns a disposable or null; loading is shown and the disposable tied to
        // the view only when a request was actually returned.
        Repository.instance.getHomePage(0, this)?.apply {
            view.showLoading()
            view.addDisposable(this)
        }
    }

    override fun onHomePageLoaded(homePage: CourseHomeData) {
        Observable.just(homePage).flatMap {
            var openNum = 0
            var finishNum = 0
            var preNum = 0
            initPageIndex = 0
            // Subclasses with a null course, or with a status other than 0, 1 or 2, are not
            // counted.
            homePage.subClasses?.forEach {
                when {
                    it.course?.getOpenStatus() == 0 -> preNum++
                    it.course?.getOpenStatus() == 1 -> openNum++
                    it.course?.getOpenStatus() == 2 -> finishNum++
                }
            }
            // Open courses take priority over upcoming ones, and those over finished ones; for
            // example 0 open, 2 upcoming and 3 finished gives index 1. With nothing counted, the
            // index stays 0.
            if (openNum > 0) {
                initPageIndex = 0
            } else if (preNum > 0) {
                initPageIndex = 1
            } else if (finishNum > 0) {
                initPageIndex = 2
            }
            // Emits true only when no course is open, which makes the subscriber ask the user to
            // pick a course before the tabs are shown.
            if (openNum == 0) {
                Observable.just(true)
            } else {
                Observable.just(false)
            }
        }
                .applyUISchedulers()
                .subscribe(Consumer {
                    if (it) {
                        view.showSelectCourse()
                    }
                    view.showChildFragments(initPageIndex)
                    view.hideLoading()
                }, Consumer {
                    view.showChildFragments(initPageIndex)
                    view.hideLoading()
                })
    }

    override fun onHomePageFail(e: ApiException) {
        view.hideLoading()
        // Any other error code only hides loading and shows the tabs.
        if (e.code == 10005) {
            view.showLocalTimeError()
        } else if (e.code == 10001 || e.code == 10004) {
            context?.toast("请重新登录")
            view.goLogin()
        }
        view.showChildFragments(initPageIndex)
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Because the subscription is sticky, the last UserHomeBean posted before register() in
     * inflated is delivered at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUserHomeStatusLoaded(userHomeBean: UserHomeBean) {
        setUserHomeStatus(userHomeBean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusLoaded(vip: VipBean) {
        // Any other floatWindowType passes null to showDiscount.
        val imgRes = when (vip.floatWindowType) {
            0 -> R.mipmap.course_ic_discount_new
            1 -> R.mipmap.course_ic_discount_limit
            2 -> R.mipmap.course_ic_discount_renew
            else -> null
        }
        view.showDiscount(imgRes)
    }

    private fun setUserHomeStatus(userHomeBean: UserHomeBean) {
        val data = userHomeBean.data

        // A bean without data leaves all three badges unchanged.
        if (data != null) {
            view.setScholar(data.scholarship)

            view.setUnreadTask(data.task)

            view.setUnreadReport(data.weeklyPaper)

        }
    }

}
