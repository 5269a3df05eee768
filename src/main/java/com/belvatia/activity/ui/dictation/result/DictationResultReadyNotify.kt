/*
 * Event posted with a flag when the dictation result is ready.
 */
package com.belvatia.activity.ui.dictation.result

data class DictationResultReadyNotify(val ready: Boolean)
