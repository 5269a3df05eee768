/*
 * Converts several source records into the screen-side question and word beans. QuestionData
 * becomes NewQuestionListBean.Question in three variants, a built Question is turned back into a
 * SectionBean.TopicBean, and speaking, recite and dictation records each become their own bean.
 * The three QuestionData mappers share one shape: they return null when fields is missing, copy
 * the common stem, analysis and counts, set their own extra fields, and finish with
 * fillTypeSpecificFields. That last step reads the resolved question type from fields and fills
 * the answer data for that type, so it runs on a Question whose basic fields are already set.
 * Every mapper builds a new bean and keeps no state between calls.
 */
package com.belvatia.activity.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.DictationWord
import com.belvatia.activity.data.model.FieldsBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.data.model.SpeakingQuestionData

object QuestionMapper {

    fun toQuestionBasic(old: QuestionData): NewQuestionListBean.Question? {
        // A record with no fields yields null, so callers get no Question at all rather than an
        // empty one.
        val bean = old.fields ?: return null
        // qid here comes from the nested question object and falls back to 0, and uniqueId also
        // falls back to 0.
        return NewQuestionListBean.Question(
            old.uniqueId ?: 0,
            bean.question?.qid ?: 0,
            0,
            bean.stem,
            bean.analysis,
            collected = bean.collected,
            correct = bean.question?.correct,
            incorrect = bean.question?.incorrect,
            stemAudio = bean.question?.audioQuestion,
            parsingAudio = bean.question?.audioAnalysis
        ).apply {
            fillTypeSpecificFields(old, bean)
        }
    }

    fun toQuestionWithStemAudio(old: QuestionData): NewQuestionListBean.Question? {
        val bean = old.fields ?: return null
        // Unlike toQuestionBasic, qid is taken from fields.id and stem audio comes from mp3Path
        // rather than the nested question; no parsing audio is set.
        return NewQuestionListBean.Question(
            old.uniqueId ?: 0,
            bean.id,
            0,
            bean.stem,
            bean.analysis,
            collected = bean.collected,
            correct = bean.question?.correct,
            incorrect = bean.question?.incorrect
        ).apply {
            stemAudio = bean.mp3Path
            translate = bean.translate
            fillTypeSpecificFields(old, bean)
        }
    }

    fun toQuestionWithQlog(old: QuestionData, gson: Gson): NewQuestionListBean.Question? {
        val bean = old.fields ?: return null
        return NewQuestionListBean.Question(
            old.uniqueId ?: 0,
            bean.id,
            0,
            bean.stem,
            bean.analysis,
            collected = bean.collected,
            correct = bean.question?.correct,
            incorrect = bean.question?.incorrect,
            stemAudio = bean.question?.audioQuestion,
            parsingAudio = bean.question?.audioAnalysis
        ).apply {
            // qlog is parsed only when it holds text, and otherwise the Question keeps whatever
            // qlog the constructor gave it; malformed JSON makes Gson throw, and the exception
            // reaches the caller.
            if (!old.qlog.isNullOrEmpty()) {
                this.qlog = gson.fromJson(
                    old.qlog,
                    object : TypeToken<QLogBean>() {}.type
                )
            }
            fillTypeSpecificFields(old, bean)
        }
    }

    /**
     * Renumbers subType into TopicBean's own type codes, so subType 2 becomes type 3 and subType 3
     * becomes type 2; any other subType, including null, falls back to 1.
     */
    fun toTopicBean(question: NewQuestionListBean.Question): SectionBean.TopicBean {
        return SectionBean.TopicBean().apply {
            id = question.qid
            uniqueId = question.id
            stem = question.stem
            // ans stays null when the question has no arithmetic answer.
            ans = question.arithmeticAnswer?.content
            type = when (question.subType) {
                1 -> 1  // 单选
                2 -> 3  // 联线
                3 -> 2  // 填空
                4 -> 4  // 排序
                else -> 1
            }
        }
    }

    /**
     * collected is always false for speaking questions, and no analysis is passed.
     */
    fun toQuestion(question: SpeakingQuestionData): NewQuestionListBean.Question {
        return NewQuestionListBean.Question(
            question.uniqueId,
            question.id,
            0,
            question.stem,
            stemAudio = question.mp3Path,
            collected = false
        ).apply {
            this.translate = question.translate
        }
    }

    /**
     * From pronunciation only the phonetic symbol and the pronunciation are copied; the three
     * positional slots passed as null stay empty.
     */
    fun toWord(word: ReciteWord): CourseWordBean.Word {
        return CourseWordBean.Word(
            word.uniqueId.toInt(),
            word.wordId.toInt(),
            word.word,
            word.img,
            null,
            word.pronunciation.ps,
            null,
            word.pronunciation.pron,
            null,
            word.translate,
            collected = word.isCollected,
            type = word.type,
            score = word.score,
            star = word.star
        )
    }

    fun toWord(word: DictationWord): DictationListBean.Word {
        return DictationListBean.Word(
            id = word.uniqueId.toInt(),
            qid = word.id.toInt(),
            word = word.word,
            pinyin = word.pinyin,
            stroke = word.strokeNum,
            dictationSvgData = word.dictationSvgData,
            audio = word.url,
            collected = word.isCollected,
        ).apply {
            score = word.score
        }
    }

    /**
     * Maps resolvedQuestionType() to type: 0→1 choice, 3→2 completion, 5→3 link line, 6→4 sort, 1→5
     * judgement, 2→13. Any other value leaves type and the answer fields untouched.
     */
    private fun NewQuestionListBean.Question.fillTypeSpecificFields(data: QuestionData, bean: FieldsBean) {
        // The type is read from data.fields rather than from bean, and both refer to the same
        // FieldsBean when called from the mappers above.
        when (data.fields?.resolvedQuestionType()) {
            0 -> {
                val options = arrayListOf<String>()
                // Empty options are skipped, so the list keeps only the filled ones in A-to-D
                // order and may hold fewer than four.
                if (!TextUtils.isEmpty(bean.optionA)) options.add(bean.optionA)
                if (!TextUtils.isEmpty(bean.optionB)) options.add(bean.optionB)
                if (!TextUtils.isEmpty(bean.optionC)) options.add(bean.optionC)
                if (!TextUtils.isEmpty(bean.optionD)) options.add(bean.optionD)
                // The answer may arrive wrapped in paragraph tags, and once they are stripped its
                // first character is the letter.
                val answer = bean.answer
                    .replace(Regex("<p>"), "")
                    .replace(Regex("</p>"), "")
                // Converts the letter to a 1-based index: an answer of "<p>C</p>" becomes "C", and
                // 'C' - 'A' + 1 = 3.
                val choiceAnswer = answer[0] - 'A' + 1
                choiceOptions = options
                this@fillTypeSpecificFields.choiceAnswer = choiceAnswer
                type = 1
            }
            3 -> {
                val completionAnswers = ArrayList<List<String>>()
                // Each accepted answer becomes its own one-element list, one per blank; a null
                // answerList leaves the list empty.
                bean.answerList?.forEach {
                    completionAnswers.add(arrayListOf(it))
                }
                completionAnswer = completionAnswers
                type = 2
            }
            5 -> {
                val optionsA = arrayListOf<NewQuestionListBean.LinkLineItem>()
                val optionsB = arrayListOf<NewQuestionListBean.LinkLineItem>()
                val answers = arrayListOf<String>()
                val dataList = bean.data
                if (dataList != null) {
                    for (i in dataList.indices) {
                        val linkLineData = dataList[i]
                        // Column 0 items fill the left side; items in any other column fill the
                        // right side and each adds one answer pair.
                        if (linkLineData.col == 0) {
                            optionsA.add(NewQuestionListBean.LinkLineItem(linkLineData.type, linkLineData.content))
                        } else {
                            optionsB.add(NewQuestionListBean.LinkLineItem(linkLineData.type, linkLineData.content))
                            // The pair joins the 1-based left index from q_num with the 1-based
                            // position just added on the right, so a right item with q_num 0 added
                            // third gives "1,3".
                            answers.add("${linkLineData.q_num + 1},${optionsB.size}")
                        }
                    }
                }
                linkLineOptions = NewQuestionListBean.LinkLineBody(optionsA, optionsB)
                linkLineAnswer = answers
                type = 3
            }
            6 -> {
                val clickSetItems = arrayListOf<NewQuestionListBean.ClickSetItem>()
                val list = bean.answerList
                if (!isNullOrEmpty(list)) {
                    // Sort items are numbered from 1 in answerList order, so ["b","a"] gives
                    // (1,"b") and (2,"a").
                    list?.forEachIndexed { index, s ->
                        clickSetItems.add(NewQuestionListBean.ClickSetItem((index + 1), s))
                    }
                }
                sortAnswer = clickSetItems
                type = 4
            }
            1 -> {
                val body = NewQuestionListBean.JudgementBody(1)
                // The judgement is true when the answer text contains the character 对 anywhere in
                // it.
                judgementAnswer = NewQuestionListBean.JudgementAnswer(bean.answer.contains("对"))
                judgementBody = body
                type = 5
            }
            2 -> {
                // The answer text is kept unchanged as the big answer.
                bigAnswer = bean.answer
                type = 13
            }
        }
    }
}
