package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * @description 推荐码图片数据bean
 */

data class PromoteCodeBean(val data: Data) : BaseBean() {
    /** 推荐码图片数据bean */
    data class Data(
            /** 推荐码图片 */
            @SerializedName("promote_qrcode")
            val codeImage: String
    )
}
