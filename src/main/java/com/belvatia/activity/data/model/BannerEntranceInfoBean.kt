/*
 * Models a Gson-parsed response that lists banner entrances. Each entrance has a list of images,
 * and each image may carry parameters holding display text, distribution entries and a share flag.
 * The status and error fields are inherited from BaseBean.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class BannerEntranceInfoBean(val data: Data): BaseBean() {

    data class Data(@SerializedName("banner_list") val banners: ArrayList<BannerEntrance>)

    data class BannerEntrance(
        @SerializedName("entrance_id") val id: Int,
        @SerializedName("image_list") val images: ArrayList<BannerImage>?
    )

    data class BannerImage(
        val image: String?,
        val url: String?,
        @SerializedName("image_params") val imageParams: Params?
    ) {
        data class Params(
            @SerializedName("train_version") val version: Int,
            val params: String,
            @SerializedName("student_count") val student: Int,
            @SerializedName("text_info") val textInfo: TextInfo?,
            val distribution:List<Distribution>?,
            //true: 有分享入口
            @SerializedName("share_entrance") val shareEnable: Boolean
        )

        data class Distribution(val teacher:String, @SerializedName("good_type") val goodType:Int, @SerializedName("course_id") val courseId:String)

        data class TextInfo(
            val button: String?,
            val title: String?,
            @SerializedName("sub_title") val subTitle: String?,
            @SerializedName("sub_button") val subButton: String?
        )
    }
}
