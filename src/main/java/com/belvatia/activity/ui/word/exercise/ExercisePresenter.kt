/*
 * Contract the word exercise screen drives: lifecycle pause, resume and stop, showing words,
 * submitting score and logs, and activity results.
 */
package com.belvatia.activity.ui.word.exercise

import android.content.Intent
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.Startable

interface ExercisePresenter : Startable {

    fun displayWords()

    fun submitResults(score: Int, logs: List<QLogBean>)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun pause()

    fun resume()

    fun stop()
}
