/*
 * Shows a course's sub-class list so the user can move the course's progress to another section.
 * The screen receives a course id, loads the class structure from CourseRepository, flattens and
 * cleans it into the shared items list, and hands that list to SubClassAdjustAdapter. Tapping a
 * type-4 item that is online moves the highlight to it. Tapping the adapter's section action asks
 * for confirmation, then sends a day offset to the server. On success the screen posts a
 * SubSectionChangeEvent, sets result 1003 and closes.
 */
package com.belvatia.activity.ui.main.course.adjust

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.event.SubSectionChangeEvent
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.course.list.SubClassListAdapter
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.widget.dialog.AppDialog
import kotlinx.android.synthetic.main.activity_sub_class_adjust.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SubClassAdjustActivity : BaseActivity() {

    companion object {

        /**
         * Opens the screen for a result, so the caller gets result code 1003 after a successful
         * adjustment.
         */
        fun start(activity: Activity, courseId: Int, requestCode: Int) {
            val intent = Intent(activity, SubClassAdjustActivity::class.java)
            intent.putExtra("courseId", courseId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Working copy of the page rows. getListData fills it, initPageDataThenShow reshapes it, and
     * the item click handler rewrites its highlight flags.
     */
    private var items = arrayListOf<SubClassListAdapter.Item>()

    /**
     * Stays -1 when the launching intent carries no courseId extra; it is sent unchanged to both
     * repository calls.
     */
    private var courseId = -1
    /**
     * Server's current date as a string, set when the list loads; it is the start point for every
     * day offset computed on a section click.
     */
    private var todayDate = ""

    private val adapter = SubClassAdjustAdapter(arrayListOf<SubClassListAdapter.Item>())

    override fun provideLayout() = R.layout.activity_sub_class_adjust

    override fun enableMultiStatus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("调整课程进度页")
        setToolbarTitle("调整课程进度")

        course_adjust_rv.layoutManager = LinearLayoutManager(this)
        adapter.sectionClickListener = {
            val message = SpannableString("确定调整进度到${it.title}吗？").apply {
                // Colors only the section title. The span starts after the prefix and covers the
                // title's length, so with the 7-character prefix and a 4-character title it spans
                // [7, 11).
                setSpan(ForegroundColorSpan(Color.parseColor("#01AFFE")), "确定调整进度到".length, "确定调整进度到".length + it.title.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            val offsetDays = DateUtils.daysBetween(todayDate, it.date.toString("yyyy-MM-dd"))
            SensorsAnalyticsHelper.trackEvent("C_E_DefineAdjustClassButtonClick", null)
            showConfirmDialog(message, offsetDays)
        }
        // Only rows of type 4 react; every other type returns at once without feedback.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            if (item.itemType != 4) {
                return@setOnItemClickListener
            }
            val subClassInfo = item.subsectionData
            // A missing subsection or any online value other than 1 blocks selection with a toast.
            if (subClassInfo == null || subClassInfo.online != 1) {
                toast("该课程无法调整")
                return@setOnItemClickListener
            }
            // Clears the highlight on every row, then sets it on the tapped one, so at most one
            // row stays highlighted. The redraw runs back on the main dispatcher after the flags
            // change.
            Main().launch {
                withContext(Dispatchers.IO) {
                    items.forEach {
                        it.subsectionData?.highlight = false
                    }
                    item.subsectionData!!.highlight = true
                }
                adapter.notifyDataSetChanged()
            }
        }
        course_adjust_rv.setAdapter(adapter)
        // Read after the listeners are attached and before loading, because getListData uses
        // courseId straight away.
        courseId = intent.getIntExtra("courseId", -1)
        getListData()
    }

    private fun showConfirmDialog(confirmTxt: SpannableString, offsetDays: Int) {
        val appDialog = AppDialog(this).apply {
            setSpannedMessage(confirmTxt)
            setLeftButton("我再想想", View.OnClickListener {
                SensorsAnalyticsHelper.trackEvent("C_E_NotDefineAdjustClassPopDefButtonClick", null)
            })
            // Only the right button starts the server call; the left button just logs an analytics
            // event.
            setRightButton("确定") {
                adjustCourseProgress(offsetDays)
                SensorsAnalyticsHelper.trackEvent("C_E_DefineAdjustClassPopDefButtonClick", null)
            }
        }
        appDialog.show()
        SensorsAnalyticsHelper.trackEvent("C_E_DefineAdjustClassPopExposure", null)
    }
    
    private fun adjustCourseProgress(daysOffset: Int) {
        showLoading()
        // hideLoading runs before the result is inspected, so the spinner closes on success,
        // failure and exception alike.
        Main().launch {
            val bean = CourseRepository.instance.adjustCourseProgress(courseId, daysOffset)
            hideLoading()
            when {
                bean.isSuccess() -> {
                    bean.value?.run {
                        // When the server reports no success, the toast shows and return@run skips
                        // the success toast, the result code and finish.
                        if (this.data.succeed) {
                            SensorsAnalyticsHelper.trackEvent("NumberOfAdjustClass", null)
                            EventBus.getDefault().post(SubSectionChangeEvent(courseId))
                        } else {
                            toast("调整失败，请稍后再重试")
                            return@run
                        }
                        toast("课程已调整")
                        setResult(1003)
                        finish()
                    }
                }
            }

            // Checked apart from the success branch, so a failed call that carries an exception
            // gets its own toast.
            if (bean.exception != null) {
                toast("调整失败，请稍后再重试")
            }
        }
    }

    private fun getListData() {
        Main().launch {
            showContentLoading()
            val bean = CourseRepository.instance.getEliteClassStructure(courseId)

            // Checked only after the request returns, and it does not stop the result handling
            // below.
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                showNetworkUnavailable()
            }

            when {
                bean.isSuccess() -> {
                    bean.value?.run {
                        // A null data object or an empty unitList shows the empty state instead of
                        // a list.
                        if (this.data == null || this.data.unitList.isNullOrEmpty()) {
                            showEmpty()
                        } else {
                            // Builds the flat rows off the main thread, then replaces items
                            // wholesale so no stale rows remain.
                            withContext(Dispatchers.IO) {
                                val externalData = this@run.initAdjustPageExternalData()
                                todayDate = this@run.data.serviceTimeString
                                items.clear()
                                items.addAll(externalData.items)
                            }
                            initPageDataThenShow()
                            showContent()
                        }
                    }
                }
            }

            if (bean.exception != null) {
                showError()
            }
        }
    }

    private fun initPageDataThenShow() {
        Main().launch {
            showContentLoading()
            var index = -1
            withContext(Dispatchers.IO) {
                // Day items hand their position type to the following item and are then dropped
                for (i in 0 until items.size - 1) {
                    if (items[i].itemType == 2) {
                        items[i + 1].run {
                            positionType = items[i].positionType
                        }
                    }
                }

                // Removes through the iterator so rows can be deleted while walking the list.
                val iterator = items.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.itemType == 2) {
                        iterator.remove()
                    }
                }

                // Keeps the last highlighted row's position; if no row is highlighted, index stays
                // -1.
                for (i in 0 until items.size) {
                    val item = items[i]
                    val subsectionData = item.subsectionData
                    if (subsectionData?.highlight == true) {
                        index = i
                    }
                }
            }
            adapter.replaceData(items)
            val layoutManager = course_adjust_rv.layoutManager as LinearLayoutManager
            // Scrolls so the highlighted row sits at the top of the list.
            layoutManager.scrollToPositionWithOffset(index, 0)
            showContent()
        }
    }

}
