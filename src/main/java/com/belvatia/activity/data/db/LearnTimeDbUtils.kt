/*
 * Loads learning-time rows in ascending date order and merges rows that share a date into one
 * adapter item, keeping the summed length and a finished flag. clearRecords deletes every row.
 * Both go through the session from DaoManager, and callers use the lazily created singleton.
 */
package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.LearnTaskTimeDao
import com.belvatia.activity.ui.learntime.LearnTimeAdapter
import com.belvatia.activity.utils.CalendarUtils
import org.joda.time.DateTime

class LearnTimeDbUtils private constructor() {

    companion object {
        val singleton by lazy {
            LearnTimeDbUtils()
        }
    }

    // Sums the learning time per date; a day counts as finished at 60 or more.
    fun loadLearnTimeItems() : List<LearnTimeAdapter.LearnTimeItem> {
        // If the session or dao is null, the list is null and an empty list is returned.
        val learnList = DaoManager.getInstance().daoSession?.learnTaskTimeDao?.queryBuilder()?.orderAsc(LearnTaskTimeDao.Properties.Date)?.list()
        // LinkedHashMap keeps the dates in the ascending order of the query.
        val learnMap = LinkedHashMap<String, LearnTimeAdapter.LearnTimeItem>()
        learnList?.forEach {
            if (learnMap.containsKey(it.date)) {
                learnMap[it.date]?.let { item ->
                    item.length += it.length
                    // This is recomputed after each addition, so rows of 40 and 30 on one date
                    // give 70 and finished true.
                    item.finished = item.length >= 60
                }
            } else {
                // The weekday label comes from the parsed date, and this first row's length alone
                // sets the initial flag.
                learnMap[it.date] = LearnTimeAdapter.LearnTimeItem(CalendarUtils.getChineseWeekOfTheDay(DateTime.parse(it.date).dayOfWeek), it.date, it.length.toLong(), it.length >= 60)
            }
        }
        return learnMap.values.toList()
    }

    fun clearRecords() {
        DaoManager.getInstance().daoSession?.learnTaskTimeDao?.deleteAll()
    }
}
