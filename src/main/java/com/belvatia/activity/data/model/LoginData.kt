/*
 * Holds the user profile returned at login. Gson fills it, with each @SerializedName giving the
 * JSON key for a property, and it travels between Android components as a Parcelable.
 */
package com.belvatia.activity.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class LoginData(
    @SerializedName("star_num")
    var star: Int?,
    var uid: String? = "",
    @SerializedName("hjz_id")
    var hjzId: String?,
    @SerializedName("nickname")
    var name: String? = "",
    @SerializedName("phone_number")
    var phone: String? = "",
    var gender: String? = "",
    var portrait: String? = "",
    var location: String? = "",
    var province: String? = "",
    var city: String? = "",
    @SerializedName("is_admin")
    var admin: Boolean,
    @SerializedName("is_vip")
    var isVip: Boolean? = false,
    @SerializedName("yw_edition")
    var chinese: String?,
    @SerializedName("sx_edition")
    var math: String?,
    @SerializedName("yy_edition")
    var english: String?,
    var grade: String? = "",
    @SerializedName("grade_code")
    var gradeCode: String?,
    @SerializedName("has_weixin_binding")
    var isWxBinding: Boolean?,
    @SerializedName("login_token")
    var loginToken: String?,
    @SerializedName("is_new_user")
    var newUser: Boolean = false
) : Parcelable
