package com.belvatia.activity.data.model

// 听写问题列表
data class DictationQuestionBean(var data: List<DictationWord>?) : BaseBean()
