package com.belvatia.activity.data.model

/** A word of the word book (DictationWordDataDao) is the dictation word of the current screens. */
typealias DictationWordData = DictationListBean.Word
