/*
 * Combines the scores of a lesson's items into one score and maps scores to and from a 0 to 3 star
 * rating. handleData writes that score into each SubClassBean, and calculateAverageScore applies
 * the same rules to one list and returns it. A score of -1 marks work that is not done.
 * starConvertScore maps stars back to the lowest score of the matching calculateStar band.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.SubClassBean
import com.belvatia.activity.data.model.SubclassContentBean

object ClassScoreCalculator {

    /**
     * Writes score, and for type 7 also isExam, into each bean in place; a null list does nothing.
     * Example: scores 80 and 90 plus one type 8 entry give 170 over 3 - 1 = 2 entries, so 85.
     */
    fun handleData(courseBeanList: List<SubClassBean>?) {
        courseBeanList?.forEach outer@{
            if (it.content.isNullOrEmpty()) {
                //没有content代表还没做
                it.score = -1
                return@outer
            }
            var score = 0
            var loss = false
            var hasVideo: Boolean = false
            // Order matters: a type 7 entry overrides whatever was summed before it, and a -1
            // entry sets loss even when it is type 8.
            it.content?.forEach { contentBean ->
                if (contentBean.type == 7) {
                    //只有考试数据，直接拿成绩
                    it.isExam = true
                    it.score = contentBean.score
                    //早退出
                    return@outer
                }
                if (contentBean.score == -1) {
                    //如果有一个没做，直接标注要丢弃
                    loss = true
                    return@forEach
                }
                if(contentBean.type == 8) {
                    //如果是有视频，最后的计算-1
                    hasVideo = true
                    return@forEach
                }
                score += contentBean.score
            }
            val size = if(hasVideo) it.content!!.size - 1 else it.content!!.size
            // loss is checked before size, so one missing entry gives -1 however many entries are
            // videos; the integer division truncates, so 80 + 85 over 2 gives 82.
            it.score = when {
                loss -> {
                    //如果有缺失标注为-1
                    -1
                }
                size == 0 -> {
                    //如果全部为视频标注为满分
                    100
                }
                else -> {
                    //平均分
                    score / size
                }
            }
        }
    }

    /**
     * Same rules as handleData, but returns the value and sets no isExam; null or empty gives -1.
     * Example: 60, -1, 90 gives -1.
     */
    fun calculateAverageScore(list: List<SubclassContentBean>?) :Int {
        return when {
            list.isNullOrEmpty() -> {
                -1
            }
            else -> {
                var score = 0
                var loss = false
                var hasVideo = false
                var result = -1
                for (bean in list) {
                    if (bean.type == 7) {
                        //只有考试数据，直接拿成绩
                        return bean.score
                    }
                    if (bean.score == -1) {
                        //如果有一个没做，直接标注要丢弃
                        loss = true
                        continue
                    }
                    if (bean.type == 8) {
                        //如果是有视频，最后的计算-1
                        hasVideo = true
                        continue
                    }
                    score += bean.score
                }
                val size = if(hasVideo) list.size - 1 else list.size
                when {
                    loss -> {
                        //如果有缺失标注为-1
                        result = -1
                    }
                    size == 0 -> {
                        //如果全部为视频标注为满分
                        result = 100
                    }
                    else -> {
                        //平均分
                        result = score / size
                    }
                }
                result
            }
        }
    }

    /**
     * //0:0 1:1 2:2 3:3
     */
    fun calculateStar(score: Int): Int {
        // Stays -1 for negative scores, so an unfinished -1 has no star; 85 gives 2.
        var starNum = -1
        when (score) {
            in 0..59 -> {
                starNum = 0
            }

            in 60..79 -> {
                starNum = 1
            }

            in 80..99 -> {
                starNum = 2
            }

            else -> {
                if (score >= 100) {
                    starNum = 3
                }
            }
        }

        return starNum
    }

    /**
     * 3 stars start at 90 here, so 92 gives 3 here but 2 from calculateStar.
     */
    fun calculateStarForSpeech(score: Int): Int {
        var starNum = -1
        when (score) {
            in 0..59 -> {
                starNum = 0
            }

            in 60..79 -> {
                starNum = 1
            }

            in 80..89 -> {
                starNum = 2
            }

            else -> {
                if (score >= 90) {
                    starNum = 3
                }
            }
        }

        return starNum
    }

    /**
     * Any other star, including 0 and -1, gives 0.
     */
    fun starConvertScore(star: Int): Int {
        var score = 0
        when (star) {
            1 -> {
                score = 60
            }
            2 -> {
                score = 80
            }
            3 -> {
                score = 100
            }
        }

        return score
    }

    /**
     * Truncated percentage: 7 of 9 is 77.77, so 77; total 0 returns 0.
     */
    fun calculateScore(rightCount: Int, total: Int): Int {
        return if(total == 0) {
            0
        } else {
            (rightCount.toFloat() / total * 100).toInt()
        }
    }
}
