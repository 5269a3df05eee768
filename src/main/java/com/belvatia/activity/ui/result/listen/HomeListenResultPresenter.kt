package com.belvatia.activity.ui.result.listen

import com.belvatia.activity.ui.base.Startable

/**
 * Both clicks end the screen through the view's finishWithResult.
 */
interface HomeListenResultPresenter : Startable {

	/**
	 * Handle listen again button OnClick action
	 * */
	fun onAgainClick()

	/**
	 * Handle listen next button OnClick action
	 * */
	fun onNextClick()

}
