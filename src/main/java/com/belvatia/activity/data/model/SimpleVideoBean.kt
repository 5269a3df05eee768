/*
 * Gson-mapped response holding one video's metadata, nested under data.video_data; Video.id is
 * non-null while every other Video field may be null.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * 视频相关数据
 */
data class SimpleVideoBean(val data: Data) : BaseBean() {
    data class Data(@SerializedName("video_data") val video: Video)

    /**
     * Either URL may be null, so callers should check before choosing a stream.
     */
    data class Video(
        val id: Int, //视频 id
        @SerializedName("video_name")
        val title: String?,//	视频名称
        @SerializedName("video_sd_url")
        val sdUrl: String?,	//标清视频 url
        @SerializedName("video_hd_url")
        val hdUrl: String?,//	高清视频 url
        val length: Int?//	视频长度
    )
}
