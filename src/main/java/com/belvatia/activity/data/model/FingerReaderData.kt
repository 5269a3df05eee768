/*
 * Holds one book's metadata, a lesson catalogue and a page list. Where @SerializedName is given,
 * Gson reads the property from that snake_case JSON key instead of the property name.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class FingerReaderData(
    var title: String,
    var grade: String,
    @SerializedName("download_url")
    var downloadUrl: String,
    var id: String,
    var edition: String,
    @SerializedName("mp3_path_root")
    var mp3PathRoot: String,
    @SerializedName("catagroy_v1")
    var category: List<FingerReaderLesson>,
    @SerializedName("page_list")
    var pageList: ArrayList<FingerReaderPage>,
    @SerializedName("img_path_root")
    var imgPathRoot: String,
    @SerializedName("cover_img")
    var coverImg: String,
    var subject: String,
    var version: String
)
