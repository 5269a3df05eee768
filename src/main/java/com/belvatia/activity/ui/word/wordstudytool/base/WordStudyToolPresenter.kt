/*
 * Presenter contract for the study session, adding nothing beyond Startable's start.
 */
package com.belvatia.activity.ui.word.wordstudytool.base

import com.belvatia.activity.ui.base.Startable

interface WordStudyToolPresenter : Startable
