/*
 * Reads a listening test result from the hosting activity's intent, formats the elapsed time, sets
 * stars and a summary, and picks which retry and next buttons appear. Clicks finish the screen
 * with a result intent whose flags ask the caller to retry or advance. start must run first
 * because onNextClick reads the hasNextStep it loads.
 */
package com.belvatia.activity.ui.result.listen

import android.content.Context
import android.content.Intent

import com.belvatia.activity.data.source.ScoreCalculator

class HomeListenResultPresenterImpl(context: Context?, private val view: HomeListenResultView) :
	HomeListenResultPresenter {

	private var score = 0
	private var total = 0
	private var rightCount = 0
	private var hasNextStep = false
	/**
	 * -1 marks an untimed run, which skips the time label and always ends on the finish text.
	 */
	private var usedTime: Int = -1

	override fun onAgainClick() {
		view.finishWithResult(Intent().apply {
			putExtra("again", true)
		})
	}

	override fun onNextClick() {
		if (hasNextStep) {
			view.finishWithResult(Intent().apply {
				putExtra("next", true)
			})
		} else {
			// This still finishes with RESULT_OK, just without the next flag.
			view.finishWithResult(Intent())
		}
	}

	override fun start() {
		(view as? HomeListenResultActivity)?.apply {
			score = intent?.getIntExtra("score", 100) ?: 0
			total = intent?.getIntExtra("total", 0) ?: 0
			rightCount = intent?.getIntExtra("rightCount", 0) ?: 0
			usedTime = intent?.getIntExtra("usedTime", -1) ?: -1
			hasNextStep = intent?.getBooleanExtra("hasNextStep", false) ?: false
		}

		if (usedTime != -1) {
			// For example, 125 seconds gives minute 2 and second 5, shown as 2:05.
			var totalSecond: Int = usedTime
			val second: Int = totalSecond % 60
			val minute: Int = totalSecond / 60
			val secondStr = when {
				second <= 0 -> {
					"00"
				}
				second < 10 -> {
					"0$second"
				}
				else -> {
					"$second"
				}
			}
			val minuteStr = when {
				minute <= 0 -> {
					0
				}
				else -> {
					minute
				}
			}
			view.setTime("用时：$minuteStr" + ":" + secondStr)
		}
		view.showStars(ScoreCalculator.getScoreLevel(score))
		view.setReportContent("共完成${total}道听力题目，答对${rightCount}道，答错${total - rightCount}道")

		if (total == rightCount) {
			view.hideCorrectButton()
			if (usedTime != -1) {
				if (hasNextStep) {
					view.setNextText("下一关")
				} else {
					view.setNextText("完成")
				}
			} else {
				view.setNextText("完成")
			}
		} else {
			if (usedTime != -1) {
				view.setCorrectText("再练一次得三星")
				if (!hasNextStep) {
					view.setNextText("完成")
				} else if (score >= 40) {
					view.setNextText("下一关")
				} else {
					view.hideNextButton()
				}
			} else {
				view.setNextText("完成")
			}
		}

	}

}
