package com.belvatia.activity.data.model

import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubClassItemData(
    var type:Int = 0,//数据的类型
    val unit: SubClassData.Unit? = null, // 单元名称 和 ITEM_UNIT,ITEM_UNIT_HANDOUT 配合
    val subsection: SubClassData.Subsection? = null,// 子课 和 ITEM_SUBSRCTION,ITEM_SUBSRCTION_ADJUST 配合
    var section: SubClassData.Section? = null, // 单个班级 和 ITEM_SECTION，ITEM_SECTION_HANDOUT 配合
    var courseId :Int = 0,//精品课的挂载id
    var courseStartDate:String = "",
    var afterCourseStart:Int = 0,
    var isHighLightItem :Boolean = false
):MultiItemEntity,Parcelable {
    /**
     * The multi-item adapter picks the row layout from this value, so type should be one of the
     * ITEM_ constants below, and only the field paired with that constant is expected to be set.
     */
    override fun getItemType() = type

    companion object {
        const val ITEM_UNIT = 1//单个单元
        const val ITEM_UNIT_HANDOUT = 2//单个单元讲义
        const val ITEM_SECTION = 3 //单个班级
        const val ITEM_SECTION_HANDOUT = 4//单个班级讲义
        const val ITEM_SUBSRCTION = 5//正式课程子课列表
        const val ITEM_SUBSRCTION_ADJUST = 6//测试课程子课列表
    }

}
