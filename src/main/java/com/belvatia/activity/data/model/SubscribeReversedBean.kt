/*
 * Carries two nullable strings across Android Parcels: writeToParcel writes type and then info,
 * and the Parcel constructor reads them back in that order.
 */
package com.belvatia.activity.data.model

import android.os.Parcel
import android.os.Parcelable

class SubscribeReversedBean(var type: String?, var info: String?) : Parcelable {
    /**
     * The read order must match writeToParcel, or type and info come back swapped.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(info)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SubscribeReversedBean> = object : Parcelable.Creator<SubscribeReversedBean> {
            override fun createFromParcel(source: Parcel): SubscribeReversedBean =
                    SubscribeReversedBean(source)
            override fun newArray(size: Int): Array<SubscribeReversedBean?> = arrayOfNulls(size)
        }
    }
}
