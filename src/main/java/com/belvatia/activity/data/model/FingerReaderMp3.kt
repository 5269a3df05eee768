/*
 * Carries an audio entry's name and duration; @Parcelize generates the Parcelable code so it can
 * travel in a Bundle.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FingerReaderMp3(var name: String?, var duration: Float) : Parcelable
