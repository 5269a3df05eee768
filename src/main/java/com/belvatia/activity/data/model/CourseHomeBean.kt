/*
 * Holds a home response with nullable data, plus integer codes for class types and punch statuses.
 */
package com.belvatia.activity.data.model

/**
 * data is nullable, so callers must handle null.
 */
data class CourseHomeBean(
    var data: CourseHomeData?
) : BaseBean()

const val SYNCHRONIZED_CLASS = 1              // 同步课堂
const val ELITE_CLASS = 7                      // 精英班
const val THEMATIC_CLASS = 4                   // 专题课
/**
 * 101 differs from each class type code shown here.
 */
const val ALL_TYPE = 101                        // 所有类型

/**
 * Punch status codes run from 0 to 3.
 */
const val STATUS_UN_PUNCHED = 0                 // 未打卡

const val STATUS_PUNCHED = 1                    // 已打卡

const val STATUS_ABSENTEEISM = 2                // 旷课

const val STATUS_RE_PUNCHED = 3                 // 补卡
