/*
 * Holds one edition name with its list of FingerReaderBookData and makes the pair Parcelable, so
 * it can be passed between Android components.
 */
package com.belvatia.activity.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class FingerReaderBookListData(
    var edition :String,//教材版本名称
    @SerializedName("text_book")
    var textBook: List<FingerReaderBookData>//	教材列表
):Parcelable{
    /**
     * Reads fields in the same order writeToParcel writes them, edition first and then the typed
     * list; a mismatch would misread the data.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.createTypedArrayList(FingerReaderBookData.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(edition)
        dest.writeTypedList(textBook)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FingerReaderBookListData> =
            object : Parcelable.Creator<FingerReaderBookListData> {
                override fun createFromParcel(source: Parcel): FingerReaderBookListData =
                    FingerReaderBookListData(source)

                override fun newArray(size: Int): Array<FingerReaderBookListData?> = arrayOfNulls(size)
            }
    }
}
