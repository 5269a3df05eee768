/*
 * Converts textbook edition names for Chinese, math and English to numeric ids and back, using
 * string-array resources. Each subject has one lazily built HashMap that holds both directions:
 * the name at array position i gets id i+1, the id maps back to the name, and fixed ids from 96 to
 * 99 cover extra entries. Every lookup calls its subject's init first, so a map is filled on first
 * use and is built only once because of its "initialized" marker key. The edition-list getters
 * choose which array to show based on a grade.
 */
package com.belvatia.activity.utils

import android.text.TextUtils
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import java.util.HashMap

object BookEditionUtils {

    // Two-way lookups: edition id to name and name to id
    private var chineseEditionMap: HashMap<String, String>? = null
    private var mathEditionMap: HashMap<String, String>? = null
    private var englishEditionMap: HashMap<String, String>? = null

    fun getChineseEditions(fromGrade: Int): Array<String> {
        // Grades at or below the value from GradeUtils.getGradeFromDate() get the grade-one list;
        // higher grades get the from-grade-two list.
        return if (fromGrade <= GradeUtils.getGradeFromDate()) {
            AppLike.instance.resources.getStringArray(R.array.chinese_edition_api_array_of_grade_one)
        } else {
            AppLike.instance.resources.getStringArray(R.array.chinese_edition_api_array_from_grade_two)
        }
    }

    /**
     * Returns 1 when the name is null, empty or not in the map; otherwise it parses the stored id.
     * For example, the third name in the from-grade-two array maps to "3", which gives 3.
     */
    fun getChineseEditionInt(chineseEditionString: String?): Int {
        var ret = 1
        var string = chineseEditionString
        if (!string.isNullOrEmpty()) {
                val showingString =
                        AppLike.instance.resources.getStringArray(R.array.chinese_edition_api_array_of_grade_one)[0]
                // The first entry of the grade-one array is treated as an alias for the literal
                // key "人教版", so it resolves to that edition's id.
                if (TextUtils.equals(showingString, string)) {
                    string = "人教版"
                }
                initChineseEdition()
                if (TextUtils.isEmpty(string)) {
                    ret = chineseEditionMap!!["人教版"]!!.toInt()
                } else {
                    // An unknown name falls back to id 1 instead of throwing.
                    ret = if (chineseEditionMap!![string!!] == null) {
                        1
                    } else {
                        chineseEditionMap!![string]!!.toInt()
                    }
                }
            }
        return ret
    }

    /**
     * -1 returns null; any other id returns its stored name, or null when HashMap.get finds no
     * entry. For example, 98 gives "通用版".
     */
    fun getChineseEditionString(chineseEditionInt: Int): String? {
        var ret: String? = ""
        if (chineseEditionInt == -1) {
            return null
        }
        initChineseEdition()
        ret = chineseEditionMap!![chineseEditionInt.toString()]
        return ret
    }

    fun getMathEditions(): Array<String> {
        return AppLike.instance.resources.getStringArray(R.array.math_edition_api_array)
    }

    /**
     * Follows the same rules as the Chinese lookup but has no alias step, so an unknown or empty
     * name gives 1.
     */
    fun getMathEditionInt(mathEditionString: String?): Int {
        var ret = 1
        if (!mathEditionString.isNullOrEmpty()) {
                initMathEdition()
                if (TextUtils.isEmpty(mathEditionString)) {
                    ret = englishEditionMap!!["人教版"]!!.toInt()
                } else {
                    ret = if (mathEditionMap!![mathEditionString!!] == null) {
                        1
                    } else {
                        mathEditionMap!![mathEditionString]!!.toInt()
                    }
                }
            }
        return ret
    }

    /**
     * -1 returns null; an id with no entry also yields null from the map.
     */
    fun getMathEditionString(mathEditionInt: Int): String? {
        var ret: String? = ""
        if (mathEditionInt == -1) {
            return null
        }
        initMathEdition()
        ret = mathEditionMap!![mathEditionInt.toString()]
        return ret
    }

    fun getEnglishEditions(fromGrade: Int): Array<String> {
        // Only grades 1 and 2 get the from-grade-1 list; any other value, including 0 or a
        // negative number, gets the from-grade-3 list.
        return if (1 > fromGrade || 2 < fromGrade) {
            AppLike.instance.resources.getStringArray(R.array.english_edition_api_from_grade_3_array)
        } else {
            AppLike.instance.resources.getStringArray(R.array.english_edition_api_from_grade_1_array)
        }
    }

    /**
     * A null, empty or unknown name gives 1; a known name gives its parsed position id.
     */
    fun getEnglishEditionInt(englishEditionString: String?): Int {
        var ret = 1
        if (!englishEditionString.isNullOrEmpty()) {
                initEnglishEdition()
                if (TextUtils.isEmpty(englishEditionString)) {
                    ret = englishEditionMap!!["人教新起点"]!!.toInt()
                } else {
                    ret = if (englishEditionMap!![englishEditionString!!] == null) {
                        1
                    } else {
                        englishEditionMap!![englishEditionString]!!.toInt()
                    }
                }
            }
        return ret
    }

    /**
     * -1 returns null; other ids return the mapped name or null.
     */
    fun getEnglishEditionString(englishEditionInt: Int): String? {
        var ret: String? = ""
        if (englishEditionInt == -1) {
            return null
        }
        initEnglishEdition()
        ret = englishEditionMap!![englishEditionInt.toString()]
        return ret
    }

    /**
     * Builds the map from the from-grade-two array, not the grade-one array. For a three-name
     * array it stores "1"→name0 and name0→"1", up to "3"→name2. The marker check makes later calls
     * no-ops.
     */
    private fun initChineseEdition() {
        if (chineseEditionMap == null) {
            chineseEditionMap = HashMap()
        }
        if (!chineseEditionMap!!.containsKey("initialized")) {
            val temp = AppLike.instance.resources
                    .getStringArray(R.array.chinese_edition_api_array_from_grade_two)
            for (i in temp.indices) {
                chineseEditionMap!![(i + 1).toString()] = temp[i]
                chineseEditionMap!![temp[i]] = (i + 1).toString()
            }
            // Ids 98 and 99 are added after the array entries, so they are written in both
            // directions alongside the position ids.
            chineseEditionMap!!["initialized"] = "true"
            chineseEditionMap!!["通用版"] = "98"
            chineseEditionMap!!["98"] = "通用版"
            chineseEditionMap!!["99"] = "其他"
            chineseEditionMap!!["其他"] = "99"
        }
    }

    /**
     * Uses the same pattern with the single math array, which is also the one getMathEditions
     * shows.
     */
    private fun initMathEdition() {
        if (mathEditionMap == null) {
            mathEditionMap = HashMap()
        }
        if (!mathEditionMap!!.containsKey("initialized")) {
            val temp = AppLike.instance.resources.getStringArray(R.array.math_edition_api_array)
            for (i in temp.indices) {
                mathEditionMap!![(i + 1).toString()] = temp[i]
                mathEditionMap!![temp[i]] = (i + 1).toString()
            }
            mathEditionMap!!["initialized"] = "true"
            mathEditionMap!!["98"] = "通用版"
            mathEditionMap!!["通用版"] = "98"
            mathEditionMap!!["99"] = "其他"
            mathEditionMap!!["其他"] = "99"
        }
    }

    /**
     * Fills the map from english_edition_api_array, which is separate from the two grade-based
     * display arrays, and then adds ids 96 through 99 in both directions.
     */
    private fun initEnglishEdition() {
        if (englishEditionMap == null) {
            englishEditionMap = HashMap()
        }
        if (!englishEditionMap!!.containsKey("initialized")) {
            val temp =
                    AppLike.instance.resources.getStringArray(R.array.english_edition_api_array)
            for (i in temp.indices) {
                englishEditionMap!![(i + 1).toString()] = temp[i]
                englishEditionMap!![temp[i]] = (i + 1).toString()
            }
            englishEditionMap!!["initialized"] = "true"
            englishEditionMap!!["96"] = "不学英语"
            englishEditionMap!!["不学英语"] = "96"
            englishEditionMap!!["三年级起点通用版"] = "97"
            englishEditionMap!!["97"] = "三年级起点通用版"
            englishEditionMap!!["通用版"] = "98"
            englishEditionMap!!["98"] = "通用版"
            englishEditionMap!!["99"] = "其他"
            englishEditionMap!!["其他"] = "99"
        }
    }
}
