/*
 * Loads the score and answer counts, then sends the view a star level and a summary of completed,
 * right and wrong answers.
 */
package com.belvatia.activity.ui.result.knowledge

import android.content.Context

import com.belvatia.activity.data.source.ScoreCalculator

class KnowledgeResultPresenterImpl(context: Context?, private val view: KnowledgeResultView) :
	KnowledgeResultPresenter {

	private var score = 0
	private var count = 0
	private var rightCount = 0

	override fun start() {
		(view as? KnowledgeResultActivity)?.apply {
			// A missing score extra defaults to 100, and the fields stay zero unless the view is a
			// KnowledgeResultActivity.
			score = intent?.getIntExtra("score", 100) ?: 0
			count = intent?.getIntExtra("count", 0) ?: 0
			rightCount = intent?.getIntExtra("right", 0) ?: 0
		}
		view.showStars(ScoreCalculator.getScoreLevel(score))
		// The wrong count is count minus right, so 10 and 7 give 3.
		view.setReportContent("共完成${count}道题目，答对${rightCount}道，答错${count - rightCount}道")
	}

}
