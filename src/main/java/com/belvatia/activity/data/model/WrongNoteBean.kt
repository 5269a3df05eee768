package com.belvatia.activity.data.model

/**
 * Values of question_type; 31 to 33 all share the subject list in WrongListData.
 */
const val WRONG_DICTATION = 1 //听写生词
const val WRONG_WORD = 3//单词
const val WRONG_LISTEN = 4//听力
const val WRONG_CHINESE = 31//语文
const val WRONG_MATH = 32//数学
const val WRONG_ENGLISH = 33//英语

data class WrongNoteBean(
    var data: ArrayList<WrongNoteData>?
): BaseBean()
