/*
 * Shows the courses handed over in the launching intent for an exchange code, lets the user filter
 * them and tick one, and submits the code with the ticked course's goodsId through
 * CourseRepository. State is shared across the types: the activity's exchangeCode, courses and
 * goodsId, and the adapter's selectedPosition and selectionPending. The click listener writes
 * goodsId and selectedPosition, and showCourses raises selectionPending so the next bind clears
 * the old tick. onCreate must call initView before loadIntentData, because showCourses casts the
 * RecyclerView adapter that initView installs.
 */
package com.belvatia.activity.ui.redemptioncode

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.data.model.RedemptionCourseItem
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.widget.dialog.CourseFilterDialog
import kotlinx.coroutines.launch

/**
 *
 * description:可兑换的共同课列表
 *
 */
class RedemptionListActivity : BaseActivity() {
    override fun provideLayout(): Int = R.layout.activity_redemption_list
    /**
     * Stays empty until loadIntentData reads the "code" extra; submitExchange refuses an empty
     * code.
     */
    var exchangeCode = ""
        private set
    /**
     * -1 means no course has been clicked yet; the setter stays public so CourseItemClickListener
     * can write it.
     */
    var goodsId: Int = -1
    var courses: List<RedemptionCourseItem.Course> = listOf()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        loadIntentData()
    }

    private fun submitExchange() {
        // Both values are needed. Without a code or a clicked course, nothing is sent.
        if (exchangeCode.isNotEmpty()
            && goodsId!=-1) {
            Main().launch {
                // The third argument is passed as -1.
                val resource = CourseRepository.instance.RedemptionCourse(exchangeCode,goodsId,-1)
                if (resource.isSuccess()) {
                    resource.value?.run {
                        if (status) {
                            // Result code 102 is returned to the caller only when the request
                            // succeeds and its status flag is true.
                            setResult(102)
                            finish()
                        } else {
                            toast("兑换失败")
                        }
                    }
                }
                resource.exception?.run {
                    toast(msg)
                }
                // This check runs after every response, whatever its outcome, so an offline
                // failure can show this toast as well as the exception message.
                if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                    toast("暂无网络")
                }

            }
        } else {
            toast("兑换失败")
        }
    }


    private fun showCourses(courses : List<RedemptionCourseItem.Course>){
        val adapter = findViewById<RecyclerView>(R.id.redemption_list).adapter as CourseSelectAdapter
        // The next convert call resets selectedPosition, so an index from the previous list does
        // not tick a row in the new one.
        adapter.selectionPending = true
        adapter.replaceData(courses)
    }

    private fun loadIntentData(){
        // Loads only once, while both values are still empty. If the "list" extra is missing,
        // courses stays empty and the filter button only shows a toast.
        if (exchangeCode.isEmpty()
            && courses.isEmpty()) {
            exchangeCode = intent.getStringExtra("code") ?: ""
            (intent.getParcelableExtra<RedemptionCourseItem.Data>("list"))?.let {
                courses = it.courselist
                showCourses(courses)
            }?:toast("无兑换数据")
        }
    }

    private fun initView(){
        title = "选择需要兑换的课程页"
        setToolbarTitle("请选择要兑换的课程")
        val filterBtn = rightTv
        filterBtn.run {
            text = "筛选"
            setTextColor(resources.getColor(R.color.link_water))
            visibility = View.VISIBLE
            setOnClickListener {
                if (courses.isNotEmpty()){
                    CourseFilterDialog(it.context).apply {
                        // Grade is matched by substring and the other two fields exactly. A course
                        // with grade "1,2" matches grade "2" only if its courseType equals type
                        // and its subject equals level.
                        callback = { grade,type,level ->
                            // 根据条件筛选
                            val result = ArrayList<RedemptionCourseItem.Course>()
                            courses.forEach {course->
                                // 年级：包含
                                if (course.grade.contains(grade)
                                    && course.courseType == type
                                    && course.subject == level){
                                    result.add(course)
                                }
                            }
                            showCourses(result)
                            if (result.isEmpty()){
                                // The filtered result is shown even when empty, so the list is
                                // cleared before the toast.
                                toast("暂无此课")
                            }
                            setConfirmEnabled(false)
                        }
                    }.show()
                }else{
                    toast("暂无筛选数据")
                }
            }
        }

        findViewById<RecyclerView>(R.id.redemption_list).run {
            layoutManager = LinearLayoutManager(this@RedemptionListActivity)
            adapter = CourseSelectAdapter(arrayListOf()).apply {
                setOnItemClickListener(CourseItemClickListener(this,this@RedemptionListActivity))
            }
        }

        findViewById<Button>(R.id.redemption_comfirm).setOnClickListener {
            submitExchange()
        }
    }

    private fun setConfirmEnabled(enable:Boolean){
        findViewById<Button>(R.id.redemption_comfirm).let {
            // Writes the flag only when it changes.
            if (it.isEnabled != enable){
                it.isEnabled = enable
            }
        }
    }

    /**
     * Ticks at most one row, tracked by selectedPosition, which is -1 when nothing is ticked.
     */
    private class CourseSelectAdapter(list:List<RedemptionCourseItem.Course>): BaseQuickAdapter<RedemptionCourseItem.Course, BaseViewHolder>(R.layout.item_redemption_list,list){

        var selectedPosition = -1
        var selectionPending = false
        override fun convert(helper: BaseViewHolder, item: RedemptionCourseItem.Course?) {
            item?.let {
                // 已选择设置为false
                with(helper.itemView){
                    findViewById<TextView>(R.id.item_title).text = it.title

                    // 已选择但是没过过滤没有清空选定标记
                    if (selectionPending){
                        // Only the first bind after replaceData resets the index, so later binds
                        // see -1 until the user clicks again.
                        selectedPosition = -1
                        selectionPending = false
                    }
                    // Subtracts the header count so the adapter position lines up with the data
                    // index stored in selectedPosition.
                    findViewById<ImageView>(R.id.item_selected).isSelected = helper.adapterPosition - headerLayoutCount == selectedPosition
                }

            }
        }
    }

    private class CourseItemClickListener(private val courseAdapter:CourseSelectAdapter,private val activity: RedemptionListActivity):
        BaseQuickAdapter.OnItemClickListener{
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The clicked view is marked directly instead of notifying the adapter, so the
            // previous tick has to be cleared by hand below.
            view.findViewById<ImageView>(R.id.item_selected).isSelected = true
            activity.setConfirmEnabled(true)
            activity.goodsId = (adapter.getItem(position) as RedemptionCourseItem.Course).goodsId
            if (courseAdapter.selectedPosition!=-1
                && courseAdapter.selectedPosition != position) {
                // findViewByPosition returns null when the old row is off screen. Nothing is
                // cleared then, but convert draws that row unticked when it is rebound, because
                // selectedPosition changes below.
                activity.findViewById<RecyclerView>(R.id.redemption_list).layoutManager!!.findViewByPosition(courseAdapter.selectedPosition)?.findViewById<ImageView>(R.id.item_selected)?.run {
                    isSelected = false
                }
            }
            courseAdapter.selectedPosition = position


        }
    }

}
