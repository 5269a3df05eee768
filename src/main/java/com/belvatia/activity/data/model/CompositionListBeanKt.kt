@file:JvmName("CompositionListBeanKt")

package com.belvatia.activity.data.model

/**
 * 匹配 <b></b> 包裹的关键字
 */
const val REGEX_KEY_WORD = "<b>(.*?)</b>"
