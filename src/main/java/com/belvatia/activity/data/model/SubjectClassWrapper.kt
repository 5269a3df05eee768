/*
 * Parcelable list row that a multi-item adapter shows as either a unit header or a class row.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubjectClassWrapper(
    var unit: String? = null,
    var clazz: String? = null,
    var page: String? = null,
    var clazzId: Int = -1,
    var finishType: Int = 0,
    var latestRecord: Boolean = false,
    var isRecommend: Boolean = false
): Parcelable, MultiItemEntity {

    /**
     * Any non-null unit makes the row UNIT, whatever clazz holds; only a null unit gives CLAZZ.
     */
    override fun getItemType(): Int = if (unit == null) CLAZZ else UNIT

    companion object {
        const val CLAZZ = 0
        const val UNIT = 1
    }
}
