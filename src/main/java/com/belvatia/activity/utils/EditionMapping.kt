/*
 * Converts textbook edition names to numeric codes and back for Chinese, math and English, and
 * returns option lists from string-array resources. Each subject has one lazily filled map holding
 * both directions: the item at array index i maps to code i+1 and back, plus fixed extra codes
 * such as 98 and 99. A map counts as built once its "initialized" key is set, so each init method
 * reads its array at most once. The code getters return 1 for a null, empty or unknown name, and
 * the name getters return null for -1 or an unknown code.
 */
package com.belvatia.activity.utils

import android.text.TextUtils
import com.belvatia.activity.AppLike
import com.belvatia.activity.R

object EditionMapping {

    private var chineseEditionMap: HashMap<String, String>? = null

    private var mathEditionMap: HashMap<String, String>? = null

    private var englishEditionMap: HashMap<String, String>? = null

    fun getChineseEditionCode(chinese: String?): Int {
        if (chinese == null || chinese.isEmpty()) {
            return 1
        }
        // A name equal to the first entry of chinese_got_editions is looked up as "人教版" instead;
        // if "人教版" were the third entry of chinese_pub_editions, that input would yield 3.
        val value = if (TextUtils.equals(AppLike.instance.resources.getStringArray(R.array.chinese_got_editions)[0], chinese)) "人教版" else chinese
        initChineseEditionMap()
        if (TextUtils.isEmpty(value)) {
            // default
            return chineseEditionMap!!["人教版"]!!.toInt()
        } else {
            // Added names resolve too: "其他" gives 99 and "通用版" gives 98.
            return if (chineseEditionMap!![value] != null) chineseEditionMap!![value]!!.toInt() else 1
        }
    }

    fun getEnglishEditionCode(english: String?): Int {
        if (english == null || english.isEmpty()) {
            return 1
        }
        initMathEditionMap()
        if (TextUtils.isEmpty(english)) {
            // default
            return englishEditionMap!!["人教版"]!!.toInt()
        } else {
            return if (mathEditionMap!![english] != null) Integer.parseInt(mathEditionMap!![english]) else 1
        }
    }

    fun getNewStartPointCode(english: String?): Int {
        if (english == null || english.isEmpty()) {
            return 1
        }
        initEnglishEditionMap()
        if (TextUtils.isEmpty(english)) {
            // default
            return Integer.parseInt(englishEditionMap!!["人教新起点"])
        } else {
            // Codes come from positions in english_pub_editions, so its first entry yields 1, as
            // does any unknown name.
            return if (englishEditionMap!![english] != null) englishEditionMap!![english]!!.toInt() else 1
        }
    }

    fun getGradeOptions(index: Int): Array<out String> {
        // Indexes 1 and 2 get the special grade list; every other index, negatives included, gets
        // the full list.
        if (1 <= index && 2 >= index) {
            return AppLike.instance.resources.getStringArray(R.array.special_grade_options_arr)
        }
        return AppLike.instance.resources.getStringArray(R.array.all_grade_options_arr)
    }

    fun getMathEditionOptions(): Array<out String> {
        return AppLike.instance.resources.getStringArray(R.array.math_grade_edition)
    }

    fun getChineseEditionName(index: Int): String? {
        // -1 returns null before the map is built; other unmatched codes also give null, while 98
        // gives "通用版".
        if (index == -1) return null
        initChineseEditionMap()
        return chineseEditionMap!![index.toString()]
    }

    fun getMathEditionName(index: Int): String? {
        if (index == -1) return null
        initMathEditionMap()
        return mathEditionMap!![index.toString()]
    }

    fun getEnglishEditionName(index: Int): String? {
        if (index == -1) return null
        initEnglishEditionMap()
        return englishEditionMap!![index.toString()]
    }

    fun getEditionOptionsForGrade(grade: Int): Array<out String> {
        // Grades up to the value from GradeUtils.getGradeFromDate get chinese_got_editions; higher
        // grades get chinese_pub_editions.
        if (grade <= GradeUtils.getGradeFromDate()) {
            return AppLike.instance.resources.getStringArray(R.array.chinese_got_editions)
        }else{
            return AppLike.instance.resources.getStringArray(R.array.chinese_pub_editions)
        }
    }

    private fun initChineseEditionMap() {
        if (chineseEditionMap == null) chineseEditionMap = HashMap()
        // The "initialized" entry doubles as the built flag, so later calls skip the resource
        // read.
        if (!chineseEditionMap!!.containsKey("initialized")) {
            val temp = AppLike.instance.resources.getStringArray(R.array.chinese_pub_editions)
            var i = 0
            val size = temp.size
            while (i < size) {
                // Codes and names share one map, with codes stored as strings: index 0 maps "1" to
                // its name and that name to "1".
                chineseEditionMap!![(i + 1).toString()] = temp[i]
                chineseEditionMap!![temp[i]] = (i + 1).toString()
                i++
            }
            chineseEditionMap!!["initialized"] = "true"

            chineseEditionMap!!["通用版"] = "98"
            chineseEditionMap!!["98"] = "通用版"

            chineseEditionMap!!["99"] = "其他"
            chineseEditionMap!!["其他"] = "99"
        }
    }

    private fun initMathEditionMap() {
        if (mathEditionMap == null) mathEditionMap = HashMap()
        if (!mathEditionMap!!.containsKey("initialized")) {
            val temp = AppLike.instance.resources.getStringArray(R.array.math_grade_edition)
            var i = 0
            val size = temp.size
            while (i < size) {
                mathEditionMap!![(i + 1).toString()] = temp[i]
                mathEditionMap!![temp[i]] = (i + 1).toString()
                i++
            }
            mathEditionMap!!["initialized"] = "true"

            mathEditionMap!!["98"] = "通用版"
            mathEditionMap!!["通用版"] = "98"

            mathEditionMap!!["99"] = "其他"
            mathEditionMap!!["其他"] = "99"
        }
    }

    private fun initEnglishEditionMap() {
        if (englishEditionMap == null) englishEditionMap = HashMap()
        if (!englishEditionMap!!.containsKey("initialized")) {
            val temp = AppLike.instance.resources.getStringArray(R.array.english_pub_editions)
            var i = 0
            val size = temp.size
            while (i < size) {
                englishEditionMap!![(i + 1).toString()] = temp[i]
                englishEditionMap!![temp[i]] = (i + 1).toString()
                i++
            }
            englishEditionMap!!["initialized"] = "true"

            // English adds 96 and 97 on top of the 98 and 99 codes the other subjects also carry.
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
