/*
 * Tracks how long a learning screen stays open and adds that time to local totals and to per-day
 * database rows. A caller sets the module, calls start with a type, and later calls stop with the
 * same type. Stop measures the gap with the elapsed-realtime clock, then on an IO thread updates
 * the preference counters and inserts or updates LearnTaskTime rows keyed by module, type and
 * date. A span that crosses midnight is split between the start-date row and the end-date row. The
 * shared instance holds the timing state, and syncRecords hands uploading to the repository.
 */
package com.belvatia.activity.utils

import android.os.SystemClock
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyIOSchedulers
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.db.DaoManager
import com.belvatia.activity.data.model.LearnTaskTime
import com.belvatia.activity.data.model.LearnTaskTimeDao
import com.belvatia.activity.http.repository.LearnTimeRepository
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import org.joda.time.DateTime

class SyncTimeHelper private constructor() {

    private val tag = SyncTimeHelper::class.java.simpleName

    /**
     * Set by setModule and read when stop runs; -1 means no module has been set.
     */
    private var module = -1
    private var type = -1
    private var startTime = -1L
    /**
     * Taken from elapsed realtime, so the measured span does not shift if wall-clock or server
     * time changes; startTime is used only to find the start date.
     */
    private var startElapsed = -1L

    /**
     * 设置module
     */
    fun setModule(newModule: Int) {
        if (newModule != module) {
            module = newModule
        }
    }

    /**
     * 同步记录
     */
    fun syncRecords(whenSuccess: () -> Unit) {
        // Guests get no upload, so whenSuccess is never called for them.
        if (AppLike.instance.isGuest) return
        LearnTimeRepository.instance.uploadLearnTime(whenSuccess)
    }

    /**
     * 记录开始
     */
    fun start(startType: Int) {
        // A -1 type is ignored, so any earlier start stays in effect.
        if (startType == -1) return
        type = startType
        startTime = currentTime()
        startElapsed = SystemClock.elapsedRealtime()
        BuglyLog.d(tag, "开始计时 -> $type $startTime $startElapsed")
    }

    /**
     * 记录结束
     */
    fun stop(endType: Int) {
        // A mismatched stop discards the session. Because type becomes -1, later stops also fail
        // to match until start is called again.
        if (endType == -1 || type != endType) {
            // 重置
            type = -1
            startElapsed = -1
            startTime = -1
            BuglyLog.d(tag, "开始标记类型 " + type + " 和结束标记类型 " + endType + " 不匹配")
            return
        }

        // Spans under 2000 ms are dropped without resetting the start fields, so a later stop with
        // the same type measures again from the same start.
        val elapsed = SystemClock.elapsedRealtime() - startElapsed
        // 时长小于2秒，过滤
        if (elapsed < 2000) {
            BuglyLog.d(tag, "时长小于2秒，过滤...")
            return
        }
        // Copied to locals so the background block uses this call's values even if start or
        // setModule runs meanwhile.
        val st = startTime
        val mod = module
        Observable.just(true).applyIOSchedulers().subscribe({
            // 开始时间
            val startDate = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(st)
            // 结束时间
            val now = currentTime()
            val endDate = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now)
            // 本次累计学习时长
            MmkvPreferences.learnViewTotalTime += (elapsed / 1000)
            // Module 4 records under the stop type instead. Only 101, 102 and 103 also add to the
            // subject counters. Seconds are truncated by integer division, e.g. 2999 ms gives 2.
            val recordModule = if (mod == 4) endType else mod
            if (recordModule == 101) {
                MmkvPreferences.addLearnSeconds("chinese", (elapsed / 1000).toInt())
            } else if (recordModule == 102) {
                MmkvPreferences.addLearnSeconds("math", (elapsed / 1000).toInt())
            } else if (recordModule == 103) {
                MmkvPreferences.addLearnSeconds("english", (elapsed / 1000).toInt())
            }
            // 跨天
            if (startDate != endDate) {
                // Milliseconds from midnight of endDate to now. For example, ending at 00:10 gives
                // 600000, so 600 s go to the end date and the rest of elapsed goes to the start
                // date.
                val duration = millisSinceDate(endDate, now)
                // 今天学习时长
                MmkvPreferences.learnViewTodayTime += (duration / 1000)
                // 学习日期
                MmkvPreferences.learnViewDate = endDate
                // Start-date row for this module, type and date; unique() expects at most one
                // match.
                val result = DaoManager.getInstance().daoSession?.learnTaskTimeDao?.queryBuilder()?.apply {
                    where(LearnTaskTimeDao.Properties.Module.eq(recordModule), LearnTaskTimeDao.Properties.Type.eq(endType), LearnTaskTimeDao.Properties.Date.eq(startDate))
                }?.build()?.unique()
                if (result == null) { // 存储数据
                    val task = LearnTaskTime().apply {
                        this.type = endType
                        module = recordModule
                        length = (elapsed - duration) / 1000
                        date = startDate
                    }
                    DaoManager.getInstance().daoSession?.learnTaskTimeDao?.insertOrReplace(task)
                    BuglyLog.d(tag, "结束计时 -> 插入数据 ${task.type} ${task.date} ${task.length}")
                } else { // 更新数据
                    result.length += (elapsed - duration) / 1000
                    DaoManager.getInstance().daoSession?.learnTaskTimeDao?.update(result)
                    BuglyLog.d(tag, "结束计时 -> 更新数据 ${result.type} ${result.date} ${result.length}")
                }
                // The end-date row receives only the part after midnight; if several rows match,
                // only the first is updated.
                val secondList = DaoManager.getInstance().daoSession?.learnTaskTimeDao?.queryBuilder()?.apply {
                    where(LearnTaskTimeDao.Properties.Module.eq(recordModule), LearnTaskTimeDao.Properties.Date.eq(endDate), LearnTaskTimeDao.Properties.Type.eq(endType))
                }?.build()?.list()
                if (isNullOrEmpty(secondList)) {
                    val task = LearnTaskTime().apply {
                        this.type = endType
                        module = recordModule
                        length = duration / 1000
                        date = endDate
                    }
                    DaoManager.getInstance().daoSession?.learnTaskTimeDao?.insertOrReplace(task)
                    BuglyLog.d(tag, "结束计时 -> 插入数据 ${task.type} ${task.date} ${task.length}")
                } else {
                    val task = secondList!![0]
                    task.length += duration / 1000
                    DaoManager.getInstance().daoSession?.learnTaskTimeDao?.update(task)
                    BuglyLog.d(tag, "结束计时 -> 更新数据 ${task.type} ${task.date} ${task.length}")
                }
                // Skips the same-day path below so the span is not counted twice.
                return@subscribe
            }
            // 不跨天
            if (MmkvPreferences.learnViewDate.isEmpty() || MmkvPreferences.learnViewDate != startDate) {
                // 记录本地学习日期
                MmkvPreferences.learnViewDate = startDate
            }
            // 学习时间累计
            MmkvPreferences.learnViewTodayTime += (elapsed / 1000)
            // In the same-day case the whole span is added to the startDate row, which is created
            // when none exists.
            val list = DaoManager.getInstance().daoSession?.learnTaskTimeDao?.queryBuilder()?.apply {
                where(LearnTaskTimeDao.Properties.Module.eq(recordModule), LearnTaskTimeDao.Properties.Date.eq(startDate), LearnTaskTimeDao.Properties.Type.eq(endType))
            }?.build()?.list()
            if (isNullOrEmpty(list)) {
                val task = LearnTaskTime().apply {
                    this.type = endType
                    module = recordModule
                    length = elapsed / 1000
                    date = startDate
                }
                DaoManager.getInstance().daoSession?.learnTaskTimeDao?.insertOrReplace(task)
                BuglyLog.d(tag, "结束计时 -> 插入数据 ${task.type} ${task.date} ${task.length}")
            } else {
                val task = list!![0]
                task.length += elapsed / 1000
                DaoManager.getInstance().daoSession?.learnTaskTimeDao?.update(task)
                BuglyLog.i(tag, "结束计时 -> 更新数据 ${task.type} ${task.date} ${task.length}")
            }
        }, {
            // Any exception in the block is reported, and that session's time is not recorded.
            BuglyLog.e(tag, "同步时间出错啦")
            CrashReport.postCatchedException(it)
        })
        BuglyLog.d(tag, "开始同步时间")
    }

    /**
     * Parses the yyyy-MM-dd string as midnight in the default time zone.
     */
    private fun millisSinceDate(endDate: String, now: Long): Long {
        val startDateTime = DateTime.parse(endDate)
        return now - startDateTime.millis
    }

    /**
     * Advances the server time by the elapsed realtime since it was stored, falling back to device
     * time when no server time is set. For example, server 1000000 stored at elapsed 500, with
     * elapsed now 2500, gives 1002000.
     */
    fun currentTime(): Long {
        return if (AppLike.instance.serverTimeMillis == -1L) {
            DateTime.now().millis
        } else AppLike.instance.serverTimeMillis +
                (if (AppLike.instance.elapsedRealtimeMillis == -1L) 0L else SystemClock.elapsedRealtime() - AppLike.instance.elapsedRealtimeMillis)
    }

    companion object {

        val singleton: SyncTimeHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SyncTimeHelper()
        }
    }
}
