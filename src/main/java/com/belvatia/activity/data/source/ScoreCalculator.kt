/*
 * Turns per-item scores of a subsection into one score and maps scores and stars to levels.
 * getAverageScore uses -1 for "no score", and getScoreLevel, getStarLevel and levelToScore treat
 * out-of-range input as their own fallback.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.isNullOrEmpty

object ScoreCalculator {
    fun getAverageScore(content: List<SubSectionDetailBean2.Content>?): Int {
        // A null or empty list yields -1, the same value as an unscored result.
        if (isNullOrEmpty(content)) {
            return -1
        }

        var averageScore = 0
        var totalCount = 0
        var allScored = true

        for (i in content!!) {
            if (i.type == 7) {
                // A type 7 item decides the result alone, even if it is unscored or earlier items
                // were.
                return i.score
            }

            // Any unscored item makes the whole result -1, unless a later type 7 item returns
            // first.
            if (i.score == -1) {
                allScored = false
                continue
            }

            // Types 8 and 18 are left out of both the sum and the divisor.
            if (i.type == 8 || i.type == 18) {
                totalCount++
                continue
            }

            // Type 5 scores are raised: 75 counts as 85, and 80 or more as 100.
            averageScore += if (i.type == 5 && i.score in 70..79)
                i.score + 10
            else
                if (i.type == 5 && i.score >= 80)
                    100
                else
                    i.score
        }
        // Example: type 5 score 75, type 1 score 60 and type 8 score 90 give (85 + 60) / (3 - 1) =
        // 72, using integer division.
        val scoredCount = content.size - totalCount
        return if (allScored)
            // When every item is type 8 or 18, nothing is divided and the result is 100.
            if (scoredCount == 0) 100 else averageScore / scoredCount
        else
            -1
    }

    /**
     * 获取分数对应的等级
     * 0:0-59分
     * 1:60-79分
     * 2:80-99分
     * 3:>=100分
     */
    fun getScoreLevel(score: Int): Int {
        // Negative input, such as the -1 from getAverageScore, falls to else and gives -1.
        return when (score) {
            in 0..59 -> 0
            in 60..79 -> 1
            in 80..99 -> 2
            in 100..Integer.MAX_VALUE -> 3
            else -> -1
        }
    }

    /**
     * 获取星级等级
     * 0:0-39
     * 1:40-59
     * 2:60-79
     * 3:>=80
     */
    fun getStarLevel(star: Int): Int {
        // Negative stars give -1, as in getScoreLevel.
        return when (star) {
            in 0..39 -> 0
            in 40..59 -> 1
            in 60..79 -> 2
            in 80..Integer.MAX_VALUE -> 3
            else -> -1
        }
    }

    /**
     * 由等级获取对应分数
     * 0:0分
     * 1:60分
     * 2:80分
     * 3:100分
     * 4:0分
     */
    fun levelToScore(level: Int): Int {
        // Any level outside 0..3, including getScoreLevel's -1, maps to 0.
        return when (level) {
            0 -> 0
            1 -> 60
            2 -> 80
            3 -> 100
            else -> 0
        }
    }
}
