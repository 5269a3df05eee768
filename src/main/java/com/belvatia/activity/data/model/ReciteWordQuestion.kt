/*
 * Pairs a ReciteWord with a question type, made Parcelable so it can travel in Intents or Bundles.
 */
package com.belvatia.activity.data.model

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class ReciteWordQuestion(
    var word: ReciteWord,
    var type: Int
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes, word then type; !! throws if the stored word was
     * null.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<ReciteWord>(ReciteWord::class.java.classLoader)!!,
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(word, 0)
        writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReciteWordQuestion> = object : Parcelable.Creator<ReciteWordQuestion> {
            override fun createFromParcel(source: Parcel): ReciteWordQuestion = ReciteWordQuestion(source)
            override fun newArray(size: Int): Array<ReciteWordQuestion?> = arrayOfNulls(size)
        }
    }
}
