/*
 * Question-type codes as top-level constants, reachable from Java as ReciteWordQuestionKt fields.
 */
@file:JvmName("ReciteWordQuestionKt")

package com.belvatia.activity.data.model

const val TYPE_VOICE = 0 //通过声音选词
const val TYPE_CHINESE_TO_ENGLISH = 1 //通过中文选择英文
const val TYPE_ENGLISH_TO_CHINESE = 2 //通过英文选择中文
const val TYPE_SPELL = 3 //拼出正确的单词
