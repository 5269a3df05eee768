/*
 * Holds one dictation character's stroke data as raw JSON strings, and parseAndGet decodes them on
 * each call, handing stroke names, stroke strings and median data to one callback. needShift
 * decides which median form is built. When it is true, middleData becomes point lists and the
 * string-list slot is null. When it is false, the reverse holds.
 */
package com.belvatia.activity.data.model

import android.graphics.PointF
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DictationSvgData(
    @SerializedName(value = "stroke")
    var stroke: String = "",
    @SerializedName(value = "is_old")
    var needShift: Boolean = false,
    @SerializedName(value = "gif_picture")
    var gifPicture: String? = "",
    @SerializedName(value = "middle_data")
    var middleData: String? = "",
    @SerializedName(value = "stroke_data")
    var strokeData: String? = ""
) : Parcelable {

  /**
   * Each inner array becomes one PointF list built from the first two numbers of each point, so
   * [[[1,2],[3,4]]] gives one stroke with points (1,2) and (3,4).
   */
  private fun parseMedianData(): List<List<PointF>>? {
    if (!needShift) return null
    return if (!middleData.isNullOrEmpty()) {
      val result: MutableList<List<PointF>> = mutableListOf()
      Gson().fromJson<List<List<List<Float>>>>(middleData,
          object : TypeToken<List<List<List<Float>>>>() {}.type).forEach { out ->
        val target: MutableList<PointF> = mutableListOf()
        out.forEach {
          target.add(PointF(it[0], it[1]))
        }
        result.add(target)
      }
      result
    } else
      null
  }

  private fun parseOriMedianData(): List<String>? {
    if (needShift) return null
    return Gson().fromJson<List<String>>(middleData,
        object : TypeToken<List<String>>() {}.type)
  }

  /**
   * Null or empty strokeData gives an empty list without calling Gson.
   */
  private fun parseStrokeData(): List<String> {
    return if (strokeData.isNullOrEmpty()) emptyList() else
      Gson().fromJson<List<String>>(strokeData,
          object : TypeToken<List<String>>() {}.type)
  }

  private fun parseStrokeNames(): List<String>{
    // Checked first because splitting an empty string would give [""] rather than an empty list;
    // "a,b" gives [a, b].
    return if (stroke.isEmpty()) emptyList() else stroke.split(",")
  }

  fun parseAndGet(data: (List<String>, List<String>, List<List<PointF>>?, List<String>?) -> Unit) {
    data.invoke(parseStrokeNames(), parseStrokeData(), parseMedianData(), parseOriMedianData())
  }
}
