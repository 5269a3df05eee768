@file:JvmName("CourseStatusNotifyBeanKt")

package com.belvatia.activity.data.model

/**
 * 加入
 */
const val JOIN = 1

/**
 * 退出
 */
const val QUIT = 2
