/*
 * Builds multiple-choice questions from one shared pool of course words. setWords fills the pool
 * and caps the option count at 4. requestQuestion checks that the pool is non-empty, then
 * generateAsync builds the question on the computation scheduler with forWord or forTranslation
 * and delivers it on the main thread. Both builders fill the slots from a shuffled order of the
 * indices 0 until choiceCount, so options only ever come from the first choiceCount words of the
 * pool. setWords must run before questions are requested, and callers reach the single instance
 * through obtain().
 */
package com.belvatia.activity.ui.word

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.isNullOrEmpty
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.Random
import java.util.Vector
import kotlin.LazyThreadSafetyMode

/**
 * The private constructor leaves the lazily created companion instance as the only way to get a
 * pool.
 */
class WordChoicePool private constructor() {

    /**
     * onSuccess receives the built question on the main thread; onError is called when the pool is
     * empty or when building the question throws.
     */
    interface QuestionCallback {
        fun onSuccess(question: NewQuestionListBean.Question)
        fun onError()
    }

    private val tag = WordChoicePool::class.java.simpleName

    // Number of options per question, at most 4
    @Volatile
    private var choiceCount: Int = 0

    /**
     * Its contents are replaced by setWords and read by the builders on a computation thread.
     */
    @Volatile
    private var words: Vector<CourseWordBean.Word> = Vector()


    /**
     * Adapts the callback to an RxJava Consumer; with a null callback the result is dropped.
     */
    private class QuestionConsumer constructor(private val callback: QuestionCallback?) : Consumer<NewQuestionListBean.Question> {

        override fun accept(question: NewQuestionListBean.Question) {
            callback?.onSuccess(question)
        }
    }


    /**
     * Copies the list rather than keeping it; 3 words give 3 options and 10 words give 4, while an
     * empty list gives 0 and makes requestQuestion fail.
     */
    fun setWords(words: List<CourseWordBean.Word>) {
        this.words.clear()
        this.words.addAll(words)
        choiceCount = Math.min(this.words.size, 4)
    }

    /**
     * With an empty pool, onError runs synchronously on the caller's thread; otherwise this
     * returns before the question exists.
     */
    @Synchronized
    fun requestQuestion(
        lifecycleOwner: LifecycleOwner,
        question: CourseWordBean.Question,
        callback: QuestionCallback?
    ) {
        if (isNullOrEmpty(words)) {
            callback?.onError()
            return
        }
        generateAsync(question, callback)
    }

    /**
     * Type 1 builds options from the word text and any other type from translations; any exception
     * is logged, reported to crash reporting and turned into onError on the main thread.
     */
    private fun generateAsync(question: CourseWordBean.Question, callback: QuestionCallback?) {
        Observable.just(question)
            .flatMap(Function { inner: CourseWordBean.Question ->
                Observable.just(
                    if (inner.type == 1) forWord(inner.word) else forTranslation(
                        inner.word
                    )
                )
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(QuestionConsumer(callback), Consumer<Throwable> {
                BuglyLog.e(tag, "单词生成题目出错")
                CrashReport.postCatchedException(it)
                callback?.onError()
            })
    }

    /**
     * Pool of 6 words, choiceCount 4, shuffle [3,1,0,2]: the slots hold the translations of words
     * 3,1,0,2, and if the target is word 1 the answer slot is 1, giving choiceAnswer 2.
     */
    private fun forTranslation(word: CourseWordBean.Word): NewQuestionListBean.Question {
        if (isNullOrEmpty(words)) {
            throw RuntimeException("You must init pool first!")
        }
        // Only choiceOptions and choiceAnswer are filled in below; the other constructor values
        // are fixed.
        val question = NewQuestionListBean.Question(0L, 0, 1, "", null, null, null, null, null, null, null, false)
        val choiceOptions = ArrayList<String>()
        for (i in 0 until choiceCount) {
            choiceOptions.add("")
        }

        // 随机将words中的数字放到choiceOptions中
        val rand = Random()
        val pseudoRand = pickRandomIndices()
        var index = -1
        for (i in pseudoRand.indices) {
            if (pseudoRand[i] < words.size) {
                val choice = words[pseudoRand[i]].translate
                choiceOptions[i] = choice
                // Matching is by text, so when several slots share the target's translation, the
                // last one becomes the answer.
                if (TextUtils.equals(choice, word.translate)) {
                    index = i
                }
            }
        }

        // If the target is not among the drawn words, it overwrites a random slot among the
        // options. The stored answer is 1-based, so slot 2 becomes answer 3.
        if (index == -1) {
            // 用户所有的choice中没有该题的正确答案，因此需要在4个选项里随机找个，然后把正确答案插入进去
            index = Math.abs(rand.nextInt() % choiceOptions.size)
            // rand.nextInt() % size lies in -(size-1)..size-1, so its absolute value is always a
            // valid slot.
            choiceOptions[index] = word.translate
        }

        // 单词的choice中添加答案
        question.choiceOptions = choiceOptions.toList()
        // 添加答案index
        question.choiceAnswer = index + 1
        return question
    }

    /**
     * Same steps as forTranslation, but it compares and inserts the word field instead of
     * translate.
     */
    private fun forWord(word: CourseWordBean.Word): NewQuestionListBean.Question {
        if (isNullOrEmpty(words)) {
            throw RuntimeException("You must init pool first!")
        }
        val question = NewQuestionListBean.Question(0L, 0, 1, "", null, null, null, null, null, null, null, false)
        val choiceOptions = ArrayList<String>()
        for (i in 0 until choiceCount) {
            choiceOptions.add("")
        }

        // 随机将words中的数字放到choiceOptions中
        val rand = Random()
        val pseudoRand = pickRandomIndices()
        var index = -1
        for (i in pseudoRand.indices) {
            if (pseudoRand[i] < words.size) {
                val choice = words[pseudoRand[i]].word
                choiceOptions[i] = choice
                if (TextUtils.equals(choice, word.word)) {
                    index = i
                }
            }
        }

        if (index == -1) {
            // 用户所有的choice中没有该题的正确答案，因此需要在4个选项里随机找个，然后把正确答案插入进去
            index = Math.abs(rand.nextInt() % choiceOptions.size)
            choiceOptions[index] = word.word
        }

        // 单词的choice中添加答案
        question.choiceOptions = choiceOptions.toList()
        // 添加答案index
        question.choiceAnswer = index + 1
        return question
    }

    // Shuffled order of the indices 0 until choiceCount
    private fun pickRandomIndices(): IntArray {
        // out receives the picks in order; all holds the not-yet-picked values in positions
        // 0..len.
        val out = IntArray(choiceCount)
        val all = IntArray(choiceCount)
        for (i in 0 until choiceCount) {
            all[i] = i
        }

        // Each pass picks a random position in 0..len, swaps that value to position len and
        // shrinks len. For example, with choiceCount 3 and a first pick of position 0, out[0]=0,
        // all becomes [2,1,0] and len becomes 1.
        var len = all.size - 1
        val rand = Random()
        for (i in 0 until choiceCount) {
            // When one value remains it is taken directly; with choiceCount 0 the loop never runs
            // and an empty array is returned.
            val nextInt = if (len == 0) 0 else Math.abs(rand.nextInt() % (len + 1))
            out[i] = all[nextInt]
            all[nextInt] = all[len]
            all[len] = out[i]
            len--
        }
        return out
    }

    companion object {
        /**
         * The synchronized lazy delegate creates the pool once, on the first obtain.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WordChoicePool()
        }

        @Synchronized
        fun obtain(): WordChoicePool {
            return instance
        }
    }

}
