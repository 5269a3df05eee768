/*
 * Keeps one log entry per subject key in the default MMKV store, each entry holding a date and a
 * type value. saveLog overwrites a key's entry with today's date. getLogCount returns the stored
 * type only if that date is today, and 0 otherwise. The two has… checks loop over the registered
 * keys through getLogCount. One shared instance is reached through the companion.
 */
package com.belvatia.activity.gift

import com.google.gson.Gson
import com.belvatia.activity.utils.DateUtils
import com.tencent.mmkv.MMKV
import org.joda.time.DateTime

class LearningGiftLogHelper {

    private val loggerKeys = mutableListOf<String>()
    private val gson = Gson()

    init {
        registerLoggerKey("chinese_learning_gift_log_key")
        registerLoggerKey("math_learning_gift_log_key")
        registerLoggerKey("english_learning_gift_log_key")
        registerLoggerKey("dictation_learning_gift_log_key")
        registerLoggerKey("word_learning_gift_log_key")
        registerLoggerKey("arithmetic_learning_gift_log_key")
        registerLoggerKey("speak_learning_gift_log_key")
        registerLoggerKey("listen_learning_gift_log_key")
    }

    /**
     * Any key is accepted, even an unregistered one, but only registered keys are counted by the
     * checks below.
     */
    fun saveLog(key: String, type: Int) {
        val date = DateUtils.now().toString("yyyy-MM-dd")
        val bean = LearningGiftLogBean(date, type)
        val json = gson.toJson(bean)
        MMKV.defaultMMKV().encode(key, json)
    }

    fun registerLoggerKey(loggerKey: String) {
        // Duplicates are ignored, so each key is counted at most once.
        if (!loggerKeys.contains(loggerKey)) loggerKeys.add(loggerKey)
    }

    /**
     * Counts registered keys other than target whose value today is not 0. For example, target
     * chinese with math 1, english 2 and word 1 logged today gives 3 and returns true. A type of 0
     * saved today looks the same as no log.
     */
    fun hasAtLeastThreeOtherLogs(target: String): Boolean {
        val count = loggerKeys.fold(0) { acc, key ->
            if (target != key && getLogCount(key) != 0) acc + 1 else acc
        }
        return count >= 3
    }

    /**
     * Once acc is true, the remaining keys are skipped without reading storage. Because a missing
     * or old entry reads as 0, passing type 0 returns true whenever any other key lacks today's
     * entry.
     */
    fun hasOtherLogWithCount(target: String, type: Int): Boolean =
        loggerKeys.fold(false) { acc, key ->
            if (acc) acc else target != key && getLogCount(key) == type
        }

    fun getLogCount(key: String): Int {
        // A missing key, a date other than today, and a parse failure all yield 0.
        val json = MMKV.defaultMMKV().decodeString(key) ?: return 0
        try {
            val bean = gson.fromJson(json, LearningGiftLogBean::class.java)
            return if (DateUtils.isSameDay(DateUtils.now(), DateTime.parse(bean.date))) bean.type else 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }


    companion object {
        /**
         * Every accessor below returns the same lazily created helper, newInstance included; the
         * JvmName annotations set the getter names that Java callers see.
         */
        @get:JvmName("singleton")
        val instance by lazy { LearningGiftLogHelper() }

        // The one helper, as the screens ask for it.
        @get:JvmName("lazySingleton")
        val instanceLazy: LearningGiftLogHelper get() = instance
        val newInstance: LearningGiftLogHelper get() = instance
        fun getInstance(): LearningGiftLogHelper = instance
        fun getInstanceLazy(): LearningGiftLogHelper = instance
    }
}
