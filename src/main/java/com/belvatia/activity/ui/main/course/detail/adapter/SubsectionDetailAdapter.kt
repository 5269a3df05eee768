/*
 * Binds a mixed list of course-detail rows (teacher voice note, module heading, module content,
 * report and addition) into one RecyclerView, choosing each row's layout from which field of
 * SubsectionDetailItem is set. convert switches on that type and sets images, visibility and click
 * handlers, sending every tap to SubsectionDetailListener. Content rows with levelType 1 show one
 * status icon taken from their last content entry. Other content rows build a nested
 * SubsectionDetailContentAdapter, pass it to contentAdapterCallback and forward its taps with
 * their position.
 */
package com.belvatia.activity.ui.main.course.detail.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.main.course.listener.OnItemClickListener
import kotlinx.android.synthetic.main.item_course_content.view.*
import kotlinx.android.synthetic.main.item_subsection_addition.view.*
import kotlinx.android.synthetic.main.item_subsection_module_title.view.*
import kotlinx.android.synthetic.main.item_subsection_report.view.*
import kotlinx.android.synthetic.main.item_subsection_teacher_info.view.*

/**
 * Describe: 课程详情章节列表适配器
 */
class SubsectionDetailAdapter(
    list: List<SubsectionDetailItem>,
    private val listener: SubsectionDetailListener,
    private val guideListener: com.belvatia.activity.ui.main.course.listener.OnItemClickListener
): BaseMultiItemQuickAdapter<SubsectionDetailAdapter.SubsectionDetailItem, BaseViewHolder>(list) {

    // Row type ids registered in init; getItemType always returns one of these five.
    companion object {
        const val TYPE_TEACHER_INFO = 0
        const val TYPE_MODULE_TITILE = 1
        const val TYPE_CONTENT = 2
        const val TYPE_REPORT = 3
        const val TYPE_ADDITION = 4
    }

    // Read inside convert each time a nested content adapter is built, before its click listener
    // is set and it is attached. Rebinding a row builds a new adapter, so this can fire many times
    // for one row. A callback set later only sees adapters built after it was set.
    var contentAdapterCallback: ((SubsectionDetailContentAdapter) -> Unit)? = null

    // Each type id maps to one layout, and convert's synthetic view lookups rely on the row having
    // been inflated from the layout that matches its type.
    init {
        addItemType(TYPE_TEACHER_INFO, R.layout.item_subsection_teacher_info)
        addItemType(TYPE_MODULE_TITILE, R.layout.item_subsection_module_title)
        addItemType(TYPE_CONTENT, R.layout.item_course_content)
        addItemType(TYPE_REPORT, R.layout.item_subsection_report)
        addItemType(TYPE_ADDITION, R.layout.item_subsection_addition)
    }

    // Views are recycled, so branches set both states of each view they toggle. A null item leaves
    // the recycled view unchanged.
    override fun convert(helper: BaseViewHolder, item: SubsectionDetailItem?) {
        with(helper.itemView) {
            if (item != null) {
                when (item.itemType) {
                    TYPE_TEACHER_INFO -> {
                        // getItemType returns this type only when teacherInfo is non-null, so the
                        // safe calls never yield null here. For example, audioLength 12 shows 12'.
                        time_tv.text = "${item.teacherInfo?.audioLength}'"
                        XXBImageLoader.instance.displayCircleImage(this@with.context, item.teacherInfo?.portrait, avatar_iv, R.drawable.ic_placeholder_avatar)
                        voice_ll.setOnClickListener {
                            listener.onTeacherInfoClick(item.teacherInfo)
                        }
                        // Only statuses 0, 1 and 2 update the voice view. Any other value leaves
                        // its current state as it is.
                        when(item.teacherInfo?.playStatus) {
                            0 -> voice_vtv.setState(0)
                            1 -> voice_vtv.setState(1)
                            2 -> voice_vtv.setState(2)
                        }
                    }
                    TYPE_MODULE_TITILE -> module_header_tv.text = item.moduleTitle
                    // Content is the fallback type when no other field is set, so module can be
                    // null in this branch.
                    TYPE_CONTENT -> {
                        //模块章节
                        XXBImageLoader.instance.displayImage(context, item.module?.icon, module_icon_iv)
                        module_title_tv.text = item.module?.title
                        // Made visible first because the nested-list branch below may have hidden
                        // them on a recycled view.
                        module_icon_iv.visibility = View.VISIBLE
                        module_title_tv.visibility = View.VISIBLE
                        if (item.module?.levelType == 1) {
                            module_contents_rv.visibility = View.GONE
                            // Status comes only from the last content. With no contents, the three
                            // status views keep whatever the recycled view showed.
                            val content = item.module?.contents?.lastOrNull()
                            if (content != null) {
                                if (content.isAvailable) {
                                    // Example: an available content with score -1 shows the learn
                                    // button, while score 80 shows the done mark.
                                    if (content.score != -1) {
                                        module_done_iv.visibility = View.VISIBLE
                                        module_learn_btn.visibility = View.GONE
                                        module_lock_iv.visibility = View.GONE

                                    } else {
                                        module_learn_btn.visibility = View.VISIBLE
                                        module_done_iv.visibility = View.GONE
                                        module_lock_iv.visibility = View.GONE
                                    }
                                } else {
                                    module_learn_btn.visibility = View.GONE
                                    module_done_iv.visibility = View.GONE
                                    module_lock_iv.visibility = View.VISIBLE
                                }
                            }
                            // The button and the whole row both report index 0, since this module
                            // is treated as a single entry.
                            module_learn_btn.setOnClickListener {
                                listener.onItemClick(item, 0)
                            }
                            setOnClickListener {
                                listener.onItemClick(item, 0)
                            }
                        } else {
                            // Icon and title are hidden only for a null or empty title. Otherwise
                            // they stay visible from the reset above.
                            if (item.module?.title.isNullOrEmpty()) {
                                module_icon_iv.visibility = View.GONE
                                module_title_tv.visibility = View.GONE
                            }
                            module_contents_rv.visibility = View.VISIBLE
                            module_done_iv.visibility = View.GONE
                            module_learn_btn.visibility = View.GONE
                            module_lock_iv.visibility = View.GONE
                            // Clears a row-level click left by the levelType 1 branch on a
                            // recycled view, so taps go only through the nested list.
                            setOnClickListener(null)
                            module_contents_rv.layoutManager = LinearLayoutManager(context)
                            // Builds a fresh mutable copy of the contents, or an empty list when
                            // module or contents is null.
                            val adapter = SubsectionDetailContentAdapter(item.module?.contents?.toMutableList()
                                ?: mutableListOf(), guideListener)
                            contentAdapterCallback?.invoke(adapter)
                            // The nested position is passed as the index, so the listener learns
                            // both the module row and which content in it was tapped.
                            adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                                    listener.onItemClick(item, position)
                                }

                            }
                            module_contents_rv.adapter = adapter
                        }
                    }
                    TYPE_REPORT -> {
                        // A null report counts as locked, so the lock is shown.
                        if (item.report?.isUnlocked == true) {
                            report_lock_iv.visibility = View.GONE
                            report_hint_tv.visibility = View.VISIBLE
                        } else {
                            report_lock_iv.visibility = View.VISIBLE
                            report_hint_tv.visibility = View.GONE
                        }
                        // The report is passed whether locked or not; the listener decides what a
                        // locked tap does.
                        setOnClickListener {
                            listener.onReportClick(item.report)
                        }
                    }
                    TYPE_ADDITION -> {
                        // Locked shows only the lock. Unlocked with score -1 shows the hint. Any
                        // other score shows stars.
                        if (item.addition?.locked == true) {
                            addition_lock_iv.visibility = View.VISIBLE
                            addition_stars_as.visibility = View.GONE
                            addition_hint_tv.visibility = View.GONE
                        } else {
                            addition_lock_iv.visibility = View.GONE
                            if (item.addition?.score == -1) {
                                addition_stars_as.visibility = View.GONE
                                addition_hint_tv.visibility = View.VISIBLE
                            } else {
                                addition_stars_as.visibility = View.VISIBLE
                                addition_hint_tv.visibility = View.GONE
                                // Example: stars 3 lights three stars. A null stars value lights
                                // none.
                                addition_stars_as.setLightStars(item.addition?.stars ?: 0)
                            }
                        }
                        setOnClickListener {
                            listener.onAdditionClick(item.addition)
                        }
                    }
                }
            }
        }
    }

    // getItemType checks fields in the order teacherInfo, moduleTitle, report, addition, so the
    // first non-null one wins if several are set. A row with none of them set is a content row.
    class SubsectionDetailItem(
        val teacherInfo: SubSectionDetailBean2.TeacherInfo? = null,
        val moduleTitle: String? = null,
        val module: SubSectionDetailBean2.ContentModule? = null,
        val report: SubsectionReport? = null,
        val addition: SubSectionDetailBean2.Addition? = null
    ) : MultiItemEntity {

        override fun getItemType() = when {
            teacherInfo != null -> TYPE_TEACHER_INFO
            moduleTitle != null -> TYPE_MODULE_TITILE
            report != null -> TYPE_REPORT
            addition != null -> TYPE_ADDITION
            else -> TYPE_CONTENT
        }

        /**
         * Compares all five fields with their own equals, so rows built from equal beans count as
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is SubsectionDetailItem) {
                return teacherInfo == other.teacherInfo
                        && moduleTitle == other.moduleTitle
                        && module == other.module
                        && report == other.report
                        && addition == other.addition
            }
            return false
        }

        /**
         * Kotlin's hashCode on a null reference gives 0, so unset fields add 0 before the
         * multiply-by-31 step. Equal rows by equals therefore hash alike.
         */
        override fun hashCode(): Int {
            var result = teacherInfo.hashCode()
            result = 31 * result + moduleTitle.hashCode()
            result = 31 * result + module.hashCode()
            result = 31 * result + report.hashCode()
            result = 31 * result + addition.hashCode()
            return result
        }

        override fun toString(): String {
            return "Item(teacherInfo=$teacherInfo, moduleTitle=$moduleTitle, module=$module, report=$report, addition=$addition)"
        }
    }

    // Holds only the unlock flag that the report row reads.
    class SubsectionReport(val isUnlocked: Boolean) {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is SubsectionReport) {
                return isUnlocked == other.isUnlocked
            }
            return false
        }

        /**
         * Matches equals: equal isUnlocked flags give the same hash.
         */
        override fun hashCode() = if (isUnlocked) 1 else 0

        override fun toString(): String {
            return "Report(isUnlocked=$isUnlocked)"
        }
    }

    // onItemClick gets index 0 for levelType 1 modules and the tapped nested position otherwise.
    // The other callbacks receive the row's field as is.
    interface SubsectionDetailListener {
        fun onItemClick(item: SubsectionDetailItem, index: Int)
        fun onReportClick(report: SubsectionReport?)
        fun onAdditionClick(addition: SubSectionDetailBean2.Addition?)
        fun onTeacherInfoClick(teacherInfo: SubSectionDetailBean2.TeacherInfo?)
    }
}
