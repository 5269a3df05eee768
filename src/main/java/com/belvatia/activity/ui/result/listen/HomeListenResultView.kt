package com.belvatia.activity.ui.result.listen

import android.content.Intent

import com.belvatia.activity.ui.result.ResultViewUpdater

/**
 * The presenter casts this view to HomeListenResultActivity to read launch extras, so any other
 * implementation only gets the default values.
 */
interface HomeListenResultView : ResultViewUpdater {

	/**
	 * Hide next step button - use for result is not may go to next step.
	 * */
	fun hideNextButton()

	/**
	 * Hide correct button - used when all answers are right.
	 * */
	fun hideCorrectButton()

	/**
	 * finish activity with result intent, result code is Activity.RESULT_OK.
	 * @param result: result intent
	 * */
	fun finishWithResult(result: Intent)

	/**
	 * Set has next content.
	 * @param nextStr need show content string
	 * */
	fun setNextText(nextStr: String)

	/**
	 * Set listen has result content.
	 * @param reportContent listen has result content
	 * */
	fun setReportContent(reportContent: String)

	/**
	 * Set correct content.
	 * @param correctStr need show content string
	 * */
	fun setCorrectText(correctStr: String)

}
