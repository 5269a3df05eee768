/*
 * Holds a parsed course outline of units, sections and subsections, and flattens it into
 * SubClassListAdapter.Item lists for display. initExternalData chooses a flat builder or a
 * foldable builder from canFold, and initAdjustPageExternalData builds a grouped list. Each
 * builder gives every subsection a date by counting days from courseStartDate, writes date and
 * highlight onto the shared Subsection objects, and records where today's item sits. getCloseList
 * takes a built list, drops child rows that fall outside an open section header, and remaps a
 * target index into the shorter list.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.belvatia.activity.ui.main.course.list.SubClassListAdapter
import com.belvatia.activity.ui.main.course.list.SubClassListAdapter.subSection
import com.belvatia.activity.ui.main.course.list.SubClassListAdapter.unit
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.SemesterUtils
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime

// 子课程列表数据实体类
@Parcelize
data class SubClassData(
    val data: SubClassItem?
) : BaseBean(), Parcelable {

    /**
     * The list builders in this class read none of these codes.
     */
    companion object {
        // 会员
        const val MEMBER = 1

        // 购买
        const val BUY = 2

        const val NOT_OFFLINE = 0

        // 线上
        const val ONLINE = 1

        const val NOT_ONLINE = 2
    }

    // 子课程
    @Parcelize
    data class SubClassItem(

        @SerializedName(value = "video_data")
        var videoData: VideoData?,

        // 开始时间
        @SerializedName(value = "course_start_date")
        var courseStartDate: String,

        // 单元列表
        @SerializedName(value = "unit_list")
        var unitList: List<Unit>,

        @SerializedName(value = "cancel")
        var cancel: Boolean,

        @SerializedName(value = "select_type")
        var selectType: Int,
        @SerializedName(value = "course_info")
        var coursenfo: CourseInfo?,
        // 增加老师提示
        @SerializedName(value = "add_teacher_tip")
        val addTeacherTip: AddTeacherTip?,
        // 能折叠
        @SerializedName(value = "can_fold")
        var canFold: Boolean?,
        // 总课时
        @SerializedName(value = "total_subsection_num")
        var totalSubsectionNum: Int,
        // 完成课时
        @SerializedName(value = "finished_subsection_num")
        var finishedSubsectionNum: Int,
        // 服务器当前时间
        @SerializedName(value = "server_time")
        var serverTime: Long,
        @SerializedName(value = "good_id")
        var goodId: Int,
        @SerializedName(value = "type")
        var type: Int,
        // 课程状态
        @SerializedName(value = "course_status")
        var courseStatus: Int,
        // 可调整
        @SerializedName(value = "adjustable")
        var adjustable: Boolean,
        // 可删除
        @SerializedName(value = "can_delete")
        var deletable: Boolean,
        // 需要引导
        @SerializedName(value = "need_guide")
        var needShowGuide: Boolean?,
        // 加锁
        var lock: Boolean,
        // 服务器时间字符串
        var serviceTimeString: String = "2020-01-11"
    ) : Parcelable

    // 单元
    @Parcelize
    data class Unit(
        @SerializedName(value = "id")
        var id: Int,
        // 单元标题
        @SerializedName(value = "title")
        var title: String = "",
        // 是否拥有教辅
        @SerializedName(value = "has_handout")
        var hasHandout: Boolean? = false,
        @SerializedName(value = "sections")
        var sections: List<Section>?,
        var itemList: ArrayList<SubClassItemData>
    ) : Parcelable

    // 节
    @Parcelize
    data class Section(
        @SerializedName(value = "id")
        var id: Int,
        // 小节标题
        @SerializedName(value = "title")
        var title: String,
        // 是否拥有教辅
        @SerializedName(value = "has_handout")
        var hasHandout: Boolean? = false,
        @SerializedName(value = "subsections")
        var subsections: List<Subsection>?,
        @SerializedName(value = "tip")
        var tip: Tip?
    ) : Parcelable

    // 节数Tip
    @Parcelize
    data class Tip(
        // 提示
        @SerializedName(value = "subtitle")
        var subtitle: String,

        // 上课日
        @SerializedName(value = "days")
        var days: String
    ) : Parcelable


    // 课时
    @Parcelize
    data class Subsection(
        // 课时ID
        @SerializedName(value = "id")
        var id: Int,
        // 课程标题
        @SerializedName(value = "title")
        var title: String,

        // 分数
        @SerializedName(value = "score")
        var score: Int,

        var stars: Int,
        // 是否为测验
        @SerializedName(value = "is_exam")
        var isExam: Boolean,
        // 在线与离线
        @SerializedName(value = "online")
        var online: Int,
        // 上课日期
        var date: DateTime,
        // 需要高亮显示
        var highlight: Boolean = false,
        // 课时类型
        @SerializedName(value = "subsection_type_name")
        var subsectionTypeName: String = "",
        // 直播课信息
        @SerializedName(value = "live_lesson_info")
        var liveLessonInfo: LiveClass?
    ) : Parcelable

    // 对应视频
    @Parcelize
    data class VideoData(
        // 视频id
        @SerializedName(value = "id")
        var id: Int,
        // 封面
        @SerializedName(value = "cover")
        var cover: String,
        // 标题
        @SerializedName(value = "title")
        var title: String,
        // 子标题
        @SerializedName(value = "sub_title")
        var subTitle: String?
    ) : Parcelable

    /**
     * Teacher-tip payload; title has no SerializedName, so Gson maps it from a JSON key that
     * matches the field name.
     */
    @Parcelize
    data class AddTeacherTip(
        // 签到记录链接
        @SerializedName(value = "sign_record_url")
        val recordUrl: String,
        // 添加老师链接
        @SerializedName(value = "add_teacher_url")
        val addTeacherUrl: String,
        // 标题
        val title: String
    ) : Parcelable

    // 课程信息
    @Parcelize
    data class CourseInfo(
        // 季节
        @SerializedName(value = "season")
        var season: String,
        // 科目
        @SerializedName(value = "subject")
        var subject: Int,
        // 类型
        @SerializedName(value = "type")
        var type: Int,
        // 课程名称
        @SerializedName(value = "course_name")
        var courseName: String,
        // 教材版本
        @SerializedName(value = "edition")
        var edition: String,
        @SerializedName(value = "grade")
        var grade: String?
    ) : Parcelable

    /**
     * Result of every builder: the rows in display order, the day treated as today, and the row
     * index of today's subsection.
     */
    class ExternalWrapperData {
        var today: DateTime? = null
        val items: ArrayList<SubClassListAdapter.Item> = ArrayList()
        /**
         * Stays -1 when no subsection's computed date falls on today; when several match, the last
         * match wins.
         */
        var todayIndex: Int = -1
        /**
         * True by default; only the non-foldable builder sets it to false.
         */
        var secondDealWith: Boolean = true
    }

    /**
     * Flat list: each titled section becomes a header carrying its tip subtitle and days, and
     * subsections follow it with no open or close state; unit titles are not added.
     */
    private fun getCanNotFoldExternalData(startDate: DateTime, today: DateTime): ExternalWrapperData {
        val cacheData = ExternalWrapperData()
        cacheData.today = today
        cacheData.secondDealWith = false
        var courseDaysCacheIndex = 0
        data?.let { unitData ->
            unitData.unitList?.let { units ->
                units.forEach {
                    it.sections?.let {
                        it.forEach {
                            if (!it.title.isNullOrEmpty()) {
                                // canFold ?: true yields false here, because initExternalData only
                                // comes here when canFold is false.
                                cacheData.items.add(SubClassListAdapter.Item(unit(it.title, it.tip?.subtitle, it.tip?.days, unitData.canFold ?: true)))
                            }
                            it.subsections?.forEach {
                                // The counter runs across all units and sections, so with a start
                                // of 2020-03-01 the third subsection overall gets 2020-03-03.
                                val date = startDate.plusDays(courseDaysCacheIndex++)
                                it.date = date
                                // Gets 1 only when a subsection is the very first row of the list,
                                // meaning no titled section came before it.
                                val positionType = if (cacheData.items.size == 0) 1 else 0
                                cacheData.items.add(SubClassListAdapter.Item(null, null, null, subsectionData = it, positionType = positionType))
                                // Only a match sets highlight; other subsections keep whatever
                                // value they already had.
                                if (DateUtils.isSameDay(it.date, today)) {
                                    it.highlight = true
                                    cacheData.todayIndex = cacheData.items.size - 1
                                }
                            }
                        }
                    }
                }
            }
        }
        return cacheData
    }

    /**
     * Foldable list: unit headers get positionType 4 and titled sections get headers that start
     * closed (3), unless a rule below opens them (1).
     */
    private fun getCanFoldExternalData(startDate: DateTime, today: DateTime, courseType: Int): ExternalWrapperData {
        // Set when today is the last subsection of a section, so that the next titled section also
        // opens.
        var secondOpen = false
        // courseType 为 2 时展开第一个带标题的小节
        var firstOpen = courseType == 2
        val cacheData = ExternalWrapperData()
        cacheData.items.clear()
        cacheData.today = today
        var courseDaysCacheIndex = 0
        data?.let { unitData ->
            unitData.unitList?.let { units ->
                units.forEach {
                    // childCount is reset per unit but not per section, so only a unit's first row
                    // can get positionType 1.
                    var positionType = 0
                    var childCount = 0
                    if (it.id != -1 && it.title.isNotEmpty()) {
                        // 单元Item只加入一次就行，不需要累加
                        cacheData.items.add(SubClassListAdapter.Item(unit(it.title), positionType = 4))
                        ++childCount
                    }
                    it.sections?.let {
                        val sectionCacheList = it
                        sectionCacheList.forEach {
                            // The count shown on the header includes one extra row when the
                            // section has a handout.
                            var subsectionSize = it.subsections?.size ?: 0
                            var foldItem: SubClassListAdapter.Item? = null
                            val isExitSection = it.id != -1 && it.title.isNotEmpty()
                            if (isExitSection) {
                                if (it.hasHandout == true) {
                                    ++subsectionSize
                                }
                                // position is the index this header gets, since it is
                                // appended right after.
                                foldItem = SubClassListAdapter.Item(subSection = subSection(it.title, subsectionSize, targetParent = false, position = cacheData.items.size), positionType = 3)
                                // Opening clears both flags, so each flag opens at most one
                                // header.
                                if (secondOpen || firstOpen) {
                                    foldItem?.positionType = 1
                                    foldItem?.subSection?.isOpenChildList = true
                                    secondOpen = false
                                    firstOpen = false
                                }
                                cacheData.items.add(foldItem!!)
                                ++childCount
                            }
                            if (it.hasHandout == true) {
                                cacheData.items.add(SubClassListAdapter.Item(handout = SubClassListAdapter.Item.Handout(subSectionId = it.id), positionType = if (childCount == 0) 1 else 0))
                                ++childCount
                            }
                            // Index of the section's last subsection, or -1 when it has none.
                            val end = (it.subsections?.size ?: 0) - 1
                            var first = 0
                            var totalStudy = 0
                            it.subsections?.forEach {
                                val index = first++
                                val date = startDate.plusDays(courseDaysCacheIndex++)
                                it.date = date
                                // Under a unit header with three subsections, childCount is
                                // already above 0, so they get 0, 0, 2.
                                positionType = if (childCount == 0) 1 else if (index == end) 2 else 0
                                // Subsections whose score is not -1 count toward the section's
                                // progress.
                                if (it.score != -1) {
                                    ++totalStudy
                                }
                                cacheData.items.add(SubClassListAdapter.Item(subsectionData = it, positionType = positionType))
                                ++childCount
                                // 判断今天是有无上课
                                if (DateUtils.isSameDay(it.date, cacheData.today)) {
                                    it.highlight = true
                                    cacheData.todayIndex = cacheData.items.size - 1
                                    // A section that holds today's subsection is forced open and
                                    // marked as targetParent, whatever the opening flags said.
                                    if (foldItem?.subSection != null) {
                                        foldItem?.positionType = 1
                                        foldItem?.subSection!!.isOpenChildList = true
                                        foldItem?.subSection!!.targetParent = true
                                    }
                                    // If today is the last subsection of the section, secondOpen
                                    // opens the next titled section.
                                    if (index == end) {
                                        secondOpen = true
                                    }
                                } else {
                                    it.highlight = false
                                }
                            }
                            // With 3 of 4 subsections scored, progress is 3 * 100 / 4 = 75; a
                            // section with only a handout has total 0, so the divisor becomes 1
                            // and progress is 0.
                            if (subsectionSize > 0 && foldItem != null) {
                                val total = it.subsections?.size ?: 1
                                foldItem?.subSection?.progress = totalStudy * 100 / (if (total > 0) total else 1)
                            }
                        }
                    }

                }
            }
        }
        return cacheData
    }

    /**
     * Throws if data is null; DateTime.parse expects an ISO date string and throws on anything
     * else, and serverTime is read as epoch milliseconds.
     */
    fun initExternalData(courseType: Int = -1): ExternalWrapperData {
        val data: SubClassItem = this.data!!
        val startDate = DateTime.parse(data.courseStartDate)
        val today = DateTime(data.serverTime)
        // Refreshes serviceTimeString, replacing its default, every time the list is built.
        data.serviceTimeString = SemesterUtils.formatDate(data.serverTime, "yyyy-MM-dd")
        // Only an explicit false picks the flat list; a null or true canFold goes to the foldable
        // builder.
        if (data.canFold == false) {
            return getCanNotFoldExternalData(startDate, today)
        } else {
            // Only courseType 2 opens the first titled section; the default of -1 does not.
            return getCanFoldExternalData(startDate, today, courseType = courseType)
        }
    }

    /**
     * List for the adjust page. Unit handouts are included here, and section headers are not
     * foldable, since position is 0. Group ends are fixed up after the build.
     */
    fun initAdjustPageExternalData(): ExternalWrapperData {
        val cacheData = ExternalWrapperData()
        cacheData.items.clear()
        // When data or unitList is null, the result is an empty list with today still null.
        data?.let { data ->
            data.unitList?.let { units ->
                val startDate = DateTime.parse(data.courseStartDate)
                cacheData.today = DateTime(data.serverTime)
                data.serviceTimeString = SemesterUtils.formatDate(data.serverTime, "yyyy-MM-dd")

                var courseDaysCacheIndex = 0
                units.forEach {
                    var childCount = 0
                    var positionType = 0
                    // A unit header starts a new group, so it always gets positionType 1.
                    if (it.id != -1 && it.title.isNotEmpty()) {
                        cacheData.items.add(SubClassListAdapter.Item(unit(it.title), positionType = 1))
                        ++childCount
                    }

                    if (it.hasHandout == true) {
                        cacheData.items.add(SubClassListAdapter.Item(handout = SubClassListAdapter.Item.Handout(unitId = it.id), positionType = if (childCount == 0) 1 else 0))
                        ++childCount
                    }

                    it.sections?.forEach {
                        if (it.id != -1 && it.title.isNotEmpty()) {
                            cacheData.items.add(SubClassListAdapter.Item(subSection = subSection(it.title, position = 0), positionType = if (childCount == 0) 1 else 0))
                            ++childCount
                        }
                        if (it.hasHandout == true) {
                            cacheData.items.add(SubClassListAdapter.Item(handout = SubClassListAdapter.Item.Handout(subSectionId = it.id), positionType = if (childCount == 0) 1 else 0))
                            ++childCount
                        }
                        it.subsections?.forEach {
                            val date = startDate.plusDays(courseDaysCacheIndex++)
                            it.date = date
                            // A subsection starts the group only when nothing of its unit came
                            // before it.
                            positionType = if (childCount == 0) 1 else 0
                            cacheData.items.add(SubClassListAdapter.Item(subsectionData = it, positionType = positionType))
                            ++childCount
                            if (DateUtils.isSameDay(it.date, cacheData.today)) {
                                it.highlight = true
                                cacheData.todayIndex = cacheData.items.size - 1
                            } else {
                                it.highlight = false
                            }
                        }
                    }
                }
            }
        }
        val size = cacheData.items.size
        // 计算下为一组的头跟尾
        for (i in 1 until size) {
            if (cacheData.items[i].positionType == 1) {
                cacheData.items[i - 1].positionType = if (cacheData.items[i - 1].positionType != 1) 2 else 3
            }
        }
        // The last row closes the final group in the same way.
        cacheData.items.lastOrNull()?.let {
            it.positionType = if (it.positionType != 1) 2 else 3
        }
        return cacheData
    }

    /**
     * The result is handed to the callback instead of being returned, together with targetIndex
     * remapped into the new list.
     */
    fun getCloseList(items: ArrayList<SubClassListAdapter.Item>, targetIndex: Int, result: (targetIndex: Int, items: ArrayList<SubClassListAdapter.Item>) -> kotlin.Unit) {
        val list = ArrayList<SubClassListAdapter.Item>()
        var index = 0
        var closeEndIndex = -1
        var newTargetIndex = targetIndex
        items.forEach {
            // Rows without a unit, a unit-level handout or a section header are children, meaning
            // subsections and section handouts.
            if (it.unit == null && it.handout?.unitId == null && it.subSection == null) {
                // A child is kept only when it falls within the range of the most recent open
                // header.
                if (index <= closeEndIndex) {
                    list.add(it)
                }
            } else {
                list.add(it)
                if (it.subSection?.isOpenChildList == true) {
                    // For an open header at index 5 with childCount 3, the children at indexes 6
                    // to 8 are kept.
                    closeEndIndex = index + it.subSection!!.childCount
                }
            }
            // If the target row was dropped, the index points to the last kept row before it; if
            // targetIndex is out of range, it is returned unchanged.
            if (index == targetIndex) {
                newTargetIndex = list.size - 1
            }
            ++index
        }
        result(newTargetIndex, list)
    }

    /**
     * Formats the serverTime value in scope as a yyyy-MM-dd string.
     */
    fun getTodayData(): String {
        return DateTime(serverTime).toString("yyyy-MM-dd")
    }

}
