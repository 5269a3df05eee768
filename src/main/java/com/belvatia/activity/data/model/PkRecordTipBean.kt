/*
 * Gson model for a PK tally of wins and losses. The win rate arrives as a String, so it must be
 * parsed before any arithmetic.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PkRecordTipBean(
    var data: Data
) : BaseBean() {

    data class Data(
        //胜场
        @SerializedName("winning_num")
        var win: Int,
        //败场
        @SerializedName("lose_num")
        var lose: Int,
        //胜率
        @SerializedName("winning_rate")
        var rate: String
    )
}
