/*
 * Renders a list of recommendation pages, each with an edition summary, a horizontal row of
 * learning-plan ranges and a vertical course list for the selected range, plus an optional
 * special-course block. The outer convert picks the selected range and passes it into
 * LearnPlanAdapter. A tap on a range in that adapter swaps the data of the CourseListAdapter in
 * the same row. Nested adapters are created on the first bind of a row view and refilled with
 * replaceData on later binds. bindHeader separately fills a single reused header view with a
 * banner, an entrance image and a featured course, and detaches the header when all three are
 * absent.
 */
package com.belvatia.activity.ui.main.quality.recommend

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.flexbox.FlexboxLayout
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.RecommendCourse
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.main.quality.QualityCourseViewModel
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.widget.HollowTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * Outer page adapter; each RecommendCourse.Data is bound through item_quality_course_schedule, and
 * the header is managed by bindHeader rather than by convert.
 */
class RecommendPageAdapter(data: ArrayList<RecommendCourse.Data>) :
    BaseQuickAdapter<RecommendCourse.Data, BaseViewHolder>(
        R.layout.item_quality_course_schedule,
        data
    ) {

    /**
     * Horizontal list of date ranges in which exactly one position is drawn as selected, tracked
     * by index in selectedPosition rather than by a flag on the items.
     */
    class LearnPlanAdapter(list: List<RecommendCourse.TimeLine>?) :
        BaseQuickAdapter<RecommendCourse.TimeLine, BaseViewHolder>(
            R.layout.item_quality_course_learnplan_range,
            list
        ) {

        /**
         * Index of the highlighted row; -1 means no choice yet, in which case convert lets a
         * recommended row claim it.
         */
        var selectedPosition: Int = -1

        override fun convert(helper: BaseViewHolder, item: RecommendCourse.TimeLine?) {
            helper.itemView.apply {
                // While nothing is selected, the first recommended row to be bound becomes the
                // selection, and later rows then compare against that index.
                if (selectedPosition == -1 && item?.isRecommend == true) {
                    selectedPosition = helper.adapterPosition
                }
                // Selection is matched against adapterPosition, so whoever moves selectedPosition
                // must refresh both the old and the new row for the highlight to move.
                val selected = selectedPosition == helper.adapterPosition
                findViewById<ConstraintLayout>(R.id.plan_item_cl).apply {
                    isSelected = selected
                }
                val planRangeTimeTv = findViewById<TextView>(R.id.plan_range_time_tv).apply {
                    this.isSelected = selected

                }
                val planRangeHintTv = findViewById<TextView>(R.id.plan_range_hint_tv).apply {
                    this.isSelected = selected
                }
                // When dateRange is null the two texts and the image are left untouched, so a
                // recycled row keeps whatever it showed before.
                item?.dateRange?.apply {
                    planRangeTimeTv.text = this.rangeStr
                    planRangeHintTv.text = this.dateTitle
                    val planRangeIv = findViewById<ImageView>(R.id.plan_range_iv)
                    // A null or empty imageUrl hides the image; otherwise it is loaded with FIT_XY
                    // scaling and shown.
                    if (imageUrl.isNullOrEmpty()) {
                        planRangeIv.visibility = View.GONE
                    } else {
                        XXBImageLoader.instance.displayImage(
                            planRangeIv.context,
                            imageUrl,
                            planRangeIv,
                            ImageLoadScaleType.TYPE_FIT_XY
                        )
                        planRangeIv.visibility = View.VISIBLE
                    }
                }
                // Selected rows also get fake-bold range text, on top of the selected state set on
                // the container and both text views.
                planRangeTimeTv.paint.isFakeBoldText = selected
                // The current-range marker appears only on the selected row.
                findViewById<ImageView>(R.id.plan_range_current_iv).apply {
                    if (selected) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Vertical course list with two row types: real courses and an add-course placeholder.
     * isSpecialCourse hides the per-course section header, which the special-course block uses.
     */
    class CourseListAdapter(
        courseList: List<CourseItem>,
        private val isSpecialCourse: Boolean = false
    ) : BaseMultiItemQuickAdapter<CourseListAdapter.CourseItem, BaseViewHolder>(courseList) {
        /**
         * View type ids used by CourseItem.getItemType and mapped to layouts in init; they must
         * stay distinct.
         */
        companion object {
            const val COURSE_TYPE = 10
            const val ADD_COURSE_TYPE = 11
        }

        /**
         * Wrapper handed to the multi-type adapter; a new item defaults to COURSE_TYPE, and the
         * placeholder sets type to ADD_COURSE_TYPE.
         */
        class CourseItem : MultiItemEntity {
            var course: RecommendCourse.Course? = null
            var type: Int =
                COURSE_TYPE

            override fun getItemType(): Int {
                return type
            }
        }

        /**
         * Registers one layout per type id, so every CourseItem type used in the data needs a line
         * here.
         */
        init {
            addItemType(COURSE_TYPE, R.layout.item_quality_course_schedule_course)
            addItemType(ADD_COURSE_TYPE, R.layout.item_quality_course_schedule_add_course)
        }

        override fun convert(helper: BaseViewHolder, item: CourseItem?) {
            // Placeholder rows have a static layout with nothing to bind, and a null item is
            // skipped.
            if (helper.itemViewType != COURSE_TYPE || item == null) {
                return
            }
            helper.itemView.apply {
                val course = item.course
                // A course row without a course is left as inflated or as last recycled.
                if (course == null) {
                    return
                }
                findViewById<LinearLayout>(R.id.course_list_ll).apply {
                    // The section header shows only on courses flagged isTitle, and never in the
                    // special list.
                    visibility = if (course.isTitle && !isSpecialCourse) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                findViewById<TextView>(R.id.course_icon_selected).apply {
                    visibility = if (course.hasSelected) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                findViewById<TextView>(R.id.course_title_tv).apply {
                    text = course.courseTypeName
                }
                findViewById<TextView>(R.id.course_hint_tv).apply {
                    text = course.subtitle
                }
                XXBImageLoader.instance.displayImage(
                    context,
                    course.coverUrl,
                    findViewById<RoundedImageView>(R.id.course_icon_riv)
                )
                // INVISIBLE rather than GONE keeps the view's space in the layout when edition,
                // subject or grade is missing.
                findViewById<HollowTextView>(R.id.course_edition_tv).apply {
                    if (course.edition.isNullOrEmpty()) {
                        visibility = View.INVISIBLE
                    } else {
                        text = course.edition
                        visibility = View.VISIBLE
                    }
                }
                findViewById<TextView>(R.id.course_subject_tv).apply {
                    if (course.subjectName.isNullOrEmpty()) {
                        visibility = View.INVISIBLE
                    } else {
                        text = course.subjectName
                        visibility = View.VISIBLE
                    }
                }
                findViewById<TextView>(R.id.course_grade_hint_tv).apply {
                    if (course.gradeTerm.isNullOrEmpty()) {
                        visibility = View.INVISIBLE
                    } else {
                        text = course.gradeTerm
                        visibility = View.VISIBLE
                    }
                }
                findViewById<TextView>(R.id.course_name_tv).apply {
                    text = course.title
                }
                // Clearing first matters because the row may be recycled; without it, tags from
                // earlier courses would pile up.
                findViewById<FlexboxLayout>(R.id.course_tag_fbl).apply {
                    removeAllViews()
                    course.tagList.forEach {
                        val view =
                            LayoutInflater.from(context)
                                .inflate(R.layout.item_quality_course_tag, null)
                        with(view) {
                            // Name and number are joined with no separator, e.g. name "Lessons"
                            // and num 12 give "Lessons12".
                            findViewById<TextView>(R.id.quality_course_tag_tv).text =
                                "${it.name}${it.num}"
                        }
                        addView(view)
                    }
                }
                findViewById<TextView>(R.id.item_price_tv).apply {
                    text = course.price.formatPrice()
                }
                // Opens the course detail page built from courseId and goodId, then reports the
                // click to the Sensors analytics helper.
                helper.itemView.setOnClickListener {
                    BrowserActivity.launch(
                        context,
                        WebUrls.buildCourseDetailUrl(
                            course.courseId,
                            course.goodId
                        ),
                        null
                    )
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }

        /**
         * Prefixes the value with ￥ and shrinks only that symbol to half size (span 0..1), e.g.
         * "99" becomes "￥99" with a small ￥; an empty string yields just "￥".
         */
        fun String.formatPrice(): SpannableString {
            val spannableString = SpannableString("￥$this")
            val relativeSizeSpan = RelativeSizeSpan(0.5f)
            spannableString.setSpan(relativeSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }

    }

    /**
     * Called when the switch-edition text is tapped; while null, the tap only records the
     * analytics click.
     */
    var editionSwitchListener: (() -> Unit)? = null
    /**
     * Exposes the list passed to the constructor, the same one given to the base adapter.
     */
    val recommendations = data
    /**
     * Inflated on the first bindHeader call and reused afterwards, so repeated calls update one
     * view instead of stacking headers.
     */
    private var headerView: View? = null
    /**
     * Can be called repeatedly with fresh data. Each call attaches the header if it is not
     * attached, sets every section's visibility from its own input, and finally detaches the
     * header if all three inputs are empty.
     */
    fun bindHeader(
        baseActivity: BaseActivity?,
        context: Context,
        xbyRecommendInfo: RecommendCourse.XbyCourse?,
        bannerInfoList: ArrayList<BannerEntranceInfoBean.BannerEntrance>?,
        headerInfoList: ArrayList<BannerEntranceInfoBean.BannerEntrance>?
    ) {
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.view_quality_course_recommend_header, null)
        }
        // Guards against adding the same header twice; after a removal further down, a later call
        // adds it back.
        if (headerLayoutCount == 0) {
            addHeaderView(headerView)
        }
        headerView?.apply {
            if (!bannerInfoList.isNullOrEmpty()) {
                findViewById<Banner<*, *>>(R.id.quality_course_head_banner_vp).visibility = View.VISIBLE
                // The two lists are filled in pairs and only when both image and url exist, so a
                // banner position indexes the matching jump URL.
                val bannerJumpUrls = ArrayList<String>()
                val bannerCover = ArrayList<String>()
                bannerInfoList.forEach { it ->
                    it.images?.forEach {
                        val image = it.image
                        val url = it.url
                        if (image != null && url != null) {
                            bannerCover.add(image)
                            bannerJumpUrls.add(url)
                        }
                    }
                }
                // Rotates every 4000 ms with 10 dp corners; a tap opens the WeChat mini program at
                // the URL with the same index as the tapped image.
                findViewById<Banner<*, *>>(R.id.quality_course_head_banner_vp)
                    .setDelayTime(4000)
                    .setBannerRound(DensityUtils.dp(10f))
                    .setIndicator(CircleIndicator(context))
                    .setAdapter(BannerImageAdapter(bannerCover))
                    .setOnBannerListener { _, position ->
                        JumpUtils.jumpSpecifyWXMiniProgram(
                            baseActivity, bannerJumpUrls[position]
                        )
                    }
                    .start()
            } else {
                findViewById<Banner<*, *>>(R.id.quality_course_head_banner_vp).visibility = View.GONE
            }
            if (!headerInfoList.isNullOrEmpty()) {
                // Only the first entrance, and only its first image, is used.
                val headerEntrance = headerInfoList.firstOrNull()
                findViewById<ImageView>(R.id.quality_course_head_vip_iv).apply iv@{
                    val imageUrl = headerEntrance?.images?.getOrNull(0)?.image
                    if (imageUrl.isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        XXBImageLoader.instance.displayImage(
                            this@iv.context,
                            imageUrl,
                            this@iv,
                            ImageLoadScaleType.TYPE_FIT_XY
                        )
                        visibility = View.VISIBLE
                    }
                    // The click listener is set even when the image is hidden; a missing url is
                    // passed as "", along with the id of the first entrance.
                    setOnClickListener {
                        JumpUtils.jumpSpecifyWXMiniProgram(
                            baseActivity,
                            headerEntrance?.images?.getOrNull(0)?.url ?: "",
                            headerInfoList.firstOrNull()?.id
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
            } else {
                findViewById<ImageView>(R.id.quality_course_head_vip_iv).visibility = View.GONE
            }
            // The featured course block depends only on goodTypeName being non-null; the other
            // fields may be null and are handled one by one below.
            if (xbyRecommendInfo != null && xbyRecommendInfo.goodTypeName != null) {
                findViewById<ConstraintLayout>(R.id.quality_course_item_cl).visibility = View.VISIBLE
                findViewById<TextView>(R.id.quality_course_head_course_type).text =
                    xbyRecommendInfo.goodTypeName
                val courseIconRiv = findViewById<RoundedImageView>(R.id.xby_course_icon_riv)
                if (xbyRecommendInfo.imageUrl.isNullOrEmpty()) {
                    courseIconRiv.visibility = View.GONE
                } else {
                    XXBImageLoader.instance.displayImage(
                        courseIconRiv.context,
                        xbyRecommendInfo.imageUrl,
                        courseIconRiv,
                        ImageLoadScaleType.TYPE_FIT_XY
                    )
                    courseIconRiv.visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.xby_course_name_tv).text = xbyRecommendInfo.title
                // Three fixed tag slots, so tags past the third are not shown; e.g. with two tags
                // the third view is GONE.
                mutableListOf(
                    findViewById<TextView>(R.id.xby_item_hint_first_tv),
                    findViewById<TextView>(R.id.xby_item_hint_second_tv),
                    findViewById<TextView>(R.id.xby_item_hint_third_tv)
                ).forEachIndexed { index, textView ->
                    // Tag slots without a matching tag are hidden
                    if (index < xbyRecommendInfo.tagList?.size ?: 0) {
                        xbyRecommendInfo.tagList!![index].apply {
                            textView.text = "${this.name}${this.num}"
                        }
                        textView.visibility = View.VISIBLE
                    } else {
                        textView.visibility = View.GONE
                    }
                }
                findViewById<ConstraintLayout>(R.id.quality_course_item_cl).setOnClickListener {
                    BrowserActivity.launch(context, xbyRecommendInfo.xbyUrl ?: "", null)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                // A present originPrice is shown as "原价￥" followed by the value; the
                // strike-through flag below is set either way.
                val xbyOriginPriceTv = findViewById<TextView>(R.id.xby_item_origin_price_tv)
                if (!xbyRecommendInfo.originPrice.isNullOrEmpty()) {
                    xbyOriginPriceTv.text = "原价￥${xbyRecommendInfo.originPrice}"
                    xbyOriginPriceTv.visibility = View.VISIBLE
                } else {
                    xbyOriginPriceTv.visibility = View.GONE
                }
                // Strike through the original price
                xbyOriginPriceTv.paint.flags =
                    Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                // A null price still renders "￥" alone through formatPrice.
                findViewById<TextView>(R.id.xby_item_price_tv).text =
                    (xbyRecommendInfo.price ?: "").formatPrice()
            } else {
                findViewById<ConstraintLayout>(R.id.quality_course_item_cl).visibility = View.GONE
            }

            // Drop the header when it has nothing to show
            if (headerLayoutCount > 0) {
                // Uses the same three conditions that decide each section's visibility above, so
                // the header is dropped only when every section is hidden.
                if (xbyRecommendInfo?.goodTypeName == null && bannerInfoList.isNullOrEmpty() && headerInfoList.isNullOrEmpty()) {
                    removeHeaderView(headerView)
                }
            }
        }
    }

    /**
     * Same formatting as CourseListAdapter.formatPrice, used here for the featured course price.
     */
    fun String.formatPrice(): SpannableString {
        val spannableString = SpannableString("￥$this")
        val relativeSizeSpan = RelativeSizeSpan(0.5f)
        spannableString.setSpan(relativeSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Binds one page: edition summary, range row, course list for the chosen range and the special
     * block. Nested adapters are reused when the recycled view already has them.
     */
    override fun convert(helper: BaseViewHolder, item: RecommendCourse.Data?) {
        helper.itemView.apply {
            item?.apply {
                // Joins "subject:edition" pairs with " | " and no trailing separator, e.g. Math/A
                // and English/B give "Math:A | English:B"; a null or empty list leaves the text
                // empty.
                findViewById<TextView>(R.id.course_version_hint_tv).text = buildString {
                    editionInfoList?.forEachIndexed { index, item ->
                        append("${item.subjectName}:${item.editionName}")
                        if (index != ((editionInfoList?.size ?: 0) - 1)) {
                            append(" | ")
                        }
                    }
                }
                // The listener is replaced on every bind, so it always calls the current
                // editionSwitchListener.
                findViewById<TextView>(R.id.switch_course_edition_tv).setOnClickListener {
                    editionSwitchListener?.invoke()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                val timeLineRv = findViewById<RecyclerView>(R.id.plan_time_rlv)
                // The layout manager is replaced on every bind, always horizontal.
                timeLineRv.isNestedScrollingEnabled = false
                timeLineRv.layoutManager =
                    LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
                // The last recommended time line is selected by default
                var selectedTimeLinePosition = 0
                // The loop overwrites on each match, so the last recommended index wins; e.g.
                // flags [false, true, true] give 2, and no match keeps 0.
                item?.timeLine?.forEachIndexed { index, timeLine ->
                    if (timeLine.isRecommend) {
                        selectedTimeLinePosition = index
                    }
                }

                // Created only once per row view. The click handler reads timeLineAdapter.data
                // rather than this item, so it still sees the right ranges after later replaceData
                // calls.
                if (timeLineRv.adapter == null) {
                    val timeLineAdapter = LearnPlanAdapter(item?.timeLine)
                    timeLineAdapter.selectedPosition = selectedTimeLinePosition
                    timeLineAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
                        val rv = findViewById<RecyclerView>(R.id.quality_course_rlv)
                        // If the course list has no adapter yet, the click still moves the
                        // selection but leaves the courses unchanged.
                        if (rv.adapter != null) {
                            val timeLine = timeLineAdapter.data
                            if (!timeLine.isNullOrEmpty() && position < timeLine.size) {
                                // Image-type ranges ignore taps completely: the early return also
                                // skips the selection update below.
                                if (timeLine[position].dateRange.isImage) {
                                    return@setOnItemClickListener
                                } else {
                                    timeLineRv.layoutManager?.scrollToPosition(position - 1)
                                    // Courses for a tapped range are rebuilt from courseData,
                                    // while the initial bind uses the prepared itemList.
                                    val courseList =
                                        QualityCourseViewModel.toCourseItems(
                                            timeLine[position].courseData
                                        )
                                    (rv.adapter as CourseListAdapter).replaceData(courseList)
                                }
                            }
                        }
                        // Refreshes the old row to clear its highlight and the new row to draw it;
                        // if they are the same, that row is refreshed twice.
                        val lastPosition = timeLineAdapter.selectedPosition
                        timeLineAdapter.selectedPosition = position
                        timeLineAdapter.notifyItemChanged(lastPosition)
                        timeLineAdapter.notifyItemChanged(timeLineAdapter.selectedPosition)
                    }
                    timeLineRv.adapter = timeLineAdapter
                } else {
                    (timeLineRv.adapter as LearnPlanAdapter).apply {
                        // selectedPosition is set before replaceData so that the rows redrawn by
                        // the new data already see the new selection.
                        selectedPosition = selectedTimeLinePosition
                        replaceData(item?.timeLine ?: emptyList())
                    }
                }
                // Brings the selected range into view on every bind, including rebinds of recycled
                // rows.
                timeLineRv.layoutManager?.scrollToPosition(selectedTimeLinePosition)
                // Without courses for the selected time line, show the "add course" item
                val courseList = item?.timeLine?.getOrNull(selectedTimeLinePosition)?.itemList
                    ?: (mutableListOf(CourseListAdapter.CourseItem().apply {
                        type = CourseListAdapter.ADD_COURSE_TYPE
                    }))
                val rv = findViewById<RecyclerView>(R.id.quality_course_rlv)
                // The layout manager is set only when the adapter is first created; later binds
                // just swap data.
                if (rv.adapter == null) {
                    rv.layoutManager = LinearLayoutManager(context)
                    rv.adapter = CourseListAdapter(courseList)
                } else {
                    (rv.adapter as CourseListAdapter).replaceData(courseList)
                }
                // The special block shows whenever recommendSpecial is non-null, but its title
                // hides when itemList is empty.
                item?.recommendSpecial?.apply {
                    findViewById<LinearLayout>(R.id.special_course_ll).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.special_course_name_tv).apply {
                        text = goodTypeName
                        if (itemList.isEmpty()) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                        }
                    }
                    findViewById<RecyclerView>(R.id.special_course_list_rlv).apply {
                        // Unlike the main course list, this layout manager is recreated on every
                        // bind.
                        layoutManager = LinearLayoutManager(context)
                        isNestedScrollingEnabled = false
                        if (adapter == null) {
                            adapter = CourseListAdapter(itemList, true)
                        } else {
                            (adapter as CourseListAdapter).replaceData(itemList)
                        }
                    }
                }
                // Explicitly hidden because a recycled row may still have the block visible from
                // an earlier page.
                if (item?.recommendSpecial == null) {
                    findViewById<LinearLayout>(R.id.special_course_ll).visibility = View.GONE
                }
            }
        }
    }
}
