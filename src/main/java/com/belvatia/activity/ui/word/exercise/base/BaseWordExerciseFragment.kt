package com.belvatia.activity.ui.word.exercise.base

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.RIGHT
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.data.model.ReciteWordQuestion
import com.belvatia.activity.data.model.WRONG
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IWordCallback
import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.base.ResultHost
import com.belvatia.activity.ui.word.WordCollectHost
import com.belvatia.activity.ui.word.exercise.choice.WordChoiceFragment
import com.belvatia.activity.ui.word.exercise.speak.WordSpeakFragment
import com.belvatia.activity.ui.word.exercise.spell.WordSpellFragment
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.utils.QuestionMapper

/**
 * Runs a word exercise one question page at a time: a choice page (Chinese to English and back),
 * a reading page and, for single words, a spelling page per word.
 *
 * Started with course words, it builds the questions itself and reports each word's result, the
 * count and the final logs to the RecordView set by setListener. Started with recite words (the
 * word book), BaseWordExercisePresenter builds the questions and reports to the IWordCallback set
 * by setCallback.
 */
class BaseWordExerciseFragment : BaseFragment(), ResultHost, WordCollectHost, BaseWordExerciseContract.View {

    companion object {
        private const val KEY_COURSE_WORDS = "courseWords"
        private const val KEY_UNIT_ID = "unitId"
        private const val KEY_CONTENT_ID = "contentId"

        /**
         * Null when there are no words to practise.
         */
        fun newInstance(words: List<CourseWordBean.Word>?, unitId: Long, review: Boolean = false,
                        record: Boolean? = null, contentId: Int = -1): BaseWordExerciseFragment? {
            if (words.isNullOrEmpty()) return null
            return BaseWordExerciseFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(KEY_COURSE_WORDS, ArrayList(words))
                    putLong(KEY_UNIT_ID, unitId)
                    putInt(KEY_CONTENT_ID, contentId)
                }
            }
        }

        /**
         * Words of a word book; wrong words are kept under bookId.
         */
        fun newInstance(words: ArrayList<ReciteWord>, bookId: Long): BaseWordExerciseFragment {
            return BaseWordExerciseFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("words", words)
                    putLong("bookId", bookId)
                }
            }
        }
    }

    private var listener: RecordView? = null
    private var presenter: BaseWordExerciseContract.Presenter? = null
    private var pendingCallback: IWordCallback? = null

    private val questions = mutableListOf<CourseWordBean.Question>()
    private var words: List<CourseWordBean.Word> = emptyList()
    private var index = -1
    /** Word id to result: 1 all answers right so far, 0 one of them wrong. */
    private val results = LinkedHashMap<Int, Int>()
    private var answered = false

    override fun provideLayout(): Int = R.layout.fragment_base_word_exercise

    override fun setListener(listener: RecordView) {
        this.listener = listener
    }

    fun setCallback(callback: IWordCallback) {
        pendingCallback = callback
        presenter?.setCallback(callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val courseWords = arguments?.getParcelableArrayList<CourseWordBean.Word>(KEY_COURSE_WORDS)
        if (courseWords != null) {
            words = courseWords
            buildQuestions()
            nextQuestion()
        } else {
            presenter = BaseWordExercisePresenter(context, this).also {
                pendingCallback?.let { callback -> it.setCallback(callback) }
                it.start()
                it.inflated()
            }
        }
    }

    /**
     * A sentence is chosen both ways and read; a single word is also spelt.
     */
    private fun buildQuestions() {
        questions.clear()
        for (word in words) {
            questions.add(CourseWordBean.Question(word, CourseWordBean.Question.TYPE_ENGLISH_TO_CHINESE))
            questions.add(CourseWordBean.Question(word, CourseWordBean.Question.TYPE_CHINESE_TO_ENGLISH))
            questions.add(CourseWordBean.Question(word, CourseWordBean.Question.TYPE_VOICE))
            if (word.type != CourseWordBean.Word.SENTENCE) {
                questions.add(CourseWordBean.Question(word, CourseWordBean.Question.TYPE_SPELL))
            }
        }
        index = -1
    }

    private fun nextQuestion() {
        index++
        if (index >= questions.size) {
            finishExercise()
            return
        }
        listener?.updateCount(index, questions.size)
        show(questions[index], index == questions.size - 1)
    }

    private fun show(question: CourseWordBean.Question, last: Boolean) {
        answered = false
        view?.findViewById<ImageView>(R.id.iv_answer)?.visibility = View.GONE
        val page: Fragment = when (question.type) {
            CourseWordBean.Question.TYPE_VOICE -> WordSpeakFragment.newInstance(question, last)
            CourseWordBean.Question.TYPE_SPELL -> WordSpellFragment.newInstance(question, last)
            else -> WordChoiceFragment.newInstance(question, last)
        }
        listener?.let { (page as? ResultHost)?.setListener(it) }
        childFragmentManager.beginTransaction()
                .replace(R.id.fl_word_exercise, page)
                .commitAllowingStateLoss()
    }

    override fun showFragment(question: ReciteWordQuestion, bookId: Long, isLast: Boolean) {
        show(CourseWordBean.Question(QuestionMapper.toWord(question.word), question.type), isLast)
    }

    /**
     * Records the answer of the page on show: a word stays right only while all its answers are.
     */
    fun onAnswerResult(correct: Boolean) {
        if (answered) return
        answered = true
        presenter?.let {
            it.playAudio(correct)
            return
        }
        val word = questions.getOrNull(index)?.word ?: return
        val before = results[word.id]
        val now = if (correct && before != 0) 1 else 0
        results[word.id] = now
        listener?.setFlag(word.id.toLong(), now == 1)
    }

    /** The reading page's "next": its answer is recorded, then (next) the following page shows. */
    fun onAnswered(correct: Boolean, next: Boolean) {
        onAnswerResult(correct)
        if (next) toNext()
    }

    fun toNext() {
        presenter?.let {
            it.nextQuestion()
            return
        }
        nextQuestion()
    }

    /**
     * Ends the exercise now (also when time is up): words not reached count as wrong.
     */
    fun finishExercise() {
        val logs = words.map { word ->
            val right = results[word.id] == 1
            QLogBean(answer = word.word, qid = word.qid, id = word.id, status = if (right) RIGHT else WRONG,
                    userAnswer = if (right) word.word else "", score = if (right) 100 else 0)
        }
        val correct = logs.count { it.status == RIGHT }
        // As the other exercises report: the score (right words in percent), the count, the right ones.
        listener?.showResult(if (words.isEmpty()) 0 else correct * 100 / words.size, words.size, correct, logs.toMutableList())
    }

    fun showAnswerImage(resId: Int) {
        view?.findViewById<ImageView>(R.id.iv_answer)?.apply {
            setImageResource(resId)
            visibility = View.VISIBLE
        }
    }

    fun playSound(soundId: Int) {
        OperatorSoundUtils.instance.playSound(soundId)
    }

    /** The reading's sound (the reading page hands on the sound its presenter picked for the score). */
    fun updateValue(value: Int) {
        playSound(value)
    }

    /** The reading's indicator picture (-1: none), as the reading page's presenter picked it for the score. */
    fun updateCombo(combo: Int) {
        if (combo != -1) showAnswerImage(combo)
    }

    override fun onWordCollected(wordId: Long) {
        words.firstOrNull { it.id.toLong() == wordId }?.collected = true
    }

    override fun onWordUncollected(wordId: Long) {
        words.firstOrNull { it.id.toLong() == wordId }?.collected = false
    }

    override fun onDestroyView() {
        presenter?.stop()
        super.onDestroyView()
    }
}
