/*
 * Builds a RecyclerView list of course rows of four kinds: unit headers, handouts, collapsible
 * subsection titles and single class rows, each with its own layout registered against Item's type
 * constants. convert hands every bound row to a chain of ItemHandler objects linked with setNext,
 * and each handler's canHandle accepts one view type. The handlers read adapter state directly:
 * initialState chooses between shadow padding and plain item margins, currentDate drives each
 * class row's remaining-day logic, and a class row due today records its position in
 * expandedPosition. Subsection children live in allSubsections, which setAllSubsections must fill
 * before insertSubsections or expandPendingSection can copy entries into data.
 */
package com.belvatia.activity.ui.main.course.list

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubClassData
import com.belvatia.activity.extensions.autoGoneWhenNullOrEmpty
import com.belvatia.activity.ui.base.ItemHandler
import com.belvatia.activity.ui.main.course.listener.OnItemClickListener
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.CircularProgressBar
import com.belvatia.activity.widget.FlexShadowLayout
import com.belvatia.activity.widget.LiveClassTeacherView
import com.belvatia.activity.widget.StartCourseButton
import com.belvatia.activity.widget.ValueUnitView
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime

/**
 * Takes the first rows and a click listener; only the class-row handler uses the listener,
 * reporting each bound class row to onItemBound.
 */
@SuppressLint("SetTextI18n")
class SubClassListAdapter(
    items: List<SubClassListAdapter.Item>,
    private val listener: com.belvatia.activity.ui.main.course.listener.OnItemClickListener
) : BaseMultiItemQuickAdapter<SubClassListAdapter.Item, BaseViewHolder>(items) {

    /**
     * Stays true until convert sees a last row carrying subsectionData or a unit with canFold
     * false; nothing sets it back, so it flips once. While it is true, handlers pad the shadow
     * layouts instead of setting item margins, class rows get 15dp side padding, and
     * getExpandedIndex may open the pending section.
     */
    private var initialState = true

    /**
     * Shadow padding in pixels, shared by the subsection, class and handout handlers; converted to
     * Float because FlexShadowLayout.setPadding is called with float values.
     */
    private val bgPaddingLarge = DensityUtils.dpToPx(6f).toFloat()

    private val bgPaddingSmall =
        DensityUtils.dpToPx(3f).toFloat()

    /**
     * Adapter position, headers included, of the last class row bound with remainDays 0; set in
     * bindStatusStyle and -1 until such a row is bound.
     */
    private var expandedPosition = -1

    /**
     * Guards the one-time expansion: getExpandedIndex expands only while this is false. Binding
     * the target section title sets it to that section's isOpenChildList, and expandPendingSection
     * sets it back to true, so the expansion does not repeat unless the target title is bound
     * closed again.
     */
    var pendingRefresh = true

    /**
     * Reference date for every class row's remaining-day count; it is read only while binding, so
     * a new value shows once rows are rebound.
     */
    var currentDate: DateTime = CalendarUtils.now()

    /**
     * Source rows that sections open; a subSection's position plus one is the index of its first
     * child here.
     */
    private var allSubsections = arrayListOf<Item>()

    /**
     * Head of the handler chain that convert feeds.
     */
    private val unitDelegate = UnitItem()

    /**
     * Each addItemType pairs a type constant from Item with a layout, so getItemType picks each
     * row's layout. The handlers are then linked with setNext in the order unitDelegate,
     * SubsectionItem, SubsectionTitleItem, a second UnitItem, HandoutItem; the ones holding the
     * adapter read its private fields while binding.
     */
    init {
        DensityUtils.dpToPx(10f)
        val handoutDataTypeId = R.layout.item_sub_class_list_handout
        val subSectionTypeId = R.layout.item_sub_class_list_subsection
        addItemType(Item.UNIT, R.layout.item_sub_class_list_unit)
        addItemType(Item.HANDOUT, handoutDataTypeId)
        addItemType(Item.SUBSECTION, subSectionTypeId)
        addItemType(Item.SUB_CLASS, R.layout.item_sub_class_list_sub_class)
        val subClassItem = SubsectionItem(this, listener)
        unitDelegate.setNext(subClassItem)
        val subsectionTitleItem = SubsectionTitleItem(this)
        subClassItem.setNext(subsectionTitleItem)
        val unitItem = UnitItem()
        subsectionTitleItem.setNext(unitItem)
        unitItem.setNext(HandoutItem(this))
    }

    override fun setOnItemClick(v: View?, position: Int) {
        super.setOnItemClick(v, position)
    }

    /**
     * Subtracts the header count so the result indexes data rather than adapter positions: with
     * one header and expandedPosition 5 it returns 4, and before any due-today row is bound it
     * returns -1 minus the header count. While initialState holds and pendingRefresh is false it
     * first opens the pending section, which sets pendingRefresh so later calls skip that step.
     */
    fun getExpandedIndex(): Int {
        if (initialState && !pendingRefresh) {
            expandPendingSection()
        }
        return expandedPosition - headerLayoutCount
    }

    private fun expandPendingSection() {
        // Only the first row whose subSection has targetParent is opened. Its children are copied
        // from allSubsections starting right after section.position and placed directly after the
        // section row: a section at data index 2 with position 4 and childCount 3 gets
        // allSubsections 5 to 7 at data indices 3 to 5. The section row then gets positionType 1
        // and is redrawn.
        for (index in 0 until data.size) {
            val section = data[index].subSection
            if (section != null && section.targetParent) {
                insertSubsections(section.position + 1, index + 1, section.childCount)
                section.isOpenChildList = true
                pendingRefresh = true
                data[index].positionType = 1
                notifyItemChanged(index + headerLayoutCount)
                return
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: Item?) {
        item?.let { itemData ->
            helper.itemView.apply {
                if (initialState) {
                    // Only the last row of data is checked, on every bind while initialState
                    // holds; once it carries subsectionData or a unit that cannot fold, the flag
                    // drops for this bind and all later ones.
                    if (data.last().subsectionData != null || (data.last().unit?.canFold == false)) {
                        initialState = false
                    }
                }
                // Every non-null row goes to the head of the handler chain; a null item binds
                // nothing.
                unitDelegate.dispatch(helper, itemData)
            }
        }
    }

    fun removeItems(position: Int, count: Int) {
        // Walks from the highest index down so each removal leaves the indices still to remove
        // unchanged: position 3 with count 2 removes index 4, then 3. Indices at or past the end
        // of data are skipped, and each notify adds headerLayoutCount to turn a data index into an
        // adapter position.
        for (i in position+count-1 downTo position) {
            if (i < data.size) {
                data.removeAt(i)
                notifyItemRemoved(i + headerLayoutCount)
            }
        }
    }

    fun insertSubsections(offset: Int, position: Int, count: Int) {
        var index = 0
        // offset indexes allSubsections and position indexes data; copies go in ascending order so
        // children keep their order. Once offset plus index runs past allSubsections the remaining
        // steps insert nothing, so a short source list yields fewer rows than count.
        for (i in position until position + count) {
            if (offset + index < allSubsections.size) {
                data.add(i, allSubsections[offset + index])
                notifyItemInserted(i + headerLayoutCount)
            }
            index++
        }
    }

    fun setAllSubsections(classes: List<Item>) {
        // Copies the entries into the adapter's own list, so later additions or removals on the
        // caller's list are not seen.
        allSubsections.clear()
        allSubsections.addAll(classes)
    }

    /**
     * Unit header content; canFold false on the last row of data ends initialState.
     */
    @Parcelize
    data class unit(
        val unitName: String? = null,
        val subTitle: String? = null,
        val days: String? = null,
        var canFold: Boolean = true
    ) : Parcelable

    /**
     * Collapsible section header. position locates the section in allSubsections and childCount is
     * how many following entries open with it; targetParent marks the section expandPendingSection
     * opens, and progress feeds the circular progress bar.
     */
    @Parcelize
    data class subSection(
        val name: String? = null,
        val childCount: Int = 0,
        var isOpenChildList: Boolean = true,
        val position: Int,
        var targetParent: Boolean = false,
        var progress: Int = 0
    ) : Parcelable

    /**
     * One list row; which of unit, handout and subSection is set decides its view type.
     * positionType is mutable and every handler reads it to choose backgrounds, margins and
     * padding; expandPendingSection sets it to 1 on the section it opens.
     */
    @Parcelize
    data class Item(
        val unit : unit ?=null,
        val handout: Handout? = null,
        val subSection: subSection? = null,
        val subsectionData: SubClassData.Subsection? = null,
        var positionType: Int = 0
    ): MultiItemEntity,Parcelable{
        /**
         * Checked in this order, so unit wins over handout, handout over subSection; an Item with
         * none of the three set is a class row, and its subsectionData may still be null, in
         * which case initSubsection binds nothing.
         */
        override fun getItemType(): Int {
            return when{
                unit != null -> UNIT
                handout != null -> HANDOUT
                subSection != null -> SUBSECTION
                else -> SUB_CLASS
            }
        }

        /**
         * Only unitId is read here: null selects the course-level handout title, any value the
         * unit-level one.
         */
        @Parcelize
        data class Handout(
            val unitId: Int? = null,
            val subSectionId: Int? = null
        ) : Parcelable

        /**
         * These values are both the getItemType results and the keys passed to addItemType, so
         * they must stay distinct.
         */
        companion object{
            const val UNIT = 1
            const val HANDOUT =2
            const val SUBSECTION =3
            const val SUB_CLASS = 4
        }

    }

    /**
     * 单元标题
     */
    class UnitItem : ItemHandler<Item>(){

        /**
         * Binds only the unit fields, passing subTitle and days through autoGoneWhenNullOrEmpty.
         * positionType 4 removes the background, since resource id 0 clears it; other values keep
         * the layout's background.
         */
        override fun convert2(viewHolder: BaseViewHolder, itemData: Item) {
            viewHolder.itemView.apply {
                itemData.unit?.apply {
                    findViewById<TextView>(R.id.unit_title).text = unitName
                    findViewById<TextView>(R.id.open_time_tv).autoGoneWhenNullOrEmpty(subTitle)
                    findViewById<TextView>(R.id.open_day_tv).autoGoneWhenNullOrEmpty(days)
                }
                if (itemData.positionType == 4){
                    viewHolder.itemView.setBackgroundResource(0)
                }
            }
        }

        override fun canHandle(viewHolder: BaseViewHolder): Boolean {
            return viewHolder.itemViewType == Item.UNIT
        }
    }
    /**
     * Binds section header rows: progress, title, open arrow, background and shadow padding, and
     * feeds the target section's open state back into pendingRefresh.
     */
    class SubsectionTitleItem(private val adapter: SubClassListAdapter) : ItemHandler<Item>() {

        override fun canHandle(viewHolder: BaseViewHolder): Boolean {
            return viewHolder.itemViewType == Item.SUBSECTION
        }

        override fun convert2(viewHolder: BaseViewHolder, itemData: Item) {
            viewHolder.itemView.apply {
                val progressBar = findViewById<CircularProgressBar>(R.id.pb_section)
                // The !! holds because getItemType returns SUBSECTION only when subSection is set
                // and unit and handout are null.
                val subsection = itemData.subSection!!
                progressBar.updateProgress(subsection.progress)
                // The first child of the item view carries the row background.
                val roundBg = (viewHolder.itemView as ViewGroup).getChildAt(0)
                // Changes the item view's own RecyclerView.LayoutParams, converting each dp value
                // to pixels.
                fun setItemMargins(left: Float, top: Float, right: Float, bottom: Float) {
                    val params = layoutParams as RecyclerView.LayoutParams
                    params.setMargins(
                        DensityUtils.dpToPx(left),
                        DensityUtils.dpToPx(top),
                        DensityUtils.dpToPx(right),
                        DensityUtils.dpToPx(bottom)
                    )
                }
                // Only positionType 1 and 3 change the background; other values keep what the view
                // already has.
                when (itemData.positionType) {
                    1 ->  roundBg.setBackgroundResource(2131231309)
                    3 -> roundBg.setBackgroundResource(2131231335)
                }
                // The row at adapter position 0 also gets a 20dp top margin; every other row gets
                // only the 9dp side margins.
                if (viewHolder.adapterPosition == 0) {
                    setItemMargins(9f, 20f, 9f, 0f)
                } else {
                    setItemMargins(9f, 0f, 9f, 0f)
                }
                findViewById<TextView>(R.id.section_title).text = subsection.name

                // -180 degrees when the section is open, 0 when closed.
                val arrowDegree = getArrowRotation(subsection.isOpenChildList)
                findViewById<ImageView>(R.id.iv_section_open).rotation = arrowDegree
                // Only the target section writes pendingRefresh: bound closed it leaves false,
                // letting the next getExpandedIndex open it; bound open it leaves true.
                if (subsection.targetParent) {
                    adapter.pendingRefresh = subsection.isOpenChildList
                }
                // An open section has no bottom shadow padding and a closed one has bgPaddingLarge
                // there; applyPadding follows both cases.
                if (subsection.isOpenChildList) {
                    findViewById<FlexShadowLayout>(R.id.subsection_shadow).setPadding(
                        adapter.bgPaddingLarge, adapter.bgPaddingSmall,
                        adapter.bgPaddingLarge, 0f)
                } else {
                    findViewById<FlexShadowLayout>(R.id.subsection_shadow).setPadding(
                        adapter.bgPaddingLarge, adapter.bgPaddingSmall,
                        adapter.bgPaddingLarge, adapter.bgPaddingLarge)
                }
                findViewById<FlexShadowLayout>(R.id.subsection_shadow).applyPadding()
            }
        }

        private fun getArrowRotation(isOpenChildList: Boolean): Float {
            return if (isOpenChildList) -180f else 0f
        }
    }
    /**
     * Binds class rows: spacing and background by positionType, then result, deadline, live lesson
     * and animation views from subsectionData, then the onItemBound callback.
     */
    class SubsectionItem(
        private val adapter: SubClassListAdapter,
        private val listener: com.belvatia.activity.ui.main.course.listener.OnItemClickListener
    ) : ItemHandler<Item>() {

        override fun canHandle(viewHolder: BaseViewHolder): Boolean {
            return viewHolder.itemViewType == Item.SUB_CLASS
        }
        /**
         * One flag for the whole handler, not per row: once the first due-today row animates, or a
         * due-today row already has a score, no later bind plays the scale animation.
         */
        private var hasAnimated = false

        override fun convert2(viewHolder: BaseViewHolder, itemData: Item) {
            viewHolder.itemView.apply {
                val bgView = (this as ViewGroup).getChildAt(0)
                // Side padding of the background view is 15dp while initialState holds and 0
                // afterwards, in every positionType branch.
                val defaultContentPadding = if (adapter.initialState) 15f else 0f
                fun setBgViewPadding(left: Float, top: Float, right: Float, bottom: Float) {
                    bgView.setPadding(
                        DensityUtils.dpToPx(left),
                        DensityUtils.dpToPx(top),
                        DensityUtils.dpToPx(right),
                        DensityUtils.dpToPx(bottom)
                    )
                }
                // The shadow is switched back on at each bind because branches below may turn it
                // off on a recycled holder.
                findViewById<FlexShadowLayout>(R.id.shadow_sub_class_fsl).setShadowEnabled(true)
                // Types 0 and 1 here and type 2 below are separate checks; any other positionType
                // keeps the previous background and padding.
                when (itemData.positionType) {
                    1 -> {
                        bgView.setBackgroundResource(2131231309)
                        // After initialState ends, a type-1 row at adapter position 0 gets 15dp
                        // side margins, a 10dp top margin and no shadow.
                        if (!adapter.initialState && viewHolder.adapterPosition == 0) {
                            val params = layoutParams as RecyclerView.LayoutParams
                            params.setMargins(
                                DensityUtils.dpToPx(15f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(15f), 0)
                            findViewById<FlexShadowLayout>(R.id.shadow_sub_class_fsl).setShadowEnabled(false)
                        }
                        setBgViewPadding(
                            defaultContentPadding,
                            10f,
                            defaultContentPadding,
                            5f
                        )
                    }
                    0 -> {
                        bgView.setBackgroundResource(R.color.result_score_text)
                        // While initialState holds, spacing comes from shadow padding; after it,
                        // from 15dp side margins.
                        if (adapter.initialState) {
                            findViewById<FlexShadowLayout>(R.id.shadow_sub_class_fsl).setPadding(
                                adapter.bgPaddingLarge, 0f, adapter.bgPaddingLarge, 0f)
                            findViewById<FlexShadowLayout>(R.id.shadow_sub_class_fsl).applyPadding()
                        } else {
                            val params = layoutParams as RecyclerView.LayoutParams
                            params.setMargins(DensityUtils.dpToPx(15f), 0, DensityUtils.dpToPx(15f), 0)
                        }
                        setBgViewPadding(
                            defaultContentPadding,
                            5f,
                            defaultContentPadding,
                            5f
                        )
                    }
                }
                // Type 2 changes margins or shadow only when subsectionData exists, and after
                // initialState adds a 20dp bottom margin without shadow. Its padding is 5dp top
                // and 10dp bottom either way.
                if (itemData.positionType == 2) {
                    bgView.setBackgroundResource(2131231307)
                    if (itemData.subsectionData != null) {
                        if (adapter.initialState) {
                            findViewById<FlexShadowLayout>(R.id.shadow_sub_class_fsl).setPadding(
                                adapter.bgPaddingLarge, 0f,
                                adapter.bgPaddingLarge, adapter.bgPaddingLarge)
                            findViewById<FlexShadowLayout>(R.id.shadow_sub_class_fsl).applyPadding()
                        } else {
                            val params = layoutParams as RecyclerView.LayoutParams
                            params.setMargins(
                                DensityUtils.dpToPx(15f), 0, DensityUtils.dpToPx(15f), DensityUtils.dpToPx(20f))
                            findViewById<FlexShadowLayout>(R.id.shadow_sub_class_fsl).setShadowEnabled(false)
                        }
                    }
                    setBgViewPadding(
                        defaultContentPadding,
                        5f,
                        defaultContentPadding,
                        10f
                    )
                }
            }
            // initSubsection and onItemBound run for every class row, even when subsectionData is
            // null and nothing from it is bound.
            initSubsection(viewHolder, itemData)
            val roundRl = viewHolder.itemView.findViewById<ConstraintLayout>(R.id.srl_root)
            // The listener gets srl_root with the row's positionType and its adapter position,
            // headers included.
            listener.onItemBound(roundRl, itemData.positionType, viewHolder.adapterPosition)
        }

        @SuppressLint("SetTextI18n")
        private fun initSubsection(holder: BaseViewHolder, item: Item) {
            holder.itemView.apply {
                val subsection = item.subsectionData
                if (subsection != null) {
                    val deadLine = subsection.date
                    // Everything below branches on this count against adapter.currentDate: 0 marks
                    // a row due today, negative and positive values take the other branches.
                    val remainDays = CalendarUtils.daysBetween(deadLine, adapter.currentDate)
                    // A result shows only when remainDays is 0 or below and score is not -1: exams
                    // show the score, other classes the stars. Otherwise the start button shows,
                    // so remainDays -1 with score -1 still gets the button.
                    if (remainDays <= 0 && subsection.score != -1) {
                        if (remainDays == 0 && subsection.score != -1) {
                            hasAnimated = true    //当天结科的排除不播放动画
                        }
                        if (subsection.isExam) {
                            findViewById<StartCourseButton>(R.id.scb_start).visibility = View.GONE
                            findViewById<ArithmeticStars>(R.id.as_star).visibility = View.GONE
                            findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.VISIBLE
                            bindScore(findViewById(R.id.vuv_score), subsection)
                        } else {
                            findViewById<StartCourseButton>(R.id.scb_start).visibility = View.GONE
                            findViewById<ArithmeticStars>(R.id.as_star).visibility = View.VISIBLE
                            findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.GONE
                            bindStars(findViewById(R.id.as_star), subsection)
                        }
                    } else {
                        findViewById<StartCourseButton>(R.id.scb_start).visibility = View.VISIBLE
                        findViewById<ArithmeticStars>(R.id.as_star).visibility = View.GONE
                        findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.GONE
                        bindStartButton(findViewById(R.id.scb_start), subsection, remainDays)
                    }
                    bindCourseTitle(holder, subsection, remainDays)
                    // The label is the character 周 followed by getChineseWeekOfTheDay's name for
                    // the deadline's dayOfWeek.
                    val weekdayName = "周" + CalendarUtils.getChineseWeekOfTheDay(subsection.date.dayOfWeek)
                    bindDeadLineDate(holder, weekdayName)
                    bindStatusStyle(holder ,weekdayName, findViewById(R.id.srl_root), remainDays)

                    // 播放缩放动画
                    if (!hasAnimated && remainDays == 0) {
                        // Scales srl_root from 80% to full size on both axes together, with a
                        // bounce interpolator.
                        val scaleXAnimator = ObjectAnimator.ofFloat(
                            findViewById<ConstraintLayout>(R.id.srl_root), "scaleX", 0.8f, 1.0f)
                        val scaleYAnimator = ObjectAnimator.ofFloat(
                            findViewById<ConstraintLayout>(R.id.srl_root), "scaleY", 0.8f, 1.0f)
                        val set = AnimatorSet()
                        set.interpolator = BounceInterpolator()
                        set.playTogether(
                            scaleXAnimator,
                            scaleYAnimator
                        )
                        set.start()
                        // Set right after starting, so later binds, including rebinds of this row,
                        // skip the animation.
                        hasAnimated = true
                    }

                    // 空中课堂
                    val teacherViewList = arrayOf(
                        findViewById<LiveClassTeacherView>(R.id.teacher_first),
                        findViewById<LiveClassTeacherView>(R.id.teacher_second)
                    )
                    // apply returns the non-null liveLessonInfo, so the trailing run block runs
                    // only when liveLessonInfo is null.
                    subsection.liveLessonInfo?.apply {
                        findViewById<TextView>(R.id.live_class_status_tv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.live_class_status_tv).text = hintText
                        findViewById<TextView>(R.id.live_class_status_tv)
                            .setBackgroundResource(getLiveStatusBackground(liveStatus))

                        // Status 1 uses course_live_text_on; every other status uses
                        // result_score_text.
                        val textColor = if (liveStatus == 1) R.color.course_live_text_on else R.color.result_score_text
                        findViewById<TextView>(R.id.live_class_status_tv)
                            .setTextColor(context.resources.getColor(textColor))

                        // Both teacher views are hidden first so a recycled row keeps none from an
                        // earlier bind; then one view shows per teacher, and teachers past the
                        // second are ignored.
                        teacherViewList.forEach { teacherView ->
                            teacherView.visibility = View.GONE
                        }
                        // forEachIndexed returns Unit, so the elvis run block is reached only when
                        // teachers is null.
                        teachers?.forEachIndexed { index, teacher ->
                            if (index < teacherViewList.size) {
                                teacherViewList[index].setTeacherInfo(
                                    teacher.headImg,
                                    teacher.name,
                                    teacher.teacherType
                                )
                                teacherViewList[index].visibility = View.VISIBLE
                            }
                        } ?: kotlin.run {
                            teacherViewList.forEach { teacherView ->
                                teacherView.visibility = View.GONE
                            }
                        }
                    } ?: kotlin.run {
                        findViewById<TextView>(R.id.live_class_status_tv).visibility = View.GONE
                        teacherViewList.forEach { teacherView ->
                            teacherView.visibility = View.GONE
                        }
                    }
                }
            }
        }

        /**
         * Colors the deadline text and picks the srl_root background from remainDays: 0 uses
         * switch_tab_selected_text and records this holder's adapter position as
         * adapter.expandedPosition, negative uses text_value, and positive uses #A9AFB3 with the
         * same background as negative. The weekday label is set last.
         */
        private fun bindStatusStyle(helper: BaseViewHolder, weekdayName: String, srlRoot: ConstraintLayout, remainDays: Int) {
            if (remainDays == 0) {
                (helper.getView<View>(R.id.tv_deadline_date) as TextView).setTextColor(
                    ContextCompat.getColor(helper.itemView.context, R.color.switch_tab_selected_text))
                srlRoot.setBackgroundResource(2131231292)
                adapter.expandedPosition = helper.adapterPosition
            } else if (remainDays < 0) {
                (helper.getView<View>(R.id.tv_deadline_date) as TextView).setTextColor(
                    ContextCompat.getColor(helper.itemView.context, R.color.text_value))
                srlRoot.setBackgroundResource(2131231289)
            } else {
                (helper.getView<View>(R.id.tv_deadline_date) as TextView).setTextColor(Color.parseColor("#A9AFB3"))
                srlRoot.setBackgroundResource(2131231289)
            }
            (helper.getView<View>(R.id.tv_deadline_date) as TextView).text = weekdayName
        }

        private fun bindDeadLineDate(holder: BaseViewHolder, weekdayName: String) {
            (holder.getView<View>(R.id.tv_deadline_date) as TextView).text = weekdayName
        }

        /**
         * Reached only for exams whose score is not -1 and whose remainDays is 0 or below.
         */
        private fun bindScore(vuvScore: ValueUnitView, subsection: SubClassData.Subsection) {
            vuvScore.setValueAndUnitWithSize(
                subsection.score,
                "分",
                R.color.course_live_text_on,
                R.color.course_live_text_on,
                24,
                14
            )
        }

        /**
         * Reached only for non-exam classes with a result; the star count comes straight from
         * subsectionData.
         */
        private fun bindStars(stars: ArithmeticStars, subsection: SubClassData.Subsection) {
            stars.setLightStars(subsection.stars)
        }

        /**
         * Exams always get status 4; other classes get 2 when remainDays is negative and 1
         * otherwise, so 3 gives 1 and -2 gives 2. remainDays is passed along unchanged.
         */
        private fun bindStartButton(scStart: StartCourseButton, subsection: SubClassData.Subsection, remainDays: Int) {
            val status = if (remainDays < 0) 2 else 1
            scStart.setButtonStatus(if (subsection.isExam) 4 else status, remainDays)
        }

        /**
         * Rows with remainDays above 0 get title color #A9AFB3 and a disabled type tag; 0 or below
         * get #2B333A and an enabled one.
         */
        private fun bindCourseTitle(helper: BaseViewHolder, subsection: SubClassData.Subsection, remainDays: Int) {
            val titleView = helper.itemView.findViewById<TextView>(R.id.ct_title)
            val courseTypeTv = helper.itemView.findViewById<TextView>(R.id.course_type_tv)
            fun initTitleAndType(titleColor: String, typeStatus: Boolean) {
                titleView.text = subsection.title
                titleView.setTextColor(Color.parseColor(titleColor))
                // The type tag shows only for a non-empty name; null or empty makes it INVISIBLE,
                // so it keeps its layout space. apply returns the string, so the run block handles
                // only null.
                subsection.subsectionTypeName?.apply {
                    if (this.isNotEmpty()) {
                        courseTypeTv.text = this
                        courseTypeTv.visibility = View.VISIBLE
                    } else {
                        courseTypeTv.visibility = View.INVISIBLE
                    }
                } ?: kotlin.run {
                    courseTypeTv.visibility = View.INVISIBLE
                }
                courseTypeTv.isEnabled = typeStatus
            }
            if (remainDays > 0) {
                initTitleAndType("#A9AFB3", false)
            } else {
                initTitleAndType("#2B333A", true)
            }
        }

        /**
         * Any status other than 1, 2 or 3 falls back to the same resource as status 1.
         */
        private fun getLiveStatusBackground(liveStatus: Int): Int {
            var background = 2131231171
            when (liveStatus) {
                1 -> background = 2131231171
                2 -> background = 2131231170
                3 -> background = 2131231169
            }
            return background
        }
    }

    /**
     * Binds handout rows; only positionType 0 changes spacing, as in the type-0 branch of class
     * rows: shadow padding while initialState holds, 15dp side margins after.
     */
    class HandoutItem(private val adapter: SubClassListAdapter) : ItemHandler<Item>() {

        override fun canHandle(viewHolder: BaseViewHolder): Boolean {
            return viewHolder.itemViewType == Item.HANDOUT
        }

        override fun convert2(viewHolder: BaseViewHolder, itemData: Item) {
            viewHolder.itemView.apply {
                val roundBg = (this as ViewGroup).getChildAt(0)
                if (itemData.positionType == 0) {
                    roundBg.setBackgroundResource(R.color.result_score_text)
                    if (adapter.initialState) {
                        findViewById<FlexShadowLayout>(R.id.handout_shadow).setPadding(
                            adapter.bgPaddingLarge,
                            0f,
                            adapter.bgPaddingLarge,
                            0f
                        )
                        findViewById<FlexShadowLayout>(R.id.handout_shadow).applyPadding()
                    } else {
                        val params = layoutParams as RecyclerView.LayoutParams
                        params.setMargins(
                            DensityUtils.dpToPx(15f),
                            0,
                            DensityUtils.dpToPx(15f),
                            0
                        )
                    }
                }
            }
            // Handouts without unitId get the course handout title 课程讲义, all others the unit
            // handout title 单元讲义.
            viewHolder.itemView.findViewById<TextView>(R.id.handout_title).text =
                if (itemData.handout?.unitId == null) "课程讲义" else "单元讲义"
        }
    }
}
