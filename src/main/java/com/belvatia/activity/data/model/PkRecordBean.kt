/*
 * Gson model for one page of PK history, where Data carries the records plus the total page count.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PkRecordBean(
    var data: Data
) : BaseBean() {

    data class Data(
        //PK记录列表
        @SerializedName("record_list")
        var records: List<Record>,
        //总页数
        @SerializedName("total_page_num")
        var totalPage: Int
    )

    /**
     * One PK match against an opponent. Only province and city are declared nullable, so only they
     * may be missing, while type holds formal or phoenix as a raw string.
     */
    data class Record(
        //名字（中文、字母、数字，可以有空格隔开）
        var name: String,
        //头像图片url
        var img: String,
        //省（字符串）
        var province: String?,
        //市（字符串）
        var city: String?,
        //PK对手用户ID
        @SerializedName("opponent_id")
        var opponentId: Long,
        //pk的时间
        var time: String,
        //对手年级
        var grade: Int,
        //正式，还是凤凰（formal,phoenix）
        @SerializedName("pk_type")
        var type: String,
        //pk胜利-1，pk失败-2
        var status: Int
    )
}
