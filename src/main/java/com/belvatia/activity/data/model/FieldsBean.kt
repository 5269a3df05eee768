/*
 * Holds one exercise record that Gson parses from JSON and that is passed between Android
 * components as a Parcelable. The answer HTML is split into one plain-text answer per paragraph.
 * The stem's input tags are then rewritten either into placeholder inputs or into inputs filled
 * with those answers. These derived properties are built on first read, cached, and left out of
 * the parcel. resolvedQuestionType maps the question's type, version and subType onto an integer
 * code.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import android.text.Html
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import java.util.ArrayList
import java.util.regex.Pattern

@Parcelize
data class FieldsBean(
    @SerializedName("unit_name")
    var unitName: String = "",
    @SerializedName("img_path")
    var imgPath: String = "",
    var grade: String = "",
    var edition: String = "",
    var analysis: String = "",
    var id: Int = 0,
    var question: QuestionBean? = null,
        var check: Boolean = false,
        @SerializedName("class_name")
        var className: String = "",
        @SerializedName("flow_id")
        var flowId: String = "",
        var answer:String = "",// 正确答案
        var translate:String = "",//翻译
        var stem:String = "",//题目文本
        @SerializedName("mp3_path")
        var mp3Path:String = "",
        @SerializedName("isrecommended")
        var isRecommended: Boolean = false,
        var count: Int = 0,
        @SerializedName("q_type")
        var qType: Int = 0,
        @SerializedName("option_a")
        var optionA: String = "",
        @SerializedName("option_b")
        var optionB: String = "",
        @SerializedName("option_c")
        var optionC: String = "",
        @SerializedName("option_d")
        var optionD: String = "",
        @SerializedName("subtype")
        var subType: Int = 0,
        var data: List<LinkLineData>? = null,
        var collected: Boolean = false,
        var questionType: Int? = null,
        var recordType: Int? = null
) : Parcelable {

    companion object {

        /**
         * The lazy group makes each <p>…</p> pair its own match instead of one match spanning
         * every paragraph, and both tag cases are accepted.
         */
        const val pTagPattern = "<(p|P)>(.*?)</(p|P)>"
        /**
         * Removes markup tags from a matched paragraph; the lookahead is meant to leave img tags
         * in place.
         */
        const val htmlTagPattern = "<[/]*?(?!img)[^>]+>"
        /**
         * Case-insensitive, and matches a self-closing <input/>, an <input></input> pair or a bare
         * opening <input ...> tag, lazily, so each tag is one match.
         */
        const val inputTagPattern = "(?i)<(input).*?(/>|></(input)>|>)"
        const val clickSetTagPattern = inputTagPattern
    }


    /**
     * Built once from answer and then cached, so later changes to answer are not reflected. It is
     * not parceled, so it is rebuilt after unparceling. E.g. "<p>a</p><p>&amp;b</p>" gives ["a",
     * "&b"]. An answer with no <p> gives an empty list.
     */
    @IgnoredOnParcel
    var answerList: MutableList<String>? = null
        get() {
            if (field == null) {
                field = ArrayList()
                val pTagMatcher = Pattern.compile(pTagPattern).matcher(answer)
                val htmlPattern = Pattern.compile(htmlTagPattern)

                while (pTagMatcher.find()) {
                    val answerSourceStr = pTagMatcher.group()
                    val answerClearStr = htmlPattern.matcher(answerSourceStr).replaceAll("")
                    field?.add(Html.fromHtml(answerClearStr).toString())
                }
            }
            return field
        }

    private fun generateNewInput(value: String): String {
        return "<input value=\"$value\"/>"
    }

    private fun generateNewClickSet(): String {
        return "<input value=\"holder\"/>"
    }

    @IgnoredOnParcel
    var clickSetQuestionStem: String? = null
        get() {
            // Empty counts as unset as well as null, so assigning "" forces a rebuild on the next
            // read.
            if (field.isNullOrEmpty()) {
                // With no parsed answers, the stem is returned unchanged, input tags included.
                if (answerList.isNullOrEmpty()) {
                    field = stem
                } else {
                    // Every input tag first becomes a marker. Each marker the matcher then finds
                    // swaps the first remaining one, so two input tags yield two <input
                    // value="holder"/>.
                    var _clickSetQuestionStem = stem.replace(inputTagPattern.toRegex(), "<REPLACE>")
                    val clickSetTagMatcher = Pattern.compile("<REPLACE>", Pattern.CASE_INSENSITIVE).matcher(_clickSetQuestionStem)

                    while (clickSetTagMatcher.find()) {
                        _clickSetQuestionStem =
                            _clickSetQuestionStem.replaceFirst("<REPLACE>".toRegex(), generateNewClickSet())
                    }
                    field = _clickSetQuestionStem
                }
            }
            return field
        }

    @IgnoredOnParcel
    var correctStem: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                if (answerList.isNullOrEmpty()) {
                    field = stem
                } else {
                    var _correctStem = stem.replace(inputTagPattern.toRegex(), "<REPLACE>")
                    val clickSetTagMatcher = Pattern.compile("<REPLACE>", Pattern.CASE_INSENSITIVE).matcher(_correctStem)

                    // Markers are filled in stem order, so the n-th input tag gets answerList[n].
                    // For example, "A <input/> B <input>" with answers ["x","y"] becomes "A <input
                    // value="x"/> B <input value="y"/>".
                    var index = 0
                    while (clickSetTagMatcher.find()) {
                        _correctStem =
                            _correctStem.replaceFirst("<REPLACE>", generateNewInput(answerList!![index]))
                        index++
                    }
                    field = _correctStem
                }
            }
            return field
        }

    /**
     * 判断当前的题目类型
     */
    fun resolvedQuestionType(): Int {
        // Branch order matters: single_choice gives 0 for any version, version 2 questions then
        // use the inner mapping, and everything else falls to the old-version rules.
        return when {
            TextUtils.equals("single_choice", question?.type) -> 0
            question?.version == 2 -> when {
                // 新版本的习题
                TextUtils.equals("connection_problem", question?.type) -> 5
                subType == 2 -> 2
                subType == 1 -> 1
                subType == 0 -> 3
                subType == 5 -> 5
                subType == 6 -> 6
                else -> 0
            } // 老版本的习题
            TextUtils.equals("single_choice", question?.type)
                    || subType == 4 -> 0
            // Old version: subType 1 gives 1 only for big questions, and every remaining case,
            // including a null question without subType 4, gives 2.
            question?.bigQuestion == 1
                    && subType == 1 -> 1
            else -> 2
        }
    }
}
