package com.belvatia.activity.ui.word.exercise.single

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.belvatia.activity.data.db.ReciteWordDbUtils
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.data.model.WordUnitNotifyBean
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.ui.word.exercise.WordExerciseContract
import com.belvatia.activity.ui.word.exercise.WordExerciseFragment
import org.greenrobot.eventbus.EventBus

/**
 * The single-activity word exercise's presenter: the chosen words of a unit (unit -1: the wrong
 * words) go to the exercise pages; the score's stars are kept for the unit and shown on the word
 * book; from the result, "enhance" practises the wrong words again and closing leaves.
 */
class WordExercisePresenter(context: Context?, private val view: WordExerciseContract.View) : WordExerciseContract.Presenter {

    private var words = ArrayList<ReciteWord>()
    private var unitId = -1L
    private var bookId = -1L

    override fun start() {
        (view as? WordExerciseFragment)?.arguments?.let {
            words = it.getParcelableArrayList("words") ?: ArrayList()
            unitId = it.getLong("unitId", -1L)
            bookId = it.getLong("bookId", -1L)
        }
    }

    override fun inflated() {
        view.onWordsLoaded(words, unitId, bookId)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode != WordExerciseFragment.RC_RESULT) return
        if (resultCode == Activity.RESULT_OK) {
            data?.getParcelableArrayList<ReciteWord>("words")?.let { view.onWordsLoaded(it, unitId, bookId) }
        } else {
            view.finish()
        }
    }

    override fun saveStar(score: Int) {
        val star = ClassScoreCalculator.calculateStar(score)
        ReciteWordDbUtils.instance().saveReciteWordStar(unitId, star)
        if (unitId != -1L) EventBus.getDefault().post(WordUnitNotifyBean(unitId, star))
    }
}
