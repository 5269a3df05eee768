/*
 * Binds a single-course list in which each row's view type (0 to 4) picks both a layout and a
 * binder class: course card, section title, camp guide steps, add-teacher banner or distribution
 * activity. convert hands every non-null item to courseDelegate, the head of a chain linked with
 * setNext in init; each binder's canHandle accepts exactly one view type and its convert2 fills
 * that row. The binders share state through this adapter: the parsed date feeds the course
 * countdown, the two click lambdas are read at click time, and subClasses is reordered by the camp
 * guide binder. After that reorder, a callback refreshes the whole list.
 */
package com.belvatia.activity.ui.main.course.single

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.data.model.CourseItemData
import com.belvatia.activity.data.model.GuideStatus
import com.belvatia.activity.extensions.autoGoneWhenNullOrEmpty
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.ui.base.ItemHandler
import com.belvatia.activity.ui.main.course.listener.OnItemClickListener as CourseItemClickListener
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.CommonShapeButton
import com.belvatia.activity.widget.LiveClassTeacherView
import com.belvatia.activity.widget.SubjectLabelTextView
import com.belvatia.activity.widget.ValueUnitView
import com.makeramen.roundedimageview.RoundedImageView

import org.joda.time.DateTime

/**
 * date must be a string DateTime.parse accepts, or construction fails; the listener is passed on
 * to the course binder only.
 */
class CourseAdapter(subClasses: MutableList<CourseItemData>, date: String, listener: CourseItemClickListener) :
    BaseMultiItemQuickAdapter<CourseItemData, BaseViewHolder>(subClasses) {

    /**
     * The same list object given to the base adapter; CampGuideDelegate removes and reinserts
     * items in it directly, so the reorder appears after the next notifyDataSetChanged.
     */
    var subClasses: MutableList<CourseItemData> = subClasses
        private set
    private val itemListener = listener
    /**
     * Initialised before the init block runs, so the delegate built there can take it as the first
     * "today".
     */
    private var date: DateTime = DateTime.parse(date)
    private val courseDelegate: CourseDelegate

    //关联的时间
    fun setDate(date: String) {
        // Joda's parse throws IllegalArgumentException on malformed input, leaving the old date in
        // place on both the adapter and the delegate.
        this.date = DateTime.parse(date)
        courseDelegate.setToday(this.date)
    }

    var urlClickListener: ((String?) -> Unit)? = null   //class 一些自定引导，是否添加老师
    var campStepClickListener: ((Int, Int) -> Unit)? = null     //引导步骤点击跳转处理

    /**
     * Null items bind nothing; the chain decides which binder handles the row from the holder's
     * view type.
     */
    override fun convert(helper: BaseViewHolder, item: CourseItemData?) {
        item?.let { courseDelegate.dispatch(helper, it) }
    }

    init {
        // CourseDelegate receives the DateTime held at this point. A later setDate replaces both
        // this adapter's field and the value the delegate keeps.
        courseDelegate = CourseDelegate(this@CourseAdapter.date, itemListener)
        // Must follow the delegate's creation, because setDate calls courseDelegate.setToday and
        // the delegate field would still be null before it.
        setDate(date)
        // Type numbers here must match both CourseItemData.itemType and the canHandle checks
        // below: 0 course, 1 title, 2 camp guide, 3 add-teacher banner, 4 distribution activity.
        addItemType(0, R.layout.item_course_single_0)
        addItemType(1, R.layout.item_course_single_1)
        addItemType(2, R.layout.item_course_single_2)
        addItemType(3, R.layout.item_course_single_3)
        addItemType(4, R.layout.item_course_single_4)

        val titleDelegate = TitleDelegate()
        courseDelegate.setNext(titleDelegate)
        val campGuideDelegate = CampGuideDelegate(this@CourseAdapter)
        // A full refresh, because moving the camp row shifts the positions of every row between
        // its old and new index.
        campGuideDelegate.setCallback { this@CourseAdapter.notifyDataSetChanged() }
        titleDelegate.setNext(campGuideDelegate)
        val bannerDelegate = BannerDelegate(this@CourseAdapter)
        campGuideDelegate.setNext(bannerDelegate)
        bannerDelegate.setNext(DistributionCourse())
    }

    /**
     * Fills only the title text of type 1 rows.
     */
    class TitleDelegate : ItemHandler<CourseItemData>() {
        override fun convert2(viewHolder: BaseViewHolder, itemData: CourseItemData) {
            viewHolder.setText(R.id.item_tv_title, itemData.title)
        }

        override fun canHandle(viewHolder: BaseViewHolder): Boolean {
            return viewHolder.itemViewType == 1
        }
    }

    /**
     * Binds the add-teacher banner from itemData.addTeacher; when that is null the row is left as
     * it was.
     */
    class BannerDelegate(adapter: CourseAdapter) : ItemHandler<CourseItemData>() {

        var adapter: CourseAdapter = adapter
            private set

        override fun convert2(viewHolder: BaseViewHolder, itemData: CourseItemData) {
            val itemView = viewHolder.itemView
            itemData.addTeacher?.let { bean ->
                itemView.run {
                    findViewById<TextView>(R.id.camp_course_tip).text = bean.addTeacherTip
                    findViewById<TextView>(R.id.camp_course_entrance_tv).text = bean.entrance
                    // Whether extraInfo is present decides both the visibility of the extra block
                    // and which background the tip area gets.
                    findViewById<ConstraintLayout>(R.id.extra_info_cl).visibility = if (bean.extraInfo != null) View.VISIBLE else View.GONE
                    val bg = if (bean.extraInfo != null) R.mipmap.course_add_teacher_bg_extra else R.drawable.course_add_teacher_bg
                    findViewById<ConstraintLayout>(R.id.camp_add_teacher_tip_cl).setBackgroundResource(bg)
                    // Setting a background resource can apply that drawable's own padding, so the
                    // padding is reset to zero afterwards.
                    findViewById<ConstraintLayout>(R.id.camp_add_teacher_tip_cl).setPadding(0, 0, 0, 0)
                    bean.extraInfo?.let {
                        findViewById<RoundedImageView>(R.id.extra_info_icon).run {
                            // With no icon URL the image view is hidden rather than left showing
                            // whatever a recycled row loaded.
                            if (it.icon.isNullOrEmpty()) {
                                visibility = View.GONE
                            } else {
                                XXBImageLoader.instance.displayImage(context, it.icon, this, ImageLoadScaleType.TYPE_FIT_XY)
                                visibility = View.VISIBLE
                            }
                        }
                        findViewById<TextView>(R.id.extra_info_title).autoGoneWhenNullOrEmpty(it.title)
                        findViewById<CommonShapeButton>(R.id.extra_info_desc_tv).autoGoneWhenNullOrEmpty(it.hint)
                    }
                    // Both click targets read adapter.urlClickListener at click time, so a
                    // listener set after binding still works; with none set, taps do nothing.
                    findViewById<TextView>(R.id.camp_course_tip).setOnClickListener { adapter.urlClickListener?.invoke(bean.signRecordUrl) }
                    findViewById<ImageView>(R.id.extra_info_add_iv).setOnClickListener { adapter.urlClickListener?.invoke(bean.url) }
                }
            }
        }

        override fun canHandle(viewHolder: BaseViewHolder): Boolean {
            return viewHolder.itemViewType == 3
        }
    }

    /**
     * Binds the distribution activity row; title, button text and icon are each applied only when
     * non-null.
     */
    class DistributionCourse : ItemHandler<CourseItemData>() {
        override fun convert2(viewHolder: BaseViewHolder, itemData: CourseItemData) {
            val itemView = viewHolder.itemView
            itemData.activity?.apply {
                title?.let { itemView.findViewById<TextView>(R.id.distribution_activity_title).text = it }
                button?.let { itemView.findViewById<TextView>(R.id.distribution_activity_hint).text = it }
                icon?.let {
                    // The drawable arrives through a callback and is placed to the left of the
                    // title, with 8 pixels of padding between icon and text.
                    XXBImageLoader.instance.fetchDrawable(itemView.context, it) { drawable ->
                        itemView.findViewById<TextView>(R.id.distribution_activity_title).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        itemView.findViewById<TextView>(R.id.distribution_activity_title).compoundDrawablePadding = 8
                    }
                }
            }
        }

        override fun canHandle(viewHolder: BaseViewHolder): Boolean {
            return viewHolder.itemViewType == 4
        }
    }

    /**
     * Shows a camp's guide steps as a nested list and moves the camp row once every step is
     * finished.
     */
    class CampGuideDelegate(adapter: CourseAdapter) : ItemHandler<CourseItemData>() {

        var adapter: CourseAdapter = adapter
            private set

        override fun convert2(viewHolder: BaseViewHolder, itemData: CourseItemData) {
            bindCampList(viewHolder, itemData)
        }

        /**
         * A new layout manager and step adapter are created on every bind, so the nested list
         * always reflects the current steps list.
         */
        private fun bindCampList(holder: BaseViewHolder, data: CourseItemData) {
            holder.itemView.run {
                data.campData?.let {
                    //导引列表
                    findViewById<RecyclerView>(R.id.camp_course_list).isNestedScrollingEnabled = false
                    findViewById<RecyclerView>(R.id.camp_course_list).layoutManager = LinearLayoutManager(context)
                    val campAdapter = CampStepAdapter(it.steps)
                    campAdapter.setOnItemClickListener { _, _, position ->
                        val guideStatus = it.steps[position]
                        // Taps only have an effect when a step listener is set; otherwise steps
                        // are never marked finished.
                        if (adapter.campStepClickListener != null) {
                            adapter.campStepClickListener?.invoke(position, guideStatus.tagId)
                            // The step object inside campData is changed in place, so it stays
                            // finished when the row is bound again. Re-tapping a finished step
                            // only reports it again. Example: three steps with two done; tapping
                            // the third marks it, all three are then true, and the row moves.
                            if (!guideStatus.finishStatus) {
                                guideStatus.finishStatus = true
                                campAdapter.notifyDataSetChanged()
                                // all is true for an empty list, but a tap implies at least one
                                // step.
                                val moveUp = it.steps.all { step -> step.finishStatus }
                                if (moveUp) {
                                    moveToCampPosition(data)
                                }
                            }
                        }
                    }
                    findViewById<RecyclerView>(R.id.camp_course_list).adapter = campAdapter
                }
            }
        }

        //课程数据上移
        private fun moveToCampPosition(data: CourseItemData) {
            // moveValue is the index after removal. Example: five rows, the camp row at index 4
            // and moveValue 1: removing leaves four rows and the camp row is inserted at index 1.
            // A moveValue above the shortened size or below zero makes add throw
            // IndexOutOfBoundsException.
            adapter.subClasses.remove(data)
            // campData is non-null here because this is only called from inside bindCampList's
            // campData let block.
            adapter.subClasses.add(data.campData!!.moveValue, data)
            // Runs the callback set in CourseAdapter's init, which redraws the whole outer list.
            getCallback()?.invoke()
        }

        override fun canHandle(viewHolder: BaseViewHolder): Boolean {
            return viewHolder.itemViewType == 2
        }

        /**
         * Each step row gets a cycling left icon, a finish icon on the right, and a selected state
         * equal to finishStatus.
         */
        private class CampStepAdapter(list: List<GuideStatus>) : BaseQuickAdapter<GuideStatus, BaseViewHolder>(R.layout.item_camp_step, list) {
            private val stateIcons = arrayOf(R.drawable.camp_step_icon_1, R.drawable.camp_step_icon_2, R.drawable.camp_step_icon_3)

            override fun convert(helper: BaseViewHolder, item: GuideStatus?) {
                val guide = helper.itemView.findViewById<TextView>(R.id.camp_course_guide)
                item?.let {
                    // Icons repeat every three rows: positions 0, 1, 2, 3, 4 get icons 1, 2, 3, 1,
                    // 2.
                    val position = helper.adapterPosition % 3
                    if (position < stateIcons.size) {
                        val drawable = getDrawableCompat(guide.context, stateIcons[position])
                        // setCompoundDrawables uses each drawable's current bounds, so the bounds
                        // must be set first or the drawable would not appear.
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        val finishDrawable = getDrawableCompat(guide.context, R.drawable.camp_step_finish)
                        finishDrawable.setBounds(0, 0, finishDrawable.minimumWidth, finishDrawable.minimumHeight)
                        guide.setCompoundDrawables(drawable, null, finishDrawable, null)
                    }
                    guide.text = it.desc
                    // Selected state follows finishStatus, so any state-based drawable or text
                    // color in the row can tell finished steps apart.
                    guide.isSelected = it.finishStatus
                }
            }

            @Suppress("DEPRECATION")
            private fun getDrawableCompat(context: Context, res: Int): Drawable {
                // This overload resolves the drawable without a theme; the suppression covers its
                // deprecation.
                return context.resources.getDrawable(res)
            }
        }
    }

    /**
     * Binds type 0 course cards; today is the reference date for the days-until-start countdown
     * and is replaced through setToday.
     */
    class CourseDelegate(private var today: DateTime, private val listener: CourseItemClickListener) : ItemHandler<CourseItemData>() {
        fun setToday(today: DateTime) {
            this.today = today
        }

        override fun convert2(viewHolder: BaseViewHolder, itemData: CourseItemData) {
            val itemView = viewHolder.itemView
            itemData.course?.apply {
                // Only training courses are reported to the listener, with the row's root layout,
                // item type and current adapter position.
                if (isTraining) listener.onItemBound(viewHolder.itemView.findViewById<ConstraintLayout>(R.id.item_rl_root), itemData.itemType, viewHolder.adapterPosition)
                itemView.findViewById<SubjectLabelTextView>(R.id.tv_title).setText(subject, null, courseName)
                // The grade and edition labels and the edition margin are set in a runnable posted
                // to the status view, so they apply after the current layout pass.
                itemView.findViewById<TextView>(R.id.csv_status).post {
                    itemView.findViewById<TextView>(R.id.csv_status).autoGoneWhenNullOrEmpty(grade)
                    itemView.findViewById<TextView>(R.id.csv_status_second).autoGoneWhenNullOrEmpty(edition)
                    // The edition label gets a 10dp start margin only when the grade label is
                    // shown next to it; without a grade it sits flush.
                    if (grade.isNullOrEmpty()) {
                        (itemView.findViewById<TextView>(R.id.csv_status_second).layoutParams as ConstraintLayout.LayoutParams).setMargins(0, 0, 0, 0)
                    } else {
                        (itemView.findViewById<TextView>(R.id.csv_status_second).layoutParams as ConstraintLayout.LayoutParams).setMargins(DensityUtils.dpToPx(10f), 0, 0, 0)
                    }

                }

                itemView.findViewById<TextView>(R.id.tv_course_type).autoGoneWhenNullOrEmpty(subsectionData?.classTypeName)
                bindOpenStatus(this, today, viewHolder.itemView)

                // A live lesson replaces the hint block with the live block; without one the elvis
                // branch shows the hint block and hides the live one.
                subsectionData?.liveLessonInfo?.also {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_hint_views).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.live_class_item).visibility = View.VISIBLE
                    XXBImageLoader.instance.displayImage(itemView.context, it.classCover, itemView.findViewById<RoundedImageView>(R.id.live_class_icon))
                    itemView.findViewById<TextView>(R.id.live_class_join_number).text = "${it.joinNum}人"
                    // Join count shows only for liveStatus 2; status text color uses
                    // course_live_text_on for 1 and result_score_text for any other value.
                    itemView.findViewById<TextView>(R.id.live_class_join_number).visibility = if (it.liveStatus == 2) View.VISIBLE else View.GONE
                    itemView.findViewById<TextView>(R.id.live_class_status).text = it.hintText
                    itemView.findViewById<TextView>(R.id.live_class_status).setBackgroundResource(getLiveStatusIcon(it.liveStatus))
                    if (it.liveStatus == 1) {
                        itemView.findViewById<TextView>(R.id.live_class_status).setTextColor(itemView.context.resources.getColor(R.color.course_live_text_on))
                    } else {
                        itemView.findViewById<TextView>(R.id.live_class_status).setTextColor(itemView.context.resources.getColor(R.color.result_score_text))
                    }
                    // Two teacher slots are filled from the first two teachers; any further
                    // teachers are not shown, unused slots are hidden, and a null list hides both.
                    arrayOf(
                        itemView.findViewById<LiveClassTeacherView>(R.id.live_class_teacher_first),
                        itemView.findViewById<LiveClassTeacherView>(R.id.live_class_teacher_second)
                    )
                        .also { teacherArr ->
                            it.teachers?.also { list ->
                                teacherArr.forEachIndexed { index, hintTeacherView ->
                                    if (index < list.size) {
                                        list[index].run {
                                            hintTeacherView.setTeacherInfo(headImg, name, teacherType)
                                        }
                                    } else hintTeacherView.visibility = View.GONE
                                }
                            } ?: teacherArr.forEach { it.visibility = View.GONE }
                        }
                } ?: kotlin.run {
                    itemView.findViewById<ConstraintLayout>(R.id.live_class_item).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.cl_hint_views).visibility = View.VISIBLE
                }

                // course is the same object as in the apply block above, so the non-null assertion
                // holds.
                itemView.findViewById<ImageView>(R.id.tv_new).visibility = if (itemData.course!!.isNew) View.VISIBLE else View.GONE
            }
        }

        override fun canHandle(viewHolder: BaseViewHolder): Boolean {
            return viewHolder.itemViewType == 0
        }


        /**
         * openStatus selects the card's right side: 2 shows a countdown, 1 shows a score, stars or
         * start icon, and 3 shows progress. Any other value changes none of these views.
         */
        private fun bindOpenStatus(course: Course, today: DateTime, view: View) {
            when (course.openStatus) {
                2 -> {
                    //预约课
                    val betweenCount = DateUtils.daysBetween(today, DateTime.parse(course.startTime))
                    view.findViewById<ValueUnitView>(R.id.vuv_score).setValueTextStyle(Typeface.DEFAULT_BOLD)
                    view.findViewById<ValueUnitView>(R.id.vuv_score).setValueAndUnitWithSize(betweenCount, "天", R.color.course_live_text_on, R.color.text_value, 18, 14)
                    view.findViewById<TextView>(R.id.tv_value_desc).text = "距离开课还有"
                    view.findViewById<TextView>(R.id.tv_value_desc).visibility = View.VISIBLE
                    view.findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.scb_start).visibility = View.GONE
                    view.findViewById<ArithmeticStars>(R.id.as_star).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_finish_count).text = course.timeHint
                }
                1 -> {
                    if (course.subsectionData != null) {
                        // Score -1 shows the start icon instead of a result; exams show the score
                        // in 24 size; other lessons show stars, with 0 when stars is null.
                        if (course.subsectionData?.score == -1) {
                            view.findViewById<ImageView>(R.id.scb_start).visibility = View.VISIBLE
                            view.findViewById<ArithmeticStars>(R.id.as_star).visibility = View.GONE
                            view.findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.GONE
                            view.findViewById<TextView>(R.id.tv_value_desc).visibility = View.VISIBLE
                        } else if (course.subsectionData!!.isExam) {
                            val score = course.subsectionData!!.score
                            view.findViewById<ValueUnitView>(R.id.vuv_score).setValueTextStyle(Typeface.DEFAULT)
                            view.findViewById<ValueUnitView>(R.id.vuv_score).setValueAndUnitWithSize(score, "分", R.color.course_live_text_on, R.color.course_live_text_on, 24, 14)
                            view.findViewById<ImageView>(R.id.scb_start).visibility = View.GONE
                            view.findViewById<ArithmeticStars>(R.id.as_star).visibility = View.GONE
                            view.findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.tv_value_desc).visibility = View.GONE
                        } else {
                            view.findViewById<ArithmeticStars>(R.id.as_star).setLightStars(course.subsectionData?.stars ?: 0)
                            view.findViewById<ImageView>(R.id.scb_start).visibility = View.GONE
                            view.findViewById<ArithmeticStars>(R.id.as_star).visibility = View.VISIBLE
                            view.findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.GONE
                            view.findViewById<TextView>(R.id.tv_value_desc).visibility = View.GONE
                        }
                    }
                    // Falls back to the course subtitle when there is no subsection or its title
                    // is null.
                    view.findViewById<TextView>(R.id.tv_finish_count).text = course.subsectionData?.title ?: course.subtitle
                }
                3 -> {
                    view.findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.scb_start).visibility = View.GONE
                    view.findViewById<ArithmeticStars>(R.id.as_star).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_value_desc).visibility = View.VISIBLE

                    // Zero remaining subclasses shows the bold finished label; otherwise the
                    // fraction finished/total is shown.
                    if (course.totalSubclass - course.finishedSubclass == 0) {
                        //全部完成了
                        // 加粗所有的文字
                        val boldSpan = SpannableString("已完课")
                        boldSpan.setSpan(StyleSpan(Typeface.BOLD), 0, boldSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        view.findViewById<TextView>(R.id.tv_value_desc).text = boldSpan
                        view.findViewById<TextView>(R.id.tv_value_desc).setTextColor(view.context.resources.getColor(R.color.switch_tab_selected_text))
                    } else {
                        // The first three characters are the label, so the spans from index 3
                        // cover the space and the count. Example: finished 2 of 5 gives a
                        // seven-character string, and indices 3 to 7 are set to 18dp (true means
                        // the size is in dip) and bold.
                        val offProText = "已完成 ${course.finishedSubclass}/${course.totalSubclass}"
                        val boldSpan = SpannableString(offProText)
                        // 放大部分字体
                        boldSpan.setSpan(AbsoluteSizeSpan(18, true), 3, boldSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // 加粗部分文字
                        boldSpan.setSpan(StyleSpan(Typeface.BOLD), 3, boldSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        view.findViewById<TextView>(R.id.tv_value_desc).text = boldSpan
                        view.findViewById<TextView>(R.id.tv_value_desc).setTextColor(view.context.resources.getColor(R.color.course_progress_text))
                    }

                    view.findViewById<TextView>(R.id.tv_finish_count).text = course.timeHint
                }
            }
        }

        /**
         * Maps liveStatus 2 to the live icon and 3 to the ended icon; every other value, including
         * 1, gets the default icon.
         */
        private fun getLiveStatusIcon(liveStatus: Int): Int {
            var iconId = R.drawable.live_status_default
            when (liveStatus) {
                2 -> {
                    iconId = R.drawable.live_status_on
                }
                3 -> {
                    iconId = R.drawable.live_status_ended
                }
            }
            return iconId
        }
    }


}
