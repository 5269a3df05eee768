package com.belvatia.activity.ui.dictation.stage.wrapper

/**
 * A writing page of one word (single or several characters) shown by the dictation wrapper.
 */
interface DictationStageView
