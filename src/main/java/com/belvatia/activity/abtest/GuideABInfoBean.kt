/*
 * Models the Gson-parsed new-user guide A/B reply. Its data block holds three flags, for the guide
 * page, the skip button and the grade dialog, plus two group numbers. Constants name groups 1 and
 * 2.
 */
package com.belvatia.activity.abtest

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.belvatia.activity.data.model.BaseBean

@Keep
data class GuideABInfoBean(val data: Data) : BaseBean() {

    @Keep
    data class Data(
        @SerializedName("guide_page")
        val showGuidePage: Boolean,
        /**
         * 推荐课程页是否有跳过按钮，false：不展示跳过按钮，true：展示跳过按钮
         */
        @SerializedName("guide_page_skip")
        val showGuidePageSkip: Boolean,
        /**
         * 是否引导选择年级，false：不展示年级弹框，true：展示年级弹框
         */
        @SerializedName("guide_page_grade_choice")
        val showGuideGradeDialog: Boolean,
        /**
         * ab 组 1 普通，2新型
         */
        @SerializedName("guide_page_type")
        var abGuide: Int,
        @SerializedName("guide_page_type_two")
        var abGuideInner: Int
    )

    /**
     * GUIDE_NORMAL and GUIDE_NEW match the abGuide values 1 and 2 documented on that field.
     */
    companion object {
        const val GUIDE_NORMAL = 1
        const val GUIDE_NEW = 2
    }
}
