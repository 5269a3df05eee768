/*
 * Gson model whose nullable data holds a mutable list of ReciteWord entries.
 */
package com.belvatia.activity.data.model

data class WordClassBean(var data: MutableList<ReciteWord>?) : BaseBean()
