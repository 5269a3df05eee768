/*
 * Stateless helpers for formatting, display width, query strings and text styling. The query
 * helpers share one rule: the query is the text after the last '?', split on '&', and a piece is
 * kept only if splitting it on '=' leaves exactly two parts once trailing empty ones are dropped.
 * removeUid combines them, passing the stripQuery result and a filtered map to appendQueryParams.
 */
package com.belvatia.activity.utils

import android.content.ClipboardManager
import android.content.Context
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.annotation.ColorInt

import com.belvatia.activity.ui.base.BaseActivity
import com.tencent.bugly.crashreport.CrashReport

import java.text.DecimalFormat

/**
 * <p>Describe: the string utils.
 */
object StringUtils {

    val instance: StringUtils get() = this

    /**
     * Converts seconds to mm:ss with each field padded to two digits: 125 gives 02:05, and minutes
     * are not capped, so 6000 gives 100:00.
     */
    fun formatDuration(duration: Long): String{
        return StringBuilder().apply {
            val minute = duration/60
            val second = duration%60
            if (minute < 10){
                this.append("0$minute")
            }
            else{
                this.append(minute.toString())
            }
            this.append(":")
            if (second < 10){
                this.append("0$second")
            }
            else{
                this.append(second.toString())
            }
        }.toString()
    }

    /**
     * Uses a default-locale DecimalFormat with groups of three, so 1234567 becomes 1,234,567 where
     * the locale separator is a comma.
     */
    fun formatWithGrouping(number: Int): String{
        return DecimalFormat().apply {
            this.groupingSize = 3
        }.format(number)
    }

    /**
     * Each UTF-16 char in the two listed ranges counts 2 units and any other counts 1, then the
     * total is halved rounding up: "ab中" is 4 units and returns 2, "a中" is 3 units and also
     * returns 2.
     */
    fun measureWidth(text: String): Int {
        var units = 0
        var length = text.length
        var k = 0
        while (k < length) {
            val end = k + 1
            val ch = text.substring(k, end)
            if (ch.matches("""[\u4e00-\u9fa5]|[\ufe30-\uffa0]""".toRegex())) {
                units += 2
                k = end
            } else {
                units += 1
                k = end
            }
        }
        return if (units % 2 > 0) units / 2 + 1 else units / 2
    }

    /**
     * Returns null when the URL lacks '?' or '=', otherwise a map that may be empty:
     * "h?a=1&b=&c=2" gives {a=1, c=2}, because "b=" splits to one part; a repeated key keeps its
     * last value.
     */
    fun parseQueryParams(url: String?): Map<String, String>? {
        var result: HashMap<String, String>? = null
        if (url != null && url.contains("?") && url.contains("=")) {
            result = hashMapOf()
            val temp = url.split("?").dropLastWhile {
                it.isEmpty()
            }.toTypedArray()
            if (temp.isEmpty()) return null

            val qs = temp[temp.size - 1]
            val params = qs.split("&".toRegex()).dropLastWhile {
                it.isEmpty()
            }.toTypedArray().takeIf {
                it.isNotEmpty()
            }
            params?.forEach {
                val param = it.split("=".toRegex()).dropLastWhile {
                    it.isEmpty()
                }.toTypedArray()
                if (param.size == 2)
                    result[param[0]] = param[1]
            }
        }
        return result
    }

    /**
     * Returns null for empty input, otherwise one entry per UTF-16 char, so a surrogate pair
     * becomes two entries.
     */
    fun splitToChars(word: String): List<String>? {
        if (TextUtils.isEmpty(word)) {
            return null
        }
        val result = arrayListOf<String>()
        word.toCharArray().forEach {
            result.add(it.toString())
        }
        return result
    }

    /**
     * Keeps the text before the first '?': "h?a=1" gives "h", and "?a=1" gives an empty string.
     */
    fun stripQuery(url: String?): String? {
        if (url == null) return null
        if (!url.contains("?")) return url
        val parts = url.split("?").dropLastWhile {
            it.isEmpty()
        }.toTypedArray()
        return if (parts.isNotEmpty()) parts[0] else null
    }

    /**
     * Only strings ending in 0 are changed: 2.0f becomes "2" and 10.0f becomes "10", while 1.5f is
     * returned unchanged. A regex failure is reported to Bugly and the original string is
     * returned.
     */
    fun trimTrailingZeros(source: Float): String {
        val maybeZeroStr = source.toString()
        return if (maybeZeroStr.endsWith("0")) {
            try{
                maybeZeroStr.replace("""\.?0*$""".toRegex(),"")
            }catch (e: Exception){
                CrashReport.postCatchedException(e)
                e.printStackTrace()
                maybeZeroStr
            }
        } else {
            maybeZeroStr
        }
    }

    /**
     * Adds '&' when a query exists and doesn't end in '?', or '?' when none exists, then appends
     * unencoded key=value pairs in map order. So "h" with {x=1} gives "h?x=1", and an empty map
     * leaves a trailing '?' or '&'.
     */
    fun appendQueryParams(url: String?, params: Map<String, String>): String?{
        if (url.isNullOrEmpty()) return null
        val clearUrl = url!!.trim()
        val newUrl = StringBuilder(clearUrl)
        if (url.contains("?")){
            if (!TextUtils.equals("?",
                    clearUrl.last().toString()))
                newUrl.append("&")
        }
        else{
            newUrl.append("?")
        }
        val it = params.iterator()
        while (it.hasNext()){
            val kv = it.next()
            newUrl.append("${kv.key}=${kv.value}")
            if (it.hasNext()){
                newUrl.append("&")
            }
        }
        return newUrl.toString()
    }

    /**
     * Rebuilds the URL without uid: "h?uid=5&a=1" gives "h?a=1", and if no pairs remain the bare
     * address is returned. Pair order follows HashMap iteration, and pieces that fail the pair
     * rule are dropped.
     */
    fun removeUid(url: String?): String?{
        if (url.isNullOrEmpty()) return null
        if (!url!!.contains("?")) return url
        val newParams = parseQueryExcluding(url, "uid")
        return if (newParams.isNullOrEmpty()) stripQuery(url) else appendQueryParams(stripQuery(url), newParams)
    }

    /**
     * Same parsing as parseQueryParams, except that keys listed in excluded are skipped.
     */
    private fun parseQueryExcluding(url: String?, vararg excluded: String): Map<String, String>? {
        var result: HashMap<String, String>? = null
        if (url != null && url.contains("?") && url.contains("=")) {
            result = hashMapOf()
            val temp = url.split("?").dropLastWhile {
                it.isEmpty()
            }.toTypedArray()
            if (temp.isEmpty()) return null

            val qs = temp[temp.size - 1]
            val params = qs.split("&".toRegex()).dropLastWhile {
                it.isEmpty()
            }.toTypedArray().takeIf {
                it.isNotEmpty()
            }
            params?.forEach {
                val param = it.split("=".toRegex()).dropLastWhile {
                    it.isEmpty()
                }.toTypedArray()
                if (param.size == 2 && !excluded.contains(param[0]))
                    result[param[0]] = param[1]
            }
        }
        return result
    }

    /**
     * Returns null for a blank URL, a URL without a parsable query, or a missing key.
     */
    fun getQueryParam(url: String, name: String): String?{
        if (url.isBlank()) return null
        val params = parseQueryParams(url)
        return params?.get(name)
    }

    /** Whether the text is a web address (http or https), as opposed to plain text. */
    fun isUrl(text: String?): Boolean = text?.startsWith("http://") == true || text?.startsWith("https://") == true

    /**
     * SPAN_EXCLUSIVE_INCLUSIVE extends the colour to text later inserted at end; the same
     * Spannable is changed in place and returned.
     */
    fun setColorSpan(source: Spannable, @ColorInt color: Int, start: Int, end: Int): Spannable{
        source.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return source
    }

    fun copyToClipboard(context: BaseActivity, data: String) {
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.text = data
    }

    /**
     * 1：语文 2：数学 3：英语
     */
    fun getSubjectName(subjectId: Int): String {
        // Any other id falls back to "chinese".
        when(subjectId){
            1 -> return "chinese"
            2 -> return "math"
            3 -> return "english"
        }
        return "chinese"
    }
}
