/*
 * Tries out custom widgets from activity_test by hand. Buttons drive the wave view's volume, start
 * and stop, and step the play and record views through their states. A sample answer log is parsed
 * with Gson and logged. The wave view is also told of pause, resume and destroy.
 */
package com.belvatia.activity.ui

import android.os.Bundle
import com.google.gson.Gson
import com.belvatia.activity.R
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.LogUtils
import kotlinx.android.synthetic.main.activity_test.*
import kotlin.random.Random

class TestActivity : BaseActivity() {
    override fun provideLayout() = R.layout.activity_test

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        starLl.setScore(100)
        // The seed of 100 makes every launch click through the same volume sequence, and
        // nextInt(0, 100) gives values from 0 to 99.
        val random = Random(100)
        wave.setOnClickListener {
            wave.setVolume(random.nextInt(0, 100))
        }
        start.setOnClickListener {
            wave.start()
        }
        stop.setOnClickListener {
            wave.stop()
        }
        play.setOnClickListener {
            if (play.getState() == 0) {
                play.setState(1)
            } else {
                play.setState(0)
            }
        }
        // State 0 sets a score of 99; state 1 moves to 2, and any other state goes back to 1.
        record.setOnClickListener {
            if (record.getState() == 0) {
                record.setScore(99)
            } else if (record.getState() == 1) {
                record.setState(2)
            } else {
                record.setState(1)
            }
        }
        val qlog = "{\"answer\": \"\", \"qid\": 14397, \"status\": 1, \"user_answer\": \"[\\\"Does\\\",\\\"your\\\",\\\"car\\\",\\\"need\\\",\\\"gas\\\"]\", \"score\": -1}"
        // A malformed string is caught and its stack trace printed, so the screen still opens.
        try {
            val data = Gson().fromJson(qlog, QLogBean::class.java)
            LogUtils.error(data.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        wave.stop()
        wave.release()
    }

    override fun onPause() {
        super.onPause()
        wave.onPause()
    }

    override fun onResume() {
        super.onResume()
        wave.onResume()
    }
}
