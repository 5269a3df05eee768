/*
 * Wraps a numeric error code in an exception and names the known code values as top-level Int
 * constants.
 */
package com.belvatia.activity.http

/**
 * Equality and hashCode depend on code alone, and the no-argument Exception constructor leaves the
 * message null.
 */
data class ApiException(var code: Int) : java.lang.Exception()

const val UNKOWN = 10000
const val UNCOMPLETE_PARAMS = 10001
const val API_VERIFY_FAILED = 10002
const val INVALID_METHOD = 10003
const val USER_VERIFY_FAILED= 10004
const val API_TIMEOUT = 10005
const val TOKEN_ALREADY_REQUESTED = 10007
const val NO_SUCH_BOOK = 20001
const val ALREADY_PUNCHED = 10051 // 重复签到
const val COURSE_NOT_SELECTED = 10052 // 课程未报名
const val COURSE_NOT_EXIST = 10053 // 课节不存在
const val COURSE_NOT_START = 10054 // 课节未放课
const val COURSE_EVALUATIONED = 10055 // 课程已评价
const val COURSE_NOT_PUNCH = 10056 // 课节未签到
