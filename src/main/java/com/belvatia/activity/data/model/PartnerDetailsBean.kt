/*
 * Gson model for a Partner payload: bonus, two counts, a poster list and a QR code URL.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * Plain class rather than a data class, so it gets no generated equals or copy.
 */
class PartnerDetailsBean(val data: Partner) : BaseBean() {
    data class Partner(
        @SerializedName("bonus") val bonus: Float,
        @SerializedName("recipients_number") val recipientsNumber: Int,
        @SerializedName("purchase_number") val purchaseNumber: Int,
        @SerializedName("poster_list") val posterList: List<String>,
        @SerializedName("qr_code_url") val qrCodeUrl: String
    )
}
