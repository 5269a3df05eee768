/*
 * Lets the user type a redemption code, asks the server what kind of code it is, and either opens
 * a course-list screen or asks for a grade and redeems the code directly, while listing past
 * redemptions. The record list is reloaded in every onResume, so it refreshes after returning from
 * the list screen or the browser. Each server call runs in a coroutine and reports failures as
 * toasts. When the list screen returns result 102, a success dialog appears; its right button sets
 * result 101 on the host activity and calls finish.
 */
package com.belvatia.activity.ui.redemptioncode

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.model.RedemptionBean
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.Main
import com.belvatia.activity.safeMain
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.GradeSelectDialog
import kotlinx.android.synthetic.main.fragment_redemption_course.*
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class RedemptionCourseFragment : BaseFragment() {

    /**
     * Starts empty; updateRecordList replaces all of its rows with each server response.
     */
    private val adapter = RedemptionRecordAdapter(arrayListOf())
    /**
     * Holds the last grade dialog built, so exchangeCourse can dismiss it after a successful
     * exchange.
     */
    private var currentGradeDialog: GradeSelectDialog? = null

    override fun provideLayout(): Int = R.layout.fragment_redemption_course

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        redemption_code_list.layoutManager = LinearLayoutManager(activity)
        redemption_code_list.adapter = adapter
        redemption_code_exchange.setOnClickListener {
            queryRedemptionType()
        }
        // Enables the exchange button only while the callback reports that the field has text.
        redemption_code_et.setLengthChangeBack { hasInput ->
            redemption_code_exchange.isEnabled = hasInput
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads here instead of in onViewCreated, so the list is fetched again each time the
        // fragment returns to the foreground.
        loadRedemptionRecords()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, so any screen started for result that returns 102 shows the
        // dialog, whatever the requestCode.
        if (resultCode == 102) {
            showExchangeSuccessDialog()
        }
    }

    private fun showExchangeSuccessDialog() {
        // activity!! throws if the fragment is no longer attached when the result arrives.
        AppDialog(activity!!).apply {
            setTitle("恭喜您，兑换成功")
            setMessage("上课请到上课页面")
            setLeftButton("继续兑换", null)
            setRightButton("去上课", View.OnClickListener {
                activity?.setResult(101)
                finish()
            })
            show()
        }
    }

    private fun loadRedemptionRecords() {
        safeMain().launch {
            val resource = CourseRepository.instance.getRedemptionRecord()
            if (resource.isSuccess()) {
                resource.value?.let {
                    // The placeholder shows only for an empty list, and the list is replaced
                    // either way, so an empty response also clears the old rows.
                    redemption_record_default.visibility =
                        if (it.data.courseList.isNotEmpty()) View.GONE else View.VISIBLE
                    updateRecordList(it.data.courseList)
                }
            }
            // This check is separate from the success check above, so when a call fails the
            // placeholder shows the no-network text.
            if (resource.exception != null) {
                redemption_record_default.visibility = View.VISIBLE
                redemption_record_default.text = getText(R.string.no_network)
            }
        }
    }

    private fun updateRecordList(list: List<RedemptionBean.Record>) {
        adapter.replaceData(list)
    }

    /**
     * Blank input stops here with a toast, and no request is made.
     */
    private fun queryRedemptionType() = validateCodeInput { code ->
        safeMain().launch {
            val resource = CourseRepository.instance.getRedemptionType(code)
            if (resource.isSuccess()) {
                resource.value?.let {
                    // Type 1 opens the course list screen, type 2 asks for a grade first, and any
                    // other type is refused with a toast.
                    when (it.data.type) {
                        1 -> submitRedemptionCode(code)
                        2 -> showGradeSelectDialog(code)
                        else -> toast("无法兑换，如有疑问可联系客服~")
                    }
                }
            }
            resource.exception?.let {
                toast(it.msg)
            }
            // The network check runs after the request, so when offline the user may see the
            // exception message and this toast one after the other.
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                toast("暂无网络")
            }
        }
    }

    private fun submitRedemptionCode(code: String) {
        // The Deferred returned by async is discarded, so its final resource value is never read.
        Main().async {
            val resource = CourseRepository.instance.getRedemptionlist(code)
            if (resource.isSuccess()) {
                resource.value?.let {
                    val intent =
                        Intent(activity, RedemptionListActivity::class.java)
                    intent.putExtra("code", code)
                    intent.putExtra("list", it.data)
                    // Result handling in onActivityResult looks only at the result code, not at
                    // this request code 101.
                    startActivityForResult(intent, 101)
                }
            }
            resource.exception?.let {
                toast(it.msg)
            }
            resource
        }
    }

    private fun showGradeSelectDialog(code: String) {
        // If the fragment is detached, no dialog is built or shown.
        activity?.also {
            currentGradeDialog = GradeSelectDialog(it).apply {
                setListener(object : GradeSelectDialog.OnGradeSelectListener {
                    override fun onGradeSelected(item: String) {
                        // The chosen grade name is turned into the numeric grade that the exchange
                        // request sends.
                        val grade = GradeUtils.getGradeFromName(item)
                        exchangeCourse(code, grade)
                    }
                })
            }
            currentGradeDialog?.show()
        }
    }

    private fun exchangeCourse(code: String, grade: Int) {
        safeMain().launch {
            val resource = CourseRepository.instance.RedemptionCourse(code, -1, grade)
            if (resource.isSuccess()) {
                resource.value?.let {
                    // A successful response with status false means the exchange was refused,
                    // which is shown as a failure toast.
                    if (it.status) {
                        // On success the record list is refreshed, the grade dialog is closed, and
                        // WebUrls.xbyBoughtUrl is opened in BrowserActivity.
                        loadRedemptionRecords()
                        hideGradeDialog()
                        BrowserActivity.launch(activity, WebUrls.xbyBoughtUrl, null)
                    } else {
                        toast("兑换失败")
                    }
                }
            }
            resource.exception?.let {
                toast(it.msg)
            }
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                toast("暂无网络")
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing. The reference is kept, so later calls are no-ops
     * until a new dialog replaces it.
     */
    private fun hideGradeDialog() = currentGradeDialog?.let {
        if (it.isShowing) {
            it.dismiss()
        }
    }

    private fun validateCodeInput(onValid: (code: String) -> Unit) {
        // Trimming makes whitespace-only input count as empty, and the trimmed code is the one
        // sent to the server.
        redemption_code_et.text.toString().trim().let {
            when {
                it.isEmpty() -> toast("请输入您的兑换码")
                else -> onValid.invoke(it)
            }
        }
    }
}
