package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.belvatia.activity.widget.linklineview.LinkLineItem as LinkLineViewItem
import java.util.regex.Pattern
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Response wrapper whose payload carries the question list and optional scoring rules; Gson maps
 * each JSON key named in SerializedName onto the Kotlin property beside it.
 */
data class NewQuestionListBean(val data: Data): BaseBean() {

    data class Data(

        @SerializedName("question_list")
        val list: ArrayList<Question>,

        @SerializedName("oral_rules")
        val arithmeticRule: ArithmeticRule? = null
    )

    /**
     * Item of a sorting answer (type 4); in this class only whether sortAnswer is non-empty
     * matters, which decides if clickSetQuestionStem rewrites the stem.
     */
    @Parcelize
    data class ClickSetItem(
        val index: Int,
        val content: String
    ): Parcelable

    @Parcelize
    data class ClozeAnswerItem(
        val answer: Int,
        val parsing: String
    ): Parcelable

    /**
     * The JSON key "content" holds the true/false answer of a judgement question.
     */
    @Parcelize
    data class JudgementAnswer(
        @SerializedName("content")
        val answer: Boolean
    ): Parcelable

    /**
     * Unlike its neighbours, this item is not Parcelable and its fields are mutable, as the view
     * interface requires; linkLineList creates these. Column 0 is the left side and column 1 the
     * right. For a left item, position is the 0-based index of its matching right item; for a
     * right item, it is the item's own index.
     */
    data class LinkLineData(
        override var type: Int,
        override var row: Int,
        override var column: Int,
        override var position: Int,
        override var content: String
    ) : LinkLineViewItem

    @Parcelize
    data class JudgementBody(
        @SerializedName("display_type")
        val displayType: Int
    ): Parcelable

    @Parcelize
    data class LinkLineBody(
        val left: List<LinkLineItem>,
        val right: List<LinkLineItem>
    ): Parcelable

    @Parcelize
    data class LinkLineItem(
        val type: Int,
        val content: String
    ): Parcelable

    @Parcelize
    data class ArithmeticRule(
        @SerializedName("one_star")
        val oneStar: Int,
        @SerializedName("two_star")
        val twoStar: Int,
        @SerializedName("three_star")
        val threeStar: Int,
        @SerializedName("time_length")
        val time: Int
    ): Parcelable

    @Parcelize
    data class ArithmeticAnswer(
        val content: String
    ): Parcelable

    /**
     * Only the fields for the question's type are expected to be filled, as the type comments
     * below show. The derived stems and lists are marked IgnoredOnParcel, so they are not parceled
     * and are rebuilt from the parceled fields on first read after unparceling.
     */
    @Parcelize
    data class Question(
        val id: Long,
        val qid: Int,
        @SerializedName("question_type")
        var type: Int,
        val stem: String,
        var parsing: String? = null,
        @SerializedName("question_sub_type")
        var subType: Int? = null,
        @SerializedName("stem_audio")
        var stemAudio: String? = null,
        @SerializedName("parsing_audio")
        val parsingAudio: String? = null,
        @SerializedName("log") var qlog: QLogBean? = null,
        var translate: String? = null,
        @SerializedName("time_limit")
        val timeLimit: Int? = null,
        var collected: Boolean,
        @SerializedName("correct_num")
        var correct: Int? = null,
        @SerializedName("incorrect_num")
        var incorrect: Int? = null,

        // type 1
        @SerializedName("choice_body")
        var choiceOptions: List<String>? = null,

        @SerializedName("choice_answer")
        var choiceAnswer: Int? = null,

        // type 5
        @SerializedName("judgement_body")
        var judgementBody: JudgementBody? = null,
        @SerializedName("judgement_answer")
        var judgementAnswer: JudgementAnswer? = null,

        // type 2
        @SerializedName("completion_answer")
        var completionAnswer: List<List<String>>? = null,

        // type 3
        @SerializedName("connection_body")
        var linkLineOptions: LinkLineBody? = null,
        @SerializedName("connection_answer")
        var linkLineAnswer: List<String>? = null,

        // type 4
        @SerializedName("sorting_answer")
        var sortAnswer: List<ClickSetItem>? = null,

        // type 6
        @SerializedName("cloze_body")
        var clozeOptions: List<List<String>>? = null,
        @SerializedName("cloze_answer")
        var clozeAnswer: List<ClozeAnswerItem>? = null,

        // type 11
        @SerializedName("listening_body")
        var listeningChoices: List<String>? = null,
        @SerializedName("listening_answer")
        var listeningAnswer: Int? = null,

        // type 9
        @SerializedName("oral_answer")
        val arithmeticAnswer: ArithmeticAnswer? = null,

        // type 13
        var bigAnswer: String? = null,

        var recordType: Int = 0,
        var questionType: Int = 0
    ) : Parcelable {

        // Lazily built and cached. Every input tag in the stem becomes the fixed holder tag; for
        // example "A <input> B <input/>" becomes "A <input value="holder"/> B <input
        // value="holder"/>".
        @IgnoredOnParcel
        var clickSetQuestionStem:String? = null
            get() {
                // An empty result is not treated as cached, so an empty stem is recomputed on
                // every read.
                if (field.isNullOrEmpty()) {
                    if (!sortAnswer.isNullOrEmpty()) {
                        field = stem.replace(inputTagPattern.toRegex(), "<REPLACE>")
                        val p = Pattern.compile("<REPLACE>", Pattern.CASE_INSENSITIVE)
                        // The matcher scans the placeholder string as it was at this point, and
                        // reassigning field does not change that. The loop therefore runs once per
                        // placeholder, and each pass replaces the leftmost placeholder still in
                        // field.
                        val m = p.matcher(field)
                        while (m.find()) {
                            field = field?.replaceFirst("<REPLACE>".toRegex(), generateNewClickSet())
                        }
                    } else {
                        field = stem
                    }
                }
                return field
            }

        // Lazily built and cached. Each input tag is filled with the accepted answers of its
        // blank, joined by "|". For example, completionAnswer [["cat","kitty"],["funny"]] gives
        // <input value="cat|kitty"/> and then <input value="funny"/>.
        @IgnoredOnParcel
        var correctStem: String? = null
            // 格式为
            // <p>The <u><input value="cat" /></u> is <u><input value="funny" /></u>.</p>
            get() {
                if (field.isNullOrEmpty()) {
                    if (!completionAnswer.isNullOrEmpty()) {
                        field = stem.replace(inputTagPattern.toRegex(), "<REPLACE>")
                        val p = Pattern.compile("<REPLACE>", Pattern.CASE_INSENSITIVE)
                        val m = p.matcher(field)
                        var i = 0
                        while (m.find()) {
                            val contentBuilder = StringBuilder()
                            // Answer groups are used in the order the blanks appear, and i
                            // advances only when a group was used for the current blank.
                            if (i < completionAnswer!!.size) {
                                completionAnswer!![i].forEach {
                                    contentBuilder.append(it).append("|")
                                }
                                // Drops the trailing "|" left by the loop above, so
                                // ["cat","kitty"] becomes "cat|kitty".
                                val content = contentBuilder.substring(0, contentBuilder.length - 1)
                                field = field?.replaceFirst("<REPLACE>".toRegex(), Regex.escapeReplacement(generateNewInput(content)))
                                i++
                            }
                        }
                    } else {
                        field = stem
                    }
                }
                return field
            }

        // Built once and cached when non-null. It is built only for link-line questions that have
        // a body; for any other question it stays null and is checked again on each read. Left
        // items come first, then right items.
        @IgnoredOnParcel
        var linkLineList: List<LinkLineViewItem>? = null
            get() {
                if (field != null) {
                    return field
                }
                if (type == QUESTION_LINK_LINE) {
                    linkLineOptions?.let {
                        val list = mutableListOf<LinkLineViewItem>()
                        for (i in it.left.indices) {
                            // findPosition takes a 1-based index, so i + 1 is passed. For example,
                            // linkLineAnswer ["1,2","2,1"] gives left row 0 position 1 and left
                            // row 1 position 0.
                            list.add(LinkLineData(it.left[i].type, i, 0, findPosition(i + 1), it.left[i].content))
                        }
                        for (i in it.right.indices) {
                            list.add(LinkLineData(it.right[i].type, i, 1, i, it.right[i].content))
                        }
                        field = list
                    }
                }
                return field
            }

        // Answers are "left,right" pairs of 1-based indexes; returns the 0-based partner of the given index.
        private fun findPosition(index: Int, revert: Boolean = false): Int {
            // If no pair matches, the result stays 0, so the item points at the first item on the
            // other side. If several pairs match, the last one wins.
            var leftIndex = 0
            linkLineAnswer?.forEach {
                val ids = it.split(",")
                if (revert) {
                    // When revert is true, the lookup runs from the right index back to the left
                    // one.
                    if (ids[1] == index.toString()) {
                        leftIndex = ids[0].toInt() - 1
                    }
                } else {
                    if (ids[0] == index.toString()) {
                        leftIndex = ids[1].toInt() - 1
                    }
                }
            }
            return leftIndex
        }

        // The result is used as a regex replacement; callers escape it so "$" or "\" in value
        // are copied as is.
        private fun generateNewInput(value: String): String {
            return "<input value=\"$value\"/>"
        }

        // A fixed value that carries no answer text; it only marks where each item goes in the
        // stem.
        private fun generateNewClickSet(): String {
            return "<input value=\"holder\"/>"
        }

        class LinkModel(
            val left: Int,
            val right: Int
        )

        // These type codes match the numbers in the type comments on the Question fields.
        companion object {
            const val QUESTION_SINGLE_CHOICE = 1
            const val QUESTION_COMPLETION = 2
            const val QUESTION_LINK_LINE = 3
            const val QUESTION_SORT = 4
            const val QUESTION_JUDGE = 5
            const val QUESTION_CLOZE = 6
            const val QUESTION_MULTI_2_MULTI = 7
            const val QUESTION_ARITHMETIC = 9
            const val QUESTION_COMPUTATION = 10
            const val QUESTION_LISTENING = 11
            const val QUESTION_SPEAKING = 12
            const val QUESTION_BIG = 13

            const val clickSetTagPattern = "(?i)<(input).*?(/>|></(input)>|>)"
            /**
             * Has the same text as clickSetTagPattern; both the click-set stem and the completion
             * stem use this one. (?i) makes the match case-insensitive. The lazy .*? stops at the
             * first "/>", "></input>" or ">". So "<input></input>" is matched whole, closing tag
             * included, and "<input value="a"/>" ends at its "/>".
             */
            const val inputTagPattern = "(?i)<(input).*?(/>|></(input)>|>)"
            /**
             * Group 2 captures the inner text of a single paragraph; .*? without DOTALL does not
             * cross line breaks.
             */
            const val pTagPattern = "<(p|P)>(.*?)</(p|P)>"
            /**
             * Matches opening and closing tags alike. The lookahead skips any tag whose text right
             * after "<" starts with "img", so image tags survive, while "</img>" still matches
             * because the slash comes before "img".
             */
            const val htmlTagPattern = "<[/]*?(?!img)[^>]+>"
        }
    }
}
