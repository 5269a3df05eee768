/*
 * Gson-parsed response whose data holds a nullable handout list, each entry a file name, numeric
 * type and URL. The nested types are Parcelable, so entries can be written to a Parcel.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class ClassResourcesBean(var data: handoutList) : BaseBean() {
    @Parcelize
    data class handoutList(@SerializedName("handout_list") val handoutList: List<Data>?) : Parcelable

    @Parcelize
    data class Data(@SerializedName("file_name") var name: String?, @SerializedName("file_type") var type: Int,
                    @SerializedName("file_url") var url: String) : Parcelable
    /**
     * TYPE_PDF and TYPE_IMG are the values compared against Data.type.
     */
    companion object {
        const val TYPE_PDF =1
        const val TYPE_IMG =2
        const val HANDOUT_SUBSECTION = 1
        const val HANDOUT_UNIT = 0
    }
}
