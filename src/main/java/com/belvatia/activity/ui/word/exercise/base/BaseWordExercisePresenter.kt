/*
 * Runs the question sequence for one exercise. start reads the words and bookId from the view's
 * arguments, and inflated builds a shuffled list of questions, several for each word. Each
 * nextQuestion shows the next one. After each answer, playAudio records a wrong word, combines the
 * result into the word's entry in resultMap, and stores or removes the wrong word in the database.
 * When the list runs out, the score goes to the callback.
 */
package com.belvatia.activity.ui.word.exercise.base

import android.content.Context
import androidx.collection.LongSparseArray
import com.belvatia.activity.data.db.ReciteWordDbUtils
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.data.model.ReciteWordQuestion
import com.belvatia.activity.ui.base.IWordCallback
import com.belvatia.activity.utils.OperatorSoundUtils
import java.util.Collections

class BaseWordExercisePresenter(private val context:Context?,private val view:BaseWordExerciseContract.View):BaseWordExerciseContract.Presenter {
    private var words:List<ReciteWord> = arrayListOf()
    private var questions = mutableListOf<ReciteWordQuestion>()
    /**
     * -1 means no question shown yet; nextQuestion pre-increments, so the first one shown is 0.
     */
    private var index = -1
    private var wrongWords = mutableListOf<ReciteWord>()
    // per word: 2 = not answered yet, 1 = all answers right, 0 = at least one wrong
    private var resultMap = LongSparseArray<Int>()
    private var correctCount = 0
    private var bookId:Long = 0
    private var callback:IWordCallback? = null

    override fun start() {
        // Arguments are read only from a BaseWordExerciseFragment; any other view leaves words
        // empty and bookId at 0.
        if (view is BaseWordExerciseFragment) {
            val args = view.arguments
            words = args?.getParcelableArrayList<ReciteWord>("words") ?: mutableListOf<ReciteWord>()
            bookId = args?.getLong("bookId") ?: 0L
        }

    }

    override fun inflated() {
        assembleQuestions()
    }

    override fun setCallback(callback: IWordCallback) {
        this.callback = callback
    }

    override fun assembleQuestions() {
        // The reset lets the following nextQuestion land on index 0.
        index = -1
        for (word in words) {
            // A word with type 0 gets 3 questions, numbered 0 to 2; any other type gets 4.
            val questionTypeCount = if (word.type == 0) 3 else 4
            for (i in 0 until questionTypeCount) {
                val question = ReciteWordQuestion(word,i)
                questions.add(question)
                resultMap.put(word.wordId,2)
            }
        }
        // Shuffling mixes each word's questions with those of other words, so a word's last
        // question can appear anywhere.
        Collections.shuffle(questions)

        nextQuestion()
    }

    override fun nextQuestion() {
        ++index
        if (index >= questions.size) {
            // For example, 10 words with 3 wrong gives 7 correct and a score of round(700/10) =
            // 70. With no words the division gives NaN, which Math.round turns into 0.
            correctCount = words.size - wrongWords.size
            val score = calculateScore()
            callback?.onAllComplete(score,words.size,correctCount,wrongWords,resultMap)
        } else {
            callback?.onNewQuestion(index,questions.size)
            view.showFragment(questions[index],bookId,(index == questions.size - 1))
        }
    }

    private fun calculateScore():Int {
        return Math.round(correctCount * 100f / words.size)
    }

    override fun playAudio(right: Boolean) {
        // The contains check adds each wrong word only once, however many of its questions are
        // missed.
        if (!right && !wrongWords.contains(questions[index].word)) {
            wrongWords.add(questions[index].word)
        }

        val preResult = resultMap.get(questions[index].word.wordId)
        val curResult = if(right) 1 else 0
        // The first answer for a word replaces the 2 directly. Only a wrong first answer touches
        // the database; a right one leaves it alone.
        if (preResult != null && preResult == 2) {
            resultMap.put(questions[index].word.wordId,curResult)
            if (curResult == 0) {
                ReciteWordDbUtils.instance().saveWrongWord(bookId,questions[index].word)
            }
        } else {
            // Bitwise and of 0/1 values: once a word has a 0 it stays 0, and it stays 1 only while
            // every answer is right.
            val realResult = preResult!! and curResult
            resultMap.put(questions[index].word.wordId,realResult)
            if (realResult == 1) {
                ReciteWordDbUtils.instance().removeWrongWord(bookId,questions[index].word)
            } else {
                ReciteWordDbUtils.instance().saveWrongWord(bookId,questions[index].word)
            }

            // onSingleComplete fires when the word's last remaining question is answered, and
            // never on a word's first answer.
            val wordId = questions[index].word.wordId
            val isLastOfWord = questions.subList(index + 1, questions.size).none { it.word.wordId == wordId }
            if (isLastOfWord) {
                callback?.onSingleComplete(questions[index].word.wordId, realResult == 1)
            }
        }
        // The right or wrong sound plays after all bookkeeping, on every answer.
        OperatorSoundUtils.instance.playSound(if (right) OperatorSoundUtils.correctSoundId else OperatorSoundUtils.wrongSoundId)
    }

    override fun stopAudio() {
    }

    override fun stop() {

    }




}
