/*
 * Gson response model whose data holds an integer id and a string code.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class RedemptionCouponBean(val data:Data):BaseBean(){
    data class Data(
        @SerializedName("id")
        var id:Int,
        @SerializedName("code")
        var code:String
    )

}
