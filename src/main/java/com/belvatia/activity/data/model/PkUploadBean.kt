/*
 * Gson model whose Data holds the record_id returned for a PK upload.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PkUploadBean(
    var data: Data
) : BaseBean() {

    data class Data(
        @SerializedName("record_id")
        var recordId: Int
    )
}
