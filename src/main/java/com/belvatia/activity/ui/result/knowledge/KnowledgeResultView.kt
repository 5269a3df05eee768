package com.belvatia.activity.ui.result.knowledge

import com.belvatia.activity.ui.result.ResultViewUpdater

/**
 * Only adds the report text setter; showStars comes from ResultViewUpdater.
 */
interface KnowledgeResultView : ResultViewUpdater {

	/**
	 * Set knowledge has result content.
	 * */
	fun setReportContent(reportContent: String)

}
