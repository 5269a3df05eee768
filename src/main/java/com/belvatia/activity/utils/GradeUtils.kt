/*
 * Loads a grade table from the bundled grade.json asset once, when the object is first used, and
 * answers lookups against it. Each grade entry carries a number, a regular name and a summer name,
 * and the summer name is chosen whenever SemesterUtils reports summer vacation. The current grade
 * comes from AppLike, using selectedStage for guests and grade otherwise. getGradeFromDate derives
 * a grade from the calendar alone.
 */
package com.belvatia.activity.utils

import com.google.gson.Gson
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.XXBGrade
import org.joda.time.DateTime

object GradeUtils {

    /**
     * Replaced as a whole by loadGrades; getGrades hands out this same list, so changes made by
     * callers are seen by every lookup.
     */
    private var grades = kotlin.collections.ArrayList<XXBGrade>()

    init {
        loadGrades()
    }

    private fun loadGrades() {
        val json = StorageUtils.readAssetFile(AppLike.instance, "grade.json")
        grades = Gson().fromJson(json, GradeListToken().type)
    }

    fun getGradeNames(): Array<String> {
        val list = ArrayList<String>()
        if (SemesterUtils.isSummerVacation()) {
            grades.mapTo(list) { it.summerName }
        } else {
            grades.mapTo(list) { it.name }
        }
        return list.toTypedArray()
    }

    fun getGrades(): ArrayList<XXBGrade> {
        return grades
    }

    fun getCurrentGrade(): Int {
        return if (AppLike.instance.isGuest) {
            AppLike.instance.selectedStage
        } else {
            AppLike.instance.grade
        }
    }

    fun getCurrentGradeName(): String {
        return if (AppLike.instance.isGuest) {
            getDisplayGradeName(AppLike.instance.selectedStage) ?: "一年级"
        } else {
            getDisplayGradeName(AppLike.instance.grade) ?: "一年级"
        }
    }

    fun getGradeName(grade: Int): String? {
        grades.forEach {
            if (it.grade == grade) {
                return it.name
            }
        }
        return null
    }

    // The grade advances on July 1st of each year counted from 2016, capped at 6
    fun getGradeFromDate(): Int {
        val now = DateUtils.now()
        val year = now.year
        val summer = DateTime.parse("$year-07-01")
        val original = DateTime.parse("2016-07-01")
        val setYear = year - 2016 //与2016差多少年
        // Example: on 2019-03-10 setYear is 3 and the date is before 2019-07-01, giving 3; on
        // 2019-09-01 it gives 4; from 2022 on, results stop at 6.
        return if (now.millis >= original.millis && now.millis < summer.millis) {
            if (setYear > 6) {
                6
            } else {
                setYear
            }
        } else {
            if (setYear + 1 > 6) {
                6
            } else {
                setYear + 1
            }
        }
    }

    private fun getSummerGradeName(grade: Int): String? {
        grades.forEach {
            if (it.grade == grade) {
                return it.summerName
            }
        }
        return null
    }

    fun getDisplayGradeName(grade: Int): String? {
        return if (SemesterUtils.isSummerVacation()) {
            getSummerGradeName(grade)
        } else {
            getGradeName(grade)
        }
    }

    fun getGradeFromName(name: String?): Int {
        grades.forEach {
            if (it.name == name || it.summerName == name) {
                return it.grade
            }
        }
        // Unmatched or null names fall back to grade 1.
        return 1
    }
}
