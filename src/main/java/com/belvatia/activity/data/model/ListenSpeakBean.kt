/*
 * Item-type constants and a response wrapper holding nullable ListenSpeakData.
 */
package com.belvatia.activity.data.model

const val UNIT = 1

const val CLAZZ = 2

data class ListenSpeakBean(
    var data: ListenSpeakData?
) : BaseBean()
