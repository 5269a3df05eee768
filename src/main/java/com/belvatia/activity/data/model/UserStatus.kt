/*
 * Parcelable admin flag read from JSON key is_admin, so it can travel in a Bundle.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserStatus(@SerializedName("is_admin") var isAdmin: Boolean) : Parcelable
