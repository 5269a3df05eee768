/*
 * Shows the course products for one subject and type as a clickable list loaded from
 * CourseRepository. Arguments written by newInstance are read back in onViewCreated. The load
 * first runs in onFirstAppear, and it runs again on the retry button and on each
 * CourseStatusNotifyBean posted through EventBus. Every successful load installs a new layout
 * manager and adapter. onDestroyView cancels the stored job and unregisters from EventBus.
 */
package com.belvatia.activity.ui.main.select.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.event.CourseStatusNotifyBean
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserActivity
import kotlinx.android.synthetic.main.fragment_course_product_single.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseProductSingleFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.fragment_course_product_single

    override fun enableMultiStatus(): Boolean = true

    private var subject: Int = 1

    /**
     * This is null only when arguments is null, because getInt without a default gives 0 for a
     * missing key. Each use maps null to 0.
     */
    private var type: Int? = null

    private var joinedCamp: Boolean = false

    /**
     * Holds the most recent request only, since each call to requestCourseProducts overwrites it.
     */
    private var requestJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subject = arguments?.getInt("subject", 1) ?: 1
        type = arguments?.getInt("type")
        joinedCamp = arguments?.getBoolean("joinedCamp", false) ?: false
        setRetryClickListener(View.OnClickListener {
            requestCourseProducts()
        })
        // Registration is paired with the unregister in onDestroyView, so events are handled only
        // while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onFirstAppear() {
        requestCourseProducts()
    }

    private fun requestCourseProducts() {
        requestJob = Main().launch {
            showContentLoading()
            val result = CourseRepository.instance.getCourseGoodsList(subject, type ?: 0)
            // Returns after the suspending call if the job was cancelled, so a destroyed view's
            // widgets are not touched.
            if (!isActive) return@launch
            if (result.isSuccess()) {
                result.value?.let {
                    courseRv.layoutManager = LinearLayoutManager(context)
                    val adapter = CourseProductSingleAdapter(it.data, joinedCamp, type ?: 0)
                    adapter.setOnItemClickListener { _, _, position ->
                        val goodId = adapter.getItem(position)?.goodId
                        // A click opens the detail page only when the item has a courseId. A
                        // missing goodId is sent as 0.
                        adapter.getItem(position)?.courseId?.let { courseId ->
                            BrowserActivity.launch(
                                    context,
                                    WebUrls.buildCourseDetailUrl(courseId, goodId ?: 0),
                                    null
                            )
                        }
                    }
                    adapter.emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, courseRv, false)
                    courseRv.adapter = adapter
                    showContent()
                }
            }
            // This check is independent of isSuccess, so the error state appears only when the
            // result carries an exception.
            if (result.exception != null) {
                showError()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseStatusChanged(notify: CourseStatusNotifyBean) {
        requestCourseProducts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requestJob?.cancel()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * These keys must match the ones read in onViewCreated, or the defaults are used instead.
         */
        fun newInstance(subject: Int, type: Int, joinedCamp: Boolean) = CourseProductSingleFragment().apply {
            arguments = Bundle().apply {
                putInt("subject", subject)
                putInt("type", type)
                putBoolean("joinedCamp", joinedCamp)
            }
        }
    }
}
