/*
 * Carries a calendar range from start_month to end_month plus the list of per-day
 * CourseCalendarData entries, which Gson fills into private fields exposed through get/set
 * methods. The @field: target puts each @SerializedName on the backing field, where Gson reads it.
 * equals, hashCode and toString are hand-written over these three fields.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * 课程日历数据bean
 */
data class CourseCalendarBean(

        /**
         * 起始时间
         */
        @field:SerializedName("start_month")
        private var start: String?,

        /**
         * 结束时间
         */
        @field:SerializedName("end_month")
        private var end: String?,

        private var data: List<CourseCalendarData>?

) : BaseBean() {

    fun getData() = data

    fun getEnd() = end

    fun getStart() = start

    fun setData(data: List<CourseCalendarData>?) {
        this.data = data
    }

    fun setEnd(end: String?) {
        this.end = end
    }

    fun setStart(start: String?) {
        this.start = start
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is CourseCalendarBean -> {
                // data uses List equality, which checks size, order and each element's
                // CourseCalendarData.equals; two null lists count as equal.
                if (start == other.start
                        && end == other.end
                        && data == other.data) true
                else false
            }
            else -> {
                this === other
            }
        }
    }

    override fun hashCode(): Int {
        var result = start?.hashCode() ?: 0
        result = 31 * result + (end?.hashCode() ?: 0)
        // A null list adds 0, so a bean with no data hashes the same as one whose list hash
        // happens to be 0.
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CourseCalendarBean(start=$start, end=$end, data=$data)"
    }
}
