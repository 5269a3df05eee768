/*
 * List entry shown either as a unit header or as a class row.
 */
package com.belvatia.activity.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ListenSpeakClass(
    var unit: String?,
    var clazz: String?
) : MultiItemEntity {
    /**
     * A null or empty clazz gives UNIT; anything else gives CLAZZ.
     */
    override fun getItemType(): Int = if (clazz.isNullOrEmpty()) UNIT else CLAZZ
}
