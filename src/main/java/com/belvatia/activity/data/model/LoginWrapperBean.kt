/*
 * Holds the result of a login attempt, whether the user is registered, the login type, an optional
 * LoginData and optional third-party account fields, and turns it into an Android Parcel and back.
 * The Parcel constructor and writeToParcel must keep the same field order, and CREATOR hands
 * unparcelling to that constructor.
 */
package com.belvatia.activity.data.model

import android.os.Parcel
import android.os.Parcelable

data class LoginWrapperBean(var registered: Boolean,
                            var loginType: String,
                            var data: LoginData?,
                            var thirdId: String?,
                            var thirdName: String?,
                            var unionId: String?,
                            var thirdPortrait: String?) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them. loginType is asserted
     * non-null, so a parcel holding null there throws.
     */
    constructor(source: Parcel) : this(
            1 == source.readInt(),
            source.readString()!!,
            source.readParcelable<LoginData>(LoginData::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0 and read back by comparing with 1.
        dest.writeInt((if (registered) 1 else 0))
        dest.writeString(loginType)
        dest.writeParcelable(data, 0)
        dest.writeString(thirdId)
        dest.writeString(thirdName)
        dest.writeString(unionId)
        dest.writeString(thirdPortrait)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginWrapperBean> = object : Parcelable.Creator<LoginWrapperBean> {
            override fun createFromParcel(source: Parcel): LoginWrapperBean = LoginWrapperBean(source)
            override fun newArray(size: Int): Array<LoginWrapperBean?> = arrayOfNulls(size)
        }
    }
}
