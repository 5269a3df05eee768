/*
 * Holds one course record read by Gson from JSON, where @SerializedName maps snake_case keys such
 * as course_id and begin_status onto the private constructor properties. @Parcelize makes it
 * Parcelable so it can be passed between Android components. Every property is reached only
 * through explicit get/set methods. The top-level constants NOT_OPEN, OPENING and FINISHED are
 * also used by CourseCalendarData's colour mapping, and the companion constants name the category
 * values. equals, hashCode and toString are written by hand over the 22 constructor properties, so
 * the body fields score and subTitle play no part in them.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 未开课
 */
const val NOT_OPEN = 0

/**
 * 开课中
 */
const val OPENING = 1

/**
 * 已结课
 */
const val FINISHED = 2

@Parcelize
data class CourseBean(

        /**
         * 课程id
         */
        @SerializedName("course_id")
        private var id: Int,

        /**
         * 切换状态
         */
        @SerializedName("choose_status")
        private var choosed: Boolean,

        /**
         * 课程种类
         * {@link #SYNC_CLASS} 同步课
         * {@link #CAMP_CLASS} 健脑课
         * {@link #SPECIAL_CLASS} 专项课
         */
        private var category: Int,

        /**
         * 科目
         */
        private var subject: Int,

        /**
         * 标签
         */
        private var target: String?,

        /**
         * 名字
         */
        private var title: String?,

        /**
         * 年级
         */
        private var grade: Int,

        /**
         * 版本
         */
        private var edition: Int,

        /**
         * 上下册
         */
        private var label: String?,

        /**
         * 学期
         */
        private var semester: String?,

        /**
         * 特色
         */
        private var feature: String?,

        /**
         * 是否已购买
         */
        private var purchased: Int,

        /**
         * 体验视频
         */
        private var video: VideoData?,

        /**
         * 教师
         */
        private var teacher: TeacherBean?,

        /**
         * 开课时间
         */
        @SerializedName("start_time")
        private var start: String?,

        /**
         * 结课时间
         */
        @SerializedName("end_time")
        private var end: String?,

        /**
         * 当前进度，已完成及当前进行的课时
         */
        @SerializedName("finished_count")
        private var finishedSubclass: Int,

        /**
         * 总课时，对于专项课是共几节
         */
        @SerializedName("length")
        private var totalSubclass: Int,

        @SerializedName("complete_count")
        private var completedStudents: Int,

        @SerializedName("for_students")
        private var forStudents: String?,

        @SerializedName("video_cover")
        private var videoCover: String?,

        @SerializedName("begin_status")
        private var openStatus: Int

) : BaseBean(), Parcelable {

    /**
     * Values for category; getSubTitle switches on them to choose a default subtitle.
     */
    companion object {
        /**
         * 同步课
         */
        const val SYNC_CLASS = 0

        /**
         * 健脑课
         */
        const val CAMP_CLASS = 1

        /**
         * 专项课
         */
        const val SPECIAL_CLASS = 2
    }

    /**
     * Starts at 0 and changes through setScore; it is left out of equals, hashCode and toString.
     */
    private var score: Int = 0

    fun getCategory() = category

    fun getChoosed() = choosed

    fun getCompletedStudents() = completedStudents

    fun getEdition() = edition

    fun getEnd() = end

    fun getFeature() = feature

    fun getFinishedSubclass() = finishedSubclass

    fun getForStudents() = forStudents

    fun getGrade() = grade

    fun getId() = id

    fun getLabel() = label

    fun getOpenStatus() = openStatus

    fun getPurchased() = purchased

    fun getScore() = score

    fun getSemester() = semester

    fun getStart() = start

    /**
     * When this is null, getSubTitle derives the text from category; it is excluded from equality
     * and hashing.
     */
    private var subTitle: String? = null

    /**
     * 未设置副标题时按课程种类给出默认值
     */
    fun getSubTitle(): String? {
        // The Elvis operator returns subTitle when it is non-null, otherwise category picks the
        // text: category 2 (SPECIAL_CLASS) gives "专项突破", and an unrecognised category such as 7
        // gives an empty string rather than null.
        return subTitle ?: when (category) {
            SYNC_CLASS -> "校内教材同步"
            CAMP_CLASS -> "养成学习好习惯"
            SPECIAL_CLASS -> "专项突破"
            else -> ""
        }
    }

    fun getSubject() = subject

    fun getTarget() = target

    fun getTeacher() = teacher

    fun getTitle() = title

    fun getTotalSubclass() = totalSubclass

    fun getVideo() = video

    fun getVideoCover() = videoCover

    fun setCategory(category: Int) {
        this.category = category
    }

    fun setChoosed(choosed: Boolean) {
        this.choosed = choosed
    }

    fun setCompletedStudents(completedStudents: Int) {
        this.completedStudents = completedStudents
    }

    fun setEdition(edition: Int) {
        this.edition = edition
    }

    fun setEnd(end: String?) {
        this.end = end
    }

    fun setFeature(feature: String?) {
        this.feature = feature
    }

    fun setFinishedSubclass(finishedSubclass: Int) {
        this.finishedSubclass = finishedSubclass
    }

    fun setForStudents(forStudents: String?) {
        this.forStudents = forStudents
    }

    fun setGrade(grade: Int) {
        this.grade = grade
    }

    fun setId(id: Int) {
        this.id = id
    }

    fun setLabel(label: String?) {
        this.label = label
    }

    fun setOpenStatus(openStatus: Int) {
        this.openStatus = openStatus
    }

    fun setPurchased(purchased: Int) {
        this.purchased = purchased
    }

    fun setScore(score: Int) {
        this.score = score
    }

    fun setSemester(semester: String?) {
        this.semester = semester
    }

    fun setStart(start: String?) {
        this.start = start
    }

    fun setSubject(subject: Int) {
        this.subject = subject
    }

    fun setTarget(target: String?) {
        this.target = target
    }

    fun setTeacher(teacher: TeacherBean?) {
        this.teacher = teacher
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setTotalSubclass(totalSubclass: Int) {
        this.totalSubclass = totalSubclass
    }

    fun setVideo(video: VideoData?) {
        this.video = video
    }

    fun setVideoCover(videoCover: String?) {
        this.videoCover = videoCover
    }


    /**
     * Compares all 22 constructor properties one by one; video and teacher are compared through
     * their own equals.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is CourseBean ->{
                // A single mismatch, including one in the mutable choosed flag, makes two beans
                // for the same course id unequal.
                if (id == other.id
                        && choosed == other.choosed
                        && category == other.category
                        && subject == other.subject
                        && target == other.target
                        && title == other.title
                        && grade == other.grade
                        && edition == other.edition
                        && label == other.label
                        && semester == other.semester
                        && feature == other.feature
                        && purchased == other.purchased
                        && video == other.video
                        && teacher == other.teacher
                        && start == other.start
                        && end == other.end
                        && finishedSubclass == other.finishedSubclass
                        && totalSubclass == other.totalSubclass
                        && completedStudents == other.completedStudents
                        && forStudents == other.forStudents
                        && videoCover == other.videoCover
                        && openStatus == other.openStatus) true
                else false
            }
            else -> {
                // Reached only when other is not a CourseBean, null included, so the identity
                // check cannot succeed and the result is false.
                this === other
            }
        }
    }

    /**
     * Combines the same fields that equals compares, so equal beans hash alike; a field added to
     * one must be added to the other.
     */
    override fun hashCode(): Int {
        // Seeds with id; for example, id 5 with choosed true gives 5*31+1 = 156 after the next
        // step, and Int overflow simply wraps.
        var result = id
        result = 31 * result + (if (choosed) 1 else 0)
        result = 31 * result + category
        result = 31 * result + subject
        // Null strings and objects contribute 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (target?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + grade
        result = 31 * result + edition
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (semester?.hashCode() ?: 0)
        result = 31 * result + (feature?.hashCode() ?: 0)
        result = 31 * result + purchased
        result = 31 * result + (video?.hashCode() ?: 0)
        result = 31 * result + (teacher?.hashCode() ?: 0)
        result = 31 * result + (start?.hashCode() ?: 0)
        result = 31 * result + (end?.hashCode() ?: 0)
        result = 31 * result + finishedSubclass
        result = 31 * result + totalSubclass
        result = 31 * result + completedStudents
        result = 31 * result + (forStudents?.hashCode() ?: 0)
        result = 31 * result + (videoCover?.hashCode() ?: 0)
        result = 31 * result + openStatus
        return result
    }

    /**
     * Lists only the 22 constructor properties, so score and subTitle do not appear in the output.
     */
    override fun toString(): String {
        return "CourseBean(id=$id, choosed=$choosed, category=$category, subject=$subject, target=$target, title=$title, grade=$grade, edition=$edition, label=$label, semester=$semester, feature=$feature, purchased=$purchased, video=$video, teacher=$teacher, start=$start, end=$end, finishedSubclass=$finishedSubclass, totalSubclass=$totalSubclass, completedStudents=$completedStudents, forStudents=$forStudents, videoCover=$videoCover, openStatus=$openStatus)"
    }

    /**
     * Zero declares that the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
