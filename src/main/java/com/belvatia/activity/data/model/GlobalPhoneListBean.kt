/*
 * Holds a list of countries read from a JSON response, with each country made parcelable so it can
 * travel in Android intents or bundles.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import kotlinx.android.parcel.Parcelize

data class GlobalPhoneListBean(
    val data: ArrayList<Country>
) : BaseBean() {


    /**
     * Gson maps the c_name key to name and r_name to simpleName, while id and code keep their JSON
     * key names.
     */
    @Parcelize
    data class Country(
        val id: Int,
        @SerializedName("c_name")
        val name: String,
        @SerializedName("r_name")
        val simpleName: String,
        val code: String
                       ) : Parcelable
}
