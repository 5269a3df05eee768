/*
 * Parcelable PK quiz question whose options are labelled A through F by their list position.
 * Building the choice list and picking a wrong option both convert between positions and those
 * letters, and compare against answer to mark or avoid the correct choice.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.belvatia.activity.widget.choice.PkChoiceView

import java.util.Random

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PkQuestion(
        var stem:String,
        @SerializedName("audio_question")
        var questionAudio:String?,
        var options:List<String>,
        var answer:String,
        var qid:Long,
        @SerializedName("question_unique_id")
        var uniqueId:Long,
        var subtype:Int,
        @SerializedName("opponent_time_length")
        var mockTime:Int
):Parcelable{

    /**
     * Maps the answer letter to its option position, so "C" gives 2. Any other value gives -1.
     */
    private fun getIndexOfAnswer(): Int {

        return when (answer){
            "A" -> 0
            "B" -> 1
            "C" -> 2
            "D" -> 3
            "E" -> 4
            "F" -> 5
            else -> -1
        }
    }

    fun generateOptions(): List<PkChoiceView.Option>{

        val list = ArrayList<PkChoiceView.Option>()

        options.forEachIndexed { index, s ->
            if (s.isNotEmpty()){
                val optionIdentify=when(index){
                    0 -> "A"
                    1 -> "B"
                    2 -> "C"
                    3 -> "D"
                    4 -> "E"
                    5 -> "F"
                    else -> ""
                }
                list.add(PkChoiceView.Option(optionIdentify,s,optionIdentify == answer))
            }
        }

        return list
    }

    fun getRandomWrongOption():String{

        val indexOfAnswer = getIndexOfAnswer()

        var index:Int
        val random = Random()

        // Draws over every position and retries only on the answer index. An answer index of -1
        // accepts the first draw.
        while (true) {
            index = random.nextInt(options.size)
            if (index != indexOfAnswer)
                break
        }

        // Indices above five map to an empty string, the same as in generateOptions.
        return when(index){
            0 -> "A"
            1 -> "B"
            2 -> "C"
            3 -> "D"
            4 -> "E"
            5 -> "F"
            else -> ""
        }
    }
}
