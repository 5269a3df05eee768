/*
 * Marks the detail screen's presenter as something that can be started.
 */
package com.belvatia.activity.ui.wrongnote.detail

import com.belvatia.activity.ui.base.Startable

interface WrongNoteDetailPresenter : Startable
